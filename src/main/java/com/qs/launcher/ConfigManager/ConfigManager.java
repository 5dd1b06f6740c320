package com.qs.launcher.ConfigManager;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the launcher's settings in the SharedPreferences file "config".
 * Boolean values are stored as booleans and String values as strings, so
 * other readers of the same file (local search) see them with getBoolean.
 */
public class ConfigManager implements IConfigManager {
	private static ConfigManager mInstance;
	private Context mContext;

	private ConfigManager() {
	}

	public static synchronized ConfigManager Instance() {
		if (mInstance == null) {
			mInstance = new ConfigManager();
		}
		return mInstance;
	}

	public void init(Context context) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext();
		mContext = app != null ? app : context;
	}

	private SharedPreferences getPreferences() {
		if (mContext == null) {
			return null;
		}
		return mContext.getSharedPreferences(ConfigConstant.CONFIGFILENAME,
				ConfigConstant.PRIVATE_MODE);
	}

	@Override
	public void setValue(String key, Object object) {
		SharedPreferences sp = getPreferences();
		if (sp == null || key == null) {
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		if (object instanceof Boolean) {
			editor.putBoolean(key, (Boolean) object);
		} else if (object == null) {
			editor.remove(key);
		} else {
			editor.putString(key, object.toString());
		}
		editor.commit();
	}

	@Override
	public Object getValueFromConfigFile(String key, Object defaultVaule) {
		SharedPreferences sp = getPreferences();
		if (sp == null || key == null) {
			return defaultVaule;
		}
		if (defaultVaule instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultVaule);
		}
		String def = defaultVaule == null ? null : defaultVaule.toString();
		return sp.getString(key, def);
	}
}
