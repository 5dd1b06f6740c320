package com.qs.launcher.setting;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

/**
 * Finds out which app is the default home and leads the user to choose this launcher.
 */
public class HomeManager {
	private static final String TAG = "HomeManager";
	/** The activity the system resolves HOME to while no default home is set. */
	private static final String RESOLVER_ACTIVITY = "com.android.internal.app.ResolverActivity";
	private Context mContext;

	public HomeManager(Context context) {
		mContext = context;
	}

	private static Intent getHomeIntent() {
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		return intent;
	}

	private static ResolveInfo getDefaultHome(Context context) {
		ResolveInfo info = context.getPackageManager().resolveActivity(getHomeIntent(),
				PackageManager.MATCH_DEFAULT_ONLY);
		if (info == null || info.activityInfo == null
				|| RESOLVER_ACTIVITY.equals(info.activityInfo.name)) {
			return null;
		}
		return info;
	}

	/**
	 * True when this launcher is the home the system starts.
	 */
	public boolean myLauncherIsDefaultLauncher(Context context) {
		ResolveInfo info = getDefaultHome(context);
		return info != null && context.getPackageName().equals(info.activityInfo.packageName);
	}

	/**
	 * The default home app, or null while the system would ask the user.
	 */
	public ResolveInfo queryDefaultHome() {
		return getDefaultHome(mContext);
	}

	/**
	 * Makes the system forget the default home: a second home activity of this app (MockHome)
	 * is enabled, so the set of homes changes and the chooser comes up for HOME, and is
	 * disabled again afterwards.
	 */
	public void removeDefaultHome(Context context, Class<?> cls) {
		Log.d(TAG, "removeDefaultHome from " + cls.getSimpleName());
		PackageManager pm = context.getPackageManager();
		ComponentName mockHome = new ComponentName(context, MockHome.class);
		pm.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
				PackageManager.DONT_KILL_APP);
		switchHome(context);
		pm.setComponentEnabledSetting(mockHome, PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
				PackageManager.DONT_KILL_APP);
	}

	/**
	 * Fires HOME, which shows the chooser while no default home is set.
	 */
	public void switchHome(Context context) {
		Intent intent = getHomeIntent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
