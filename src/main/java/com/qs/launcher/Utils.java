package com.qs.launcher;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Bitmap helpers of the screenshot taken for local search. Every method returns a new bitmap
 * (except drawViewToBitmap when it may reuse dest), so callers can recycle their inputs.
 */
public class Utils {

	/**
	 * Draws background and then view, scaled down by downSampling, into a bitmap of
	 * width/downSampling by height/downSampling. dest is reused when it has exactly that size.
	 */
	public static Bitmap drawViewToBitmap(Bitmap dest, View view, int width, int height, int downSampling, Drawable background) {
		float scale = 1f / downSampling;
		int bmpWidth = Math.max(1, (int) (width * scale));
		int bmpHeight = Math.max(1, (int) (height * scale));
		if (dest == null || dest.isRecycled() || dest.getWidth() != bmpWidth || dest.getHeight() != bmpHeight) {
			dest = Bitmap.createBitmap(bmpWidth, bmpHeight, Bitmap.Config.ARGB_8888);
		}
		Canvas c = new Canvas(dest);
		c.drawColor(0, android.graphics.PorterDuff.Mode.CLEAR);
		c.scale(scale, scale);
		if (background != null) {
			background.setBounds(0, 0, width, height);
			background.draw(c);
		}
		view.draw(c);
		return dest;
	}

	/**
	 * Cuts the width by height part of src at x, y. The part is moved back inside src where it
	 * would stick out, and shrunk only where src is smaller.
	 */
	public static Bitmap cutScreenBitmapByOffset(Bitmap src, int x, int y, int width, int height) {
		int w = Math.min(width, src.getWidth());
		int h = Math.min(height, src.getHeight());
		int left = Math.max(0, Math.min(x, src.getWidth() - w));
		int top = Math.max(0, Math.min(y, src.getHeight() - h));
		return Bitmap.createBitmap(src, left, top, w, h);
	}

	/**
	 * Returns a new bitmap of src stretched to width by height.
	 */
	public static Bitmap zoomBitmap(Bitmap src, int height, int width) {
		Bitmap ret = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(ret);
		c.drawBitmap(src, null, new Rect(0, 0, ret.getWidth(), ret.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));
		return ret;
	}

	/**
	 * Returns a new bitmap the size of foreground: background at the top left, foreground over it.
	 */
	public static Bitmap createBitmap(Bitmap background, Bitmap foreground) {
		Bitmap ret = Bitmap.createBitmap(foreground.getWidth(), foreground.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(ret);
		if (background != null) {
			c.drawBitmap(background, 0, 0, null);
		}
		c.drawBitmap(foreground, 0, 0, null);
		return ret;
	}
}
