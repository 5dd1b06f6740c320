package com.qs.launcher.ConfigManager;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Display metrics of an activity's screen, as getScreenMetricsUtils measures them.
 */
public class GetDisplayMetrics {

	public static DisplayMetrics getDm(Activity activity) {
		ScreenMetrics sm = getScreenMetricsUtils.getScreenMetrics(activity);
		if (sm == null) {
			return new DisplayMetrics();
		}
		return sm.getDm();
	}
}
