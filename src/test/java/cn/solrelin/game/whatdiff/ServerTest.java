/*
 * Runs the app's network features against GameServer: progress reset, ranking upload and display,
 * the score sent at a scene's end, version checks and the pay-company switch. Requests are made on
 * background threads whose answers are posted to the main looper, so waitFor() alternately idles
 * the looper and polls a condition until it holds. GameServer's score and name maps, request log
 * and update and switch fields are static and shared by all tests, so emptyServer() resets them
 * before each test, and the server itself is started once for the class. The request log is
 * counted by path prefix to prove a request was or was not made.
 */
package cn.solrelin.game.whatdiff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.solrelin.android.pay.util.CommonFunc;
import cn.solrelin.android.pay.util.PreferUtil;
import cn.solrelin.checkversion.CheckVersion;
import cn.solrelin.checkversion.activity.CheckVersionActivity;
import cn.solrelin.checkversion.activity.NextActivity;
import cn.solrelin.game.whatdiff.activity.RankingActivity;
import cn.solrelin.game.whatdiff.activity.ResultActivity;
import cn.solrelin.game.whatdiff.activity.StartActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.GameServer;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private final SeekDifferencesApp app = (SeekDifferencesApp) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        GameServer.start();
    }

    @Before
    public void emptyServer() {
        // Clearing SCORES matters for the rank test, where the players already stored decide the
        // rank gained.
        GameServer.SCORES.clear();
        GameServer.NAMES.clear();
        GameServer.REQUESTS.clear();
        // Version 1 with status 0 is the default answer: nothing newer to offer.
        GameServer.updateVersion = 1;
        GameServer.updateStatus = 0;
    }

    /** Runs the main looper while the request threads work, until the condition holds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 250 rounds with 20 ms sleeps, about five seconds; idling first lets a posted
        // answer be handled before the condition is checked.
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private static int requests(String path) {
        // The server thread appends while this counts, so the count runs under the list's lock.
        synchronized (GameServer.REQUESTS) {
            return (int) GameServer.REQUESTS.stream().filter(r -> r.startsWith(path)).count();
        }
    }

    @Test
    public void resetClearsProgressAndTheServerScore() throws Exception {
        // The server keys scores by this phone id.
        String phone = app.getPhoneId();
        // Every progress field is set nonzero so the reset can be seen to zero each one.
        GameServer.SCORES.put(phone, 800);
        app.saveCurScene(3);
        app.saveCurLevel(4);
        app.saveHighestScore(800);
        app.saveOldScore(800);
        app.saveMissionDone(13);
        app.saveCurMark(200);
        app.saveCurPoint(2);
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Reset first asks for confirmation; the positive button of the latest dialog confirms it.
        start.findViewById(R.id.ib_start_reset).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, app.getCurScene());
        assertEquals(0, app.getCurLevel());
        assertEquals(0, app.getHighestScore());
        assertEquals(0, app.getOldScore());
        assertFalse(app.getMissionDone(13));
        assertEquals(0, app.getCurMark());
        assertEquals(0, app.getCurPoint());
        // Level 0 of scene 0 is shown as level 1.
        assertEquals("1", ((TextView) start.findViewById(R.id.tv_start_levelNum)).getText().toString());
        // The server score is cleared by a background request, so the test waits for it instead of
        // checking at once.
        waitFor(() -> GameServer.SCORES.get(phone) == 0);
    }

    @Test
    public void rankingSendsTheBestScoreAndShowsTheList() throws Exception {
        app.saveHighestScore(750);
        RankingActivity ranking = Robolectric.buildActivity(RankingActivity.class).setup().get();
        WebView web = ranking.findViewById(R.id.rankingwebview);
        // The screen uploads the best score before loading the list, so the loaded URL marks that
        // both are done.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
        assertEquals(Integer.valueOf(750), GameServer.SCORES.get(app.getPhoneId()));
        // The ranking URL is url_get filled with phone id, 0, "desc", the app key, 1, "100" and
        // the package name.
        assertEquals(String.format(ranking.getString(R.string.url_get), app.getPhoneId(), 0, "desc",
                "whatdiff_appkey", 1, "100", app.getPackageName()), shadowOf(web).getLastLoadedUrl());
    }

    private ResultActivity winLastLevelOfScene() {
        // Level 4 ends a scene, which is what triggers the score upload.
        app.saveCurLevel(4);
        app.saveHighestScore(900);
        Intent win = new Intent(app, ResultActivity.class).putExtra("result", 1).putExtra("iscore", 500);
        return Robolectric.buildActivity(ResultActivity.class, win).setup().get();
    }

    @Test
    public void sceneEndSendsTheScoreAndShowsTheRankGained() throws Exception {
        // With 1000 and 300 stored, a score of 900 ranks second.
        GameServer.SCORES.put("other-1", 1000);
        GameServer.SCORES.put("other-2", 300);
        ResultActivity result = winLastLevelOfScene();
        View rank = result.findViewById(R.id.tv_win_rank);
        // The rank view only becomes visible once the server's answer has been handled.
        waitFor(() -> rank.getVisibility() == View.VISIBLE);
        // a new player starts below the two others and lands second
        assertEquals("Rank 2 , up 1", ((TextView) rank).getText().toString());
        assertEquals(Integer.valueOf(900), GameServer.SCORES.get(app.getPhoneId()));
    }

    @Test
    public void sceneEndWithoutNetworkSendsNothingAndHidesTheRank() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ResultActivity result = winLastLevelOfScene();
        // There is no event to wait for when nothing is sent, so a fixed 300 ms pause gives any
        // background thread time to act before the check.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, result.findViewById(R.id.tv_win_rank).getVisibility());
        // No /set request reached the server while offline.
        assertEquals(0, requests("/set"));
    }

    /** Runs a check against the server's answer; gives the dialog it opened, or null. */
    private Dialog checkVersion(int version, int status) throws Exception {
        GameServer.updateVersion = version;
        GameServer.updateStatus = status;
        GameServer.updateDescription = "Version " + version + ": more levels";
        // The latest dialog and request count are taken first, so a new dialog or request can be
        // told from earlier ones.
        Dialog before = ShadowDialog.getLatestDialog();
        int asked = requests("/update");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new CheckVersion(host).Check();
        waitFor(() -> requests("/update") > asked);
        // Only a version above 1 with status 1 is expected to open a dialog; other answers get a
        // fixed pause instead, since nothing new will appear.
        if (version > 1 && status == 1) {
            waitFor(() -> ShadowDialog.getLatestDialog() != before);
        } else {
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Dialog after = ShadowDialog.getLatestDialog();
        // Returns null when no new dialog was opened.
        return after == before ? null : after;
    }

    @Test
    public void versionCheckOffersOnlyANewerActiveVersion() throws Exception {
        // Version 1 is not newer and version 2 with status 0 is not active, so neither offers;
        // only version 2 with status 1 does.
        assertSame(null, checkVersion(1, 1));
        assertSame(null, checkVersion(2, 0));
        AlertDialog offer = (AlertDialog) checkVersion(2, 1);
        assertNotNull(offer);
        assertEquals("Version 2: more levels", shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The market page is opened through the application, so the intent is read from the
        // application's shadow.
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(app.getString(R.string.url_market), market.getDataString());
    }

    @Test
    public void checkVersionScreenChecksAndGoesOn() throws Exception {
        // Version 1 means no offer dialog gets in the way of the close button.
        GameServer.updateVersion = 1;
        CheckVersionActivity screen = Robolectric.buildActivity(CheckVersionActivity.class).setup().get();
        assertNotNull(screen.findViewById(R.id.tv_start_content));
        waitFor(() -> requests("/update") > 0);
        screen.findViewById(R.id.btn_starthelp_close).performClick();
        assertEquals(NextActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    private int savedCompany() {
        // -1 is returned when no company has been saved.
        return app.getSharedPreferences(PreferUtil.PREFER_FILE, Context.MODE_PRIVATE).getInt(PreferUtil.CUR_COMPANY, -1);
    }

    @Test
    public void paySwitchSavesTheCompanyItNames() throws Exception {
        // Status 1 makes the server name company 1000 for the switch.
        GameServer.switchStatus = 1;
        GameServer.switchTitle = 1000;
        CommonFunc.connecChoose(app);
        // company 1000 has no keys in the manifest, so nothing changes
        assertEquals(-1, savedCompany());

        // Adding TP_APP_ID to the package's meta-data gives company 1000 its key, so the next
        // switch saves it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("TP_APP_ID", "tp_app_id");
        CommonFunc.connecChoose(app);
        assertEquals(1000, savedCompany());

        // With status 0, the switch saves company 1006 instead.
        GameServer.switchStatus = 0;
        CommonFunc.connecChoose(app);
        assertEquals(1006, savedCompany());
        // Each of the three switch calls made one /switch/ request.
        assertTrue(requests("/switch/") == 3);
    }
}
