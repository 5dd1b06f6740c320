package com.qs.launcher.ConfigManager;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells whether the phone runs a MIUI ROM, which handles the default home its own way.
 */
public class MIUIUtils {
	private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
	private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

	public static boolean isMIUI() {
		return !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_NAME))
				|| !TextUtils.isEmpty(getSystemProperty(KEY_MIUI_VERSION_CODE));
	}

	private static String getSystemProperty(String key) {
		try {
			Class<?> clazz = Class.forName("android.os.SystemProperties");
			Method get = clazz.getMethod("get", String.class);
			return (String) get.invoke(null, key);
		} catch (Exception e) {
			return null;
		}
	}
}
