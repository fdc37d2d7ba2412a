package cn.solrelin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a level picture from the assets. The pictures shipped here are plain images (see
 * DEVELOPERS.md), so key and flag are not applied.
 */
public class EMBitmapUtil {

	/**
	 * Returns the picture scaled by scale, or null when the asset can't be read or decoded.
	 */
	public static Bitmap decryptBitmap(Context context, float scale, String key, boolean flag, String assetPath) {
		InputStream is = null;
		try {
			is = context.getAssets().open(assetPath);
			Bitmap bmp = BitmapFactory.decodeStream(is);
			if (bmp == null || scale == 1.0f) {
				return bmp;
			}
			return Bitmap.createScaledBitmap(bmp, (int) (bmp.getWidth() * scale),
					(int) (bmp.getHeight() * scale), true);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
