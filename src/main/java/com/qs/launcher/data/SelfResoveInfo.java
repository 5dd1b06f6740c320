/*
 * Holds a name, package ID, class name and Drawable, with no behaviour.
 */
package com.qs.launcher.data;

import android.graphics.drawable.Drawable;

public class SelfResoveInfo
{
	public String		mstrName;
	public String		mstrPakageID;
	public String		mstrClassname;
	public Drawable		mDrawable;
}
