/*
 * Helpers that check, create or delete paths and return a File, a flag or null instead of
 * throwing, plus two platform helpers: one tells whether a package is installed, and one starts an
 * activity and reports success. getSdcardTmpDir builds on getExternalStorageDirectoryx to resolve
 * a "tmp/" folder, and CameraUtils uses that folder for its snapshot files. It reads it with
 * checkDir and checkFile and writes to it with checkDirAndCreate and checkFileAndDelete.
 */
package cn.solrelin.game.whatdiff.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class Commons {
    /**
     * Returns the File only when the path names an existing directory; an empty path, a missing
     * path or a regular file all give null.
     */
    public static File checkDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File finalFile = new File(path);
        if (!finalFile.exists() || !finalFile.isDirectory()) {
            return null;
        }
        return finalFile;
    }

    public static File checkDirAndCreate(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File finalFile = new File(path);
        // A regular file sitting at the path is deleted so the directory can take its place; the
        // File is returned even if mkdirs fails, so non-null does not prove the directory exists.
        if (!finalFile.exists() || !finalFile.isDirectory()) {
            finalFile.delete();
            finalFile.mkdirs();
        }
        return finalFile;
    }

    public static File checkFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File finalFile = new File(path);
        if (!finalFile.exists() || !finalFile.isFile()) {
            return null;
        }
        return finalFile;
    }

    /**
     * Returns true for any non-empty path whether or not the delete succeeded; only a null or
     * empty path gives false.
     */
    public static boolean checkFileAndDelete(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File finalFile = new File(path);
        if (finalFile.exists()) {
            finalFile.delete();
        }
        return true;
    }

    public static String getExternalStorageDirectoryx(Context c) {
        String path = null;
        // Prefers the app-specific external files directory and falls back to the external storage
        // root when that is null, for example when storage is unavailable.
        File files = c.getExternalFilesDir(null);
        if (files != null) {
            path = files.getAbsolutePath();
        }
        if (path == null) {
            path = new File(Environment.getExternalStorageDirectory(), "").getAbsolutePath();
        }
        try {
            File file = new File(path + "/");
            file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getSdcardTmpDir(Context c) {
        String result = null;
        String sdcard = getExternalStorageDirectoryx(c);
        if (sdcard != null) {
            // With a base of ".../files", the result is ".../files/tmp/"; a plain mkdir is enough
            // because the parent was already created above.
            result = sdcard + "/" + "tmp/";
            File checkFile = new File(result);
            if (!checkFile.exists() || checkFile.isFile()) {
                checkFile.delete();
                checkFile.mkdir();
            }
            // Null tells callers that the tmp directory could not be made usable.
            if (!checkFile.exists() || !checkFile.isDirectory()) {
                result = null;
            }
        }
        return result;
    }

    public static boolean isHasPackage(Context c, String pack) {
        if (c != null && pack != null) {
            PackageInfo info = null;
            try {
                // An uninstalled package makes getPackageInfo throw, which is swallowed and leaves
                // info null.
                info = c.getPackageManager().getPackageInfo(pack, PackageManager.GET_GIDS);
            } catch (Exception e) {
                // package not installed
            }
            if (info != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Turns a missing handler, a permission denial or a null context into a false result instead
     * of a crash.
     */
    public static boolean startActivity(Context c, Intent intent) {
        boolean result = true;
        try {
            c.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            result = false;
        } catch (SecurityException e) {
            result = false;
        } catch (NullPointerException e) {
            result = false;
        }
        return result;
    }
}
