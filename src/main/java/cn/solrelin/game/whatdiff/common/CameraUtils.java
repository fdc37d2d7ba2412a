package cn.solrelin.game.whatdiff.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

public class CameraUtils {

    public static final int GIFTBOX_LOTTERY_SHARE_TYPE = 1002;
    public static final int JUNK_CLEAN_SHARE_TYPE = 1001;

    private static final String JUNK_SHARE_FILE_NAME = "share.png";
    private static final String LOTTERY_SHARE_FILE_NAME = "lotteryshare.png";

    private static final int QUALITY_MIDDLE = 80;

    private static final String SHARE_FILE_NAME = "share.png";

    private static String sdcardTmpDir;

    static {
        // Until initSdCardTmp runs, file paths are built from this value. getSdcardTmpDir returns
        // a directory ending in "/", and the concatenations below rely on that, for example
        // ".../tmp/" + "share.png".
        sdcardTmpDir = "/sdcard/tmp/";
    }

    /**
     * Create SnapShot with createMethod and save the snapshot.
     *
     * @param view         The view you want to snapshot
     * @param fileName     where to save picture
     * @param createMethod optional conversion applied to the snapshot before saving
     */
    private static void createSnapShot(View view, String fileName, CreateMethod createMethod) {
        if (view != null) {
            view.setDrawingCacheEnabled(true);
            Bitmap drawingCache = view.getDrawingCache();

            if (drawingCache != null) {
                if (createMethod != null) {
                    Bitmap bitmap = createMethod.convertBitmap(drawingCache);
                    // The converted bitmap is recycled right after saving, while the drawing cache
                    // still belongs to the view. So a converter must return a new bitmap.
                    if (bitmap == drawingCache) {
                        throw new IllegalArgumentException(
                                "you can't return the original bitmap directly.");
                    }
                    // savePicture writes a private copy on a background thread, so recycling the
                    // converted bitmap right after this call does not affect the write.
                    savePicture(bitmap, fileName);
                    bitmap.recycle();
                } else {
                    savePicture(drawingCache, fileName);
                }

            }
            // The cache is released even when getDrawingCache returned null, so the view is not
            // left with caching turned on.
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
    }

    /**
     * Get the file name used for the given share type.
     *
     * @param viewID which share type
     * @return the file name; currently the same for every type
     */
    private static String getSaveFileName(int viewID) {
        // Every share type maps to the same file, so a later snapshot of any type overwrites an
        // earlier one.
        return SHARE_FILE_NAME;
    }

    // 获取最后一次截屏保存的图片
    public static Bitmap getShareSnap() {
        return loadPicture(SHARE_FILE_NAME);
    }

    // 获取最后一次截屏保存的图片
    public static Bitmap getShareSnap(int viewID) {
        return loadPicture(getSaveFileName(viewID));
    }

    public static String getShareSnapPath() {
        return sdcardTmpDir + SHARE_FILE_NAME;
    }

    public static String getShareSnapPath(int viewID) {
        return sdcardTmpDir + getSaveFileName(viewID);
    }

    /**
     * Get snapshot of the view, optionally converted by the createMethod.
     *
     * @param view         The View object
     * @param createMethod When you need to use a shelter in a picture, use this
     * @return the resulted bitmap
     */
    public static Bitmap getSnapShot(View view, CreateMethod createMethod) {
        Bitmap newBitmap = null;
        if (view != null) {
            view.setDrawingCacheEnabled(true);
            Bitmap originBitmap = view.getDrawingCache();

            if (originBitmap != null) {
                if (createMethod != null) {
                    newBitmap = createMethod.convertBitmap(originBitmap);
                    if (newBitmap == originBitmap) {
                        throw new IllegalArgumentException(
                                "you can't return the original bitmap directly.");
                    }
                } else {
                    // A copy is needed because the drawing cache is destroyed a few lines below.
                    newBitmap = Bitmap.createBitmap(originBitmap);
                }
            }

            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();

        }
        return newBitmap;
    }

    public static void initSdCardTmp(Context c) {
        // This can be null when no temp directory can be made. In that case loadPicture returns
        // null, SaveThread writes nothing, and the path getters return strings starting with
        // "null".
        sdcardTmpDir = Commons.getSdcardTmpDir(c);
    }

    /**
     * Load a stored snapshot.
     *
     * @return The bitmap
     */

    public static Bitmap loadPicture(String fileName) {
        if (fileName != null) {
            if (Commons.checkDir(sdcardTmpDir) != null) {
                File file = Commons.checkFile(sdcardTmpDir + fileName);
                if (file != null) {
                    return BitmapFactory.decodeFile(file.getAbsolutePath());
                }
            }
        }
        return null;
    }

    /**
     * Saves the picture on a background thread; used by savePicture().
     *
     * @return whether it's saved or not.
     */
    private static boolean onlySavePicture(Bitmap bitmap, String fileName) {
        SaveThread saveThread = new SaveThread(bitmap, fileName);
        saveThread.start();
        // This returns true as soon as the thread starts. The write may still be running or may
        // fail, so an immediate loadPicture can see an older file or none.
        return true;
    }

    public static boolean savePicture(Bitmap bitmap, String fileName) {
        if (fileName != null) {
            boolean isSaved = false;
            long time = System.currentTimeMillis();
            // This makes a mutable copy that the save thread owns, so the caller can recycle its
            // own bitmap at once.
            Bitmap copyBitmap = bitmap.copy(bitmap.getConfig(), true);
            if (copyBitmap != null) {
                isSaved = onlySavePicture(copyBitmap, fileName);
            }
            Log.e("bbc", "system " + (System.currentTimeMillis() - time));
            return isSaved;
        }
        return false;
    }

    /**
     * Capture the view,store it into the file.
     *
     * @param view         The View object.
     * @param viewID       The share type that selects the file name.
     * @param createMethod This method call when you need to modify the bitmap getting from the
     *                     view.
     */
    public static void snapShare(View view, int viewID, CreateMethod createMethod) {
        createSnapShot(view, getSaveFileName(viewID), createMethod);
    }

    /**
     * Capture the view,store it into the file.
     *
     * @param view         The View object.
     * @param createMethod This method call when you need to modify the bitmap getting from the
     *                     view.
     */
    public static void snapShare(View view, CreateMethod createMethod) {
        createSnapShot(view, SHARE_FILE_NAME, createMethod);
    }

    /**
     * This interface provides a convert method to transform the bitmap getting from a
     * view.
     */
    public interface CreateMethod {

        /**
         * Some operation on bitmap
         *
         * @param formalMap The bitmap you need to transform
         * @return The transformed bitmap
         */
        Bitmap convertBitmap(Bitmap formalMap);
    }

    public static class SaveThread extends Thread {
        private Bitmap mBitmap;
        private String mName;

        public SaveThread(Bitmap bitmap, String name) {
            mBitmap = bitmap;
            mName = name;
        }

        @Override
        public void run() {
            if (Commons.checkDirAndCreate(sdcardTmpDir) != null) {
                // checkFileAndDelete returns true for any non-empty path, so an existing file is
                // removed and then rewritten.
                if (Commons.checkFileAndDelete(sdcardTmpDir + mName)) {
                    FileOutputStream fos = null;
                    try {
                        fos = new FileOutputStream(sdcardTmpDir + mName);
                        // PNG is lossless, so Bitmap.compress ignores the quality value here.
                        mBitmap.compress(Bitmap.CompressFormat.PNG, QUALITY_MIDDLE, fos);
                        fos.flush();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (fos != null) {
                            try {
                                fos.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The thread recycles its copy after the attempt, whether or not the write
                    // succeeded.
                    mBitmap.recycle();
                    mBitmap = null;
                }

            }

        }
    }

}
