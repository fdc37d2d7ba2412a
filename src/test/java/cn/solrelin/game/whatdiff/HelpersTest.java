/*
 * Checks HttpUtils against the GameServer answering on localhost, started once for the class, and
 * checks that UpZipUtil.upZipFile extracts new entries, leaves files already in the target
 * untouched and closes the archive afterwards.
 */
package cn.solrelin.game.whatdiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.solrelin.game.whatdiff.util.HttpUtils;
import cn.solrelin.game.whatdiff.util.UpZipUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.message.BasicNameValuePair;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Gives each test a fresh directory, deleted afterwards, for the archive and its target.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    /**
     * Builds the phone, name and score parameters, in that order, that a set request carries.
     */
    private static ArrayList<BasicNameValuePair> score(String phone, String name, int score) {
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("phone", phone));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("score", String.valueOf(score)));
        return params;
    }

    @Test
    public void httpUtilsTalkToTheServer() throws Exception {
        // Clearing SCORES makes the ranks depend only on this test: the first player ranks 1, then
        // the higher score of 300 takes rank 1 and its answer carries lastRank 2.
        GameServer.SCORES.clear();
        String answer = HttpUtils.getJsonString("http://localhost/set", score("helper-get", "Ann", 120), HttpUtils.METHOD_GET);
        assertEquals("{\"lastRank\":1,\"curRank\":1}", answer);
        assertEquals(Integer.valueOf(120), GameServer.SCORES.get("helper-get"));

        answer = HttpUtils.getJsonString("http://localhost/set", score("helper-post", "Bo Li", 300), HttpUtils.METHOD_POST);
        assertEquals("{\"lastRank\":2,\"curRank\":1}", answer);
        assertEquals("Bo Li", GameServer.NAMES.get("helper-post"));

        // An unknown path gives no entity, and getStream passes a null entity through as null.
        assertNull(HttpUtils.getEntity("http://localhost/nothing-here", null, HttpUtils.METHOD_GET));
        // a refused request gives no answer, as the callers expect
        assertNull(HttpUtils.getJsonString("http://localhost/nothing-here", null, HttpUtils.METHOD_GET));
        assertNull(HttpUtils.getStream(null));
        // The get page must list the higher score (Bo Li, 300) before the lower one (Ann, 120).
        try (InputStream page = HttpUtils.getStream(HttpUtils.getEntity("http://localhost/get", null, HttpUtils.METHOD_GET))) {
            String html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html.indexOf("Bo Li") < html.indexOf("Ann"));
        }

        // The URL ends with score=, and 77 is expected to be appended to it, replacing
        // helper-get's 120.
        assertTrue(HttpUtils.submitDataByHttpClientDoGet(RuntimeEnvironment.getApplication(), 77,
                "http://localhost/reset?phone=helper-get&score="));
        assertEquals(Integer.valueOf(77), GameServer.SCORES.get("helper-get"));
    }

    @Test
    public void unzipExtractsAndKeepsExistingFiles() throws Exception {
        // The archive holds one entry that clashes with an existing file and one inside a
        // subdirectory, so both keeping existing files and creating directories are exercised.
        File zip = folder.newFile("levels.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            for (String name : new String[] {"kept.txt", "pack/new.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(("zipped " + name).getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        File target = folder.newFolder("out");
        Files.write(new File(target, "kept.txt").toPath(), "already here".getBytes(StandardCharsets.UTF_8));

        UpZipUtil.upZipFile(zip, target.getPath());
        assertEquals("zipped pack/new.txt", new String(Files.readAllBytes(new File(target, "pack/new.txt").toPath()), StandardCharsets.UTF_8));
        assertEquals("already here", new String(Files.readAllBytes(new File(target, "kept.txt").toPath()), StandardCharsets.UTF_8));
        // the archive is closed again
        try (Stream<Path> open = Files.list(Paths.get("/proc/self/fd"))) {
            // Lists this process's open descriptors under /proc/self/fd, which exists on Linux,
            // and fails if any of them still points at the archive.
            assertFalse(open.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(zip.getCanonicalFile().toPath());
                } catch (IOException gone) {
                    // A descriptor closed while the list is being walked can no longer be read and
                    // counts as no match.
                    return false;
                }
            }));
        }
    }
}
