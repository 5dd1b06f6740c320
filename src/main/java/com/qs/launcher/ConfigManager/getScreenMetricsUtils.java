package com.qs.launcher.ConfigManager;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.lang.reflect.Field;

public class getScreenMetricsUtils {
	
	public static ScreenMetrics  getScreenMetrics(Activity context) {
		// A null activity returns null rather than a ScreenMetrics.
		if(context==null)return null;
		WindowManager WM =context.getWindowManager();
		if(WM == null)
			WM=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        // Without a WindowManager, dm keeps its defaults, so width and height come out 0.
        if(WM!=null){
        	WM.getDefaultDisplay().getMetrics(dm);
        }
   
        // 获得可见区域
        Rect frame = new Rect();
        context.getWindow().getDecorView().getWindowVisibleDisplayFrame(
                frame);

        int top = frame.top;
        int visiableHeight = frame.bottom;
        int statusBarHeight = 0;
        int bottomHeight;
        // 通过反射获得状态栏高度，失败时为0
        try {
            // Reads an internal resource id by reflection. Any failure leaves statusBarHeight at
            // 0.
            final Class<?> c = Class.forName("com.android.internal.R$dimen");
            final Object obj = c.newInstance();
            final Field field = c.getField("status_bar_height");
            final int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
        }

        // The frame bottom is absolute, so what lies below it is the bottom bar. For example, a
        // visible bottom of 1800 and a display height of 1920 give 120; no bottom bar gives 0.
        bottomHeight = dm.heightPixels - visiableHeight;
        
        return new ScreenMetrics(dm.widthPixels, dm.heightPixels,statusBarHeight, bottomHeight,dm);
}

}
