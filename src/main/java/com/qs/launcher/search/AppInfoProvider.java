package com.qs.launcher.search;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.qs.launcher.dataThing.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Installed packages for local search.
 */
public class AppInfoProvider {

	/**
	 * Returns a new list of the installed packages whose label contains text (case-sensitive, as
	 * the in-memory narrowing matches), each with its label, package name and icon.
	 */
	public static List<AppInfo> getAppInfos(Context context, String text) {
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> packages = pm.getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			if (applicationInfo == null) {
				continue;
			}
			String name = applicationInfo.loadLabel(pm).toString();
			if (!name.contains(text)) {
				continue;
			}
			AppInfo appInfo = new AppInfo();
			appInfo.setName(name);
			appInfo.setPackName(packageInfo.packageName);
			appInfo.setIcon(applicationInfo.loadIcon(pm));
			appInfos.add(appInfo);
		}
		return appInfos;
	}
}
