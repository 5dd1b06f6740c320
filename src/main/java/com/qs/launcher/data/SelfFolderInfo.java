/*
 * Groups a folder's class ID and name with three app lists.
 */
package com.qs.launcher.data;

import java.util.ArrayList;

public class SelfFolderInfo
{
	public ArrayList<AppDownInfo>	moLocalAppList;

	public ArrayList<AppBaseInfo>	moRealNetAppList;
	public ArrayList<AppBaseInfo>	moNetAppList;

	public int						miClassID;
	public String					mstrName;

	/**
	 * Creates all three lists empty, so none is null after construction.
	 */
	public SelfFolderInfo()
	{
		moLocalAppList = new ArrayList<AppDownInfo>();
		moRealNetAppList = new ArrayList<AppBaseInfo>();
		moNetAppList = new ArrayList<AppBaseInfo>();
	}
}
