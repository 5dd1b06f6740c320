/*
 * Result carrying a list of AppUpdateInfo entries; the list starts empty rather than null.
 */
package com.qs.launcher.DSManager;

import com.qs.launcher.data.AppUpdateInfo;

import java.util.ArrayList;

/**
 * App升级信息
 *
 */
public class AppUpdateResult extends DSResult
{
	public ArrayList<AppUpdateInfo> 			moAppUpdateList = new ArrayList<AppUpdateInfo>();

}
