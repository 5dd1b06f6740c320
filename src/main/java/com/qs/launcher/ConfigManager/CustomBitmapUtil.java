package com.qs.launcher.ConfigManager;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Makes small copies of app icons, small enough to be handed to another screen in a Bundle.
 */
public class CustomBitmapUtil {
	private static final int MAX_BYTES = 32 * 1024;

	/**
	 * Returns a copy of the bitmap, halved in size until its PNG form fits in MAX_BYTES.
	 * Returns null for null.
	 */
	public static Bitmap compressImage(Bitmap image) {
		if (image == null) {
			return null;
		}
		Bitmap result = image.copy(Bitmap.Config.ARGB_8888, false);
		while (pngSize(result) > MAX_BYTES && result.getWidth() > 1 && result.getHeight() > 1) {
			result = Bitmap.createScaledBitmap(result, result.getWidth() / 2,
					result.getHeight() / 2, true);
		}
		return result;
	}

	private static int pngSize(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.size();
	}
}
