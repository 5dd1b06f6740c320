/*
 * Holds a recent-app entry: package, position, label, activity name and icon.
 */
package com.qs.launcher.data;

import android.graphics.drawable.Drawable;

public class AppRecentInfo
{
	public String		mstrPakageID;
	public int			miPos;
	public String		mstrName;
	/** activity名称 */
	public String		mstrActivitiName;
	/** ICON信息 **/
	public Drawable		mIcon;

	/**
	 * Copies all five fields. aoInfo must be non-null, and the Drawable is shared by reference.
	 */
	public void Copy(AppRecentInfo aoInfo)
	{
		this.mstrPakageID = aoInfo.mstrPakageID;
		this.miPos = aoInfo.miPos;
		this.mstrName = aoInfo.mstrName;
		this.mstrActivitiName = aoInfo.mstrActivitiName;
		this.mIcon = aoInfo.mIcon;
	}
}
