/*
 * Holds one hot-seat slot: launch intent, label, icon and position, plus activity and package
 * names that start null; isNeedBack starts false in both constructors.
 */
package com.qs.launcher.dataThing;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class Info_HotSeat extends Info_Base {

	public String mActivityName;
	public String mPackageName;
	
	public Intent mIntent;
	public CharSequence mLabel;
	public Drawable mIcon;
	public int mPos;
	public boolean isNeedBack;

	public Info_HotSeat(Intent intent, CharSequence loadLabel, Drawable loadIcon, int pos)
	{
		mIntent = intent;
		mLabel = loadLabel;
		mIcon = loadIcon;
		mPos = pos;
		isNeedBack = false;
	}
	
	public Info_HotSeat()
	{
		mActivityName = null;
		mPackageName = null;
		mIntent = null;
		mLabel = null;
		mIcon = null;
		mPos = 0;
		isNeedBack = false;
	}
}
