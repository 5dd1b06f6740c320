/*
 * Captures a view into a bitmap. The six-argument form also blends a downsampled capture of the
 * view over a crop of the current wallpaper. The two-argument overload forwards to it with the
 * whole launcher screen as the crop region. The boolean overload draws into one shared static
 * bitmap instead. Every form paints the theme's window background as the base.
 */
package com.qs.launcher.search;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import com.qs.launcher.DSManager.DSResourceManager;
import com.qs.launcher.Launcher;
import com.qs.launcher.R;
import com.qs.launcher.Utils;

public class ScreenShotUtils { 
	public static final int DOWNSAMPLING_DEFAULT = 5;
	/**
	 * Shared target for the boolean overload. It is allocated once, at the size of the first view
	 * passed in, and is never resized or released here.
	 */
	public static Bitmap m_tempBitmap = null;
	public static Bitmap getScreenShot(Context context, View view) {
		return getScreenShot(context, view, 0, 0, Launcher.mScreenWidth, Launcher.mScreenHeight);
	}
	
	public static Bitmap getScreenShot(Context context, View view, boolean bScaled) {
		// A downsampling factor of 5 when scaled, or 1 for full size.
		int nScaledNumber = bScaled ? DOWNSAMPLING_DEFAULT : 1;
    	int width = view.getWidth(); 
        int height = view.getHeight();
        
        if (m_tempBitmap == null) {
        	try {
        		m_tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        	} catch (OutOfMemoryError e) {
        		// On out-of-memory it runs finalization and GC, then retries once. A second
        		// failure propagates to the caller.
        		System.runFinalization();
        		System.gc();
        		m_tempBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        	}        	
        }
        return Utils.drawViewToBitmap(m_tempBitmap, view, width, height, nScaledNumber, getWindowBackground(context)); 
	}
	
	public static Bitmap getScreenShot(Context context, View view, int wx, int wy, int wWidth, int wHeight) {
        int width = view.getWidth(); 
        int height = view.getHeight();
        Bitmap bitmap = Utils.drawViewToBitmap(null, view, width, height, DOWNSAMPLING_DEFAULT, getWindowBackground(context));

        WallpaperManager wm = WallpaperManager.getInstance(context);
        Drawable walldra= null;
        try {
        	// Any failure to read the wallpaper is swallowed and leaves walldra null, which
        	// selects the bg_cling1 fallback below.
        	walldra = wm.getDrawable();
		} catch (Exception e) {}
        
        Bitmap ret = null;
        Bitmap wall;
        if((walldra != null)){
        	try {
    		// Crops the wallpaper to the requested region. drawable2Bitmap throws for a
    		// non-BitmapDrawable, and that exception is caught here and falls back to bg_cling1.
    		wall = Utils.cutScreenBitmapByOffset(drawable2Bitmap(walldra), 
    				wx, wy,wWidth, wHeight);
    	} catch (Exception e) {
    		wall=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.bg_cling1);
    	}
 
        }
        else{
        	
        	 wall=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.bg_cling1);	
        }
        Bitmap wall2 ;
        
        if (wall!=null){
        	// Scales the wallpaper to the capture's size. The arguments go in height, width order.
        	wall2 = Utils.zoomBitmap(wall, bitmap.getHeight(), bitmap.getWidth());
        }
        else{
        	wall2 = Utils.zoomBitmap(drawable2Bitmap(wm.getDrawable()), bitmap.getHeight(), bitmap.getWidth());//放大到和截屏一样大
        }
        ret = Utils.createBitmap(wall2, bitmap);
        if (bitmap != null && !bitmap.isRecycled()) {
        	bitmap.recycle();
        }
        if (wall2 != null && !wall2.isRecycled()) {
        	wall2.recycle();
        }
        
        System.gc();
        return ret;
    }
	
	public static Bitmap drawable2Bitmap(Drawable drawable) {
        // Only works for a BitmapDrawable. Any other drawable type throws a ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) drawable;
        return bd.getBitmap();
    }
	
	public static Drawable getWindowBackground(Context context) {
		int[] attr = {android.R.attr.windowBackground};
		TypedValue value = new TypedValue();
		// Resolves the theme's windowBackground attribute to a resource id, then loads the
		// drawable through a TypedArray. The TypedArray is recycled right after it is read.
		context.getTheme().resolveAttribute(android.R.attr.windowBackground, value, true);
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(value.resourceId, attr);
		Drawable drawable = typedArray.getDrawable(0);
		typedArray.recycle();
		return drawable;
	}
}
