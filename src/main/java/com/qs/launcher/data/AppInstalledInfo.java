/*
 * Holds an installed app's package, label, activity name, icon and a started flag. Copy overwrites
 * all five from another instance.
 */
package com.qs.launcher.data;

import android.graphics.drawable.Drawable;

public class AppInstalledInfo
{
	public String		mstrPakageID;
	public String		mstrName;
	/** activity名称 */
	public String		mstrActivitiName;
	/** ICON信息 **/
	public Drawable		mIcon;
	/** 已经有启动* */
	public boolean		mbStarted;

	/**
	 * aoInfo must be non-null; a null argument throws NullPointerException. The icon Drawable is
	 * shared, not duplicated.
	 */
	public void Copy(AppInstalledInfo aoInfo)
	{
		this.mstrPakageID = aoInfo.mstrPakageID;
		this.mstrName = aoInfo.mstrName;
		this.mstrActivitiName = aoInfo.mstrActivitiName;
		this.mIcon = aoInfo.mIcon;
		this.mbStarted = aoInfo.mbStarted;
	}
}
