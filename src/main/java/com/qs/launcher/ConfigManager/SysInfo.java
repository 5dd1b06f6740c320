/*
 * Static helpers that read the device's API level and the permission names declared by installed
 * packages.
 */
package com.qs.launcher.ConfigManager;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class SysInfo {
	/**
	 * 功能：获取sdk版本
	 */
	
	public static int getSdkVersion(){
		return Build.VERSION.SDK_INT;
	}
	
	/**
	 * 功能：获取所有包的权限
	 */
	public static ArrayList<String>  getAllPermissions(Context context){
		ArrayList<String> list =new ArrayList<String>();
		List<PackageInfo> tList = 
			context.getPackageManager().getInstalledPackages(
					PackageManager.GET_PERMISSIONS);
		for (PackageInfo packageInfo : tList) {
			// GET_PERMISSIONS fills permissions with the ones a package declares, and the field is
			// null when a package declares none; nothing removes duplicates, so a name can appear
			// more than once.
			if (packageInfo.permissions != null){
				for (PermissionInfo permission : packageInfo.permissions) {
					list.add(permission.name);
				}
			}
		}
		return list;
	}
	                        
}
