/*
 * Extracts every entry of a zip file into a folder, creating the folder and parent directories as
 * needed, and copies file entries in 1 KB chunks. Entries that resolve outside the folder are
 * skipped, and a destination that already exists is left untouched, not overwritten.
 */
package cn.solrelin.game.whatdiff.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

public class UpZipUtil {

	public static void upZipFile(File zipFile, String folderPath)
			throws ZipException, IOException {
		File desDir = new File(folderPath);
		if (!desDir.exists()) {
			desDir.mkdirs();
		}
		try (ZipFile zf = new ZipFile(zipFile)) {
			for (Enumeration<?> entries = zf.entries(); entries.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) entries.nextElement();
				InputStream in = zf.getInputStream(entry);
				// The entry name is joined as given, so a name like ../x resolves outside
				// folderPath; the canonical-path check below skips it. With folder /data/out,
				// /data/out2/a fails as well, because the prefix ends with a separator.
				String str = folderPath + File.separator + entry.getName();
				File desFile = new File(str);

				// skip entries whose path would leave the target folder
				if (!desFile.getCanonicalPath().startsWith(desDir.getCanonicalPath() + File.separator)) {
					in.close();
					continue;
				}

				if (!desFile.exists()) {
					File fileParentDir = desFile.getParentFile();
					if (!fileParentDir.exists()) {
						fileParentDir.mkdirs();
					}

					if (entry.isDirectory()) {
						desFile.mkdir();
					} else {
						desFile.createNewFile();
						try (OutputStream out = new FileOutputStream(desFile)) {
							byte buffer[] = new byte[1024];
							int realLength;
							while ((realLength = in.read(buffer)) > 0) {
								out.write(buffer, 0, realLength);
							}
						}
					}
				}
				// Reached for every entry that passes the check, including those already on disk,
				// so each entry's stream is closed.
				in.close();
			}
		}
	}

}
