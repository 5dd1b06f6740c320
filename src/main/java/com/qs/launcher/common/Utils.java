/*
 * Returns true as soon as an su file exists at any of six fixed paths, checked in order.
 */
package com.qs.launcher.common;

import java.io.File;

/**
 * 公共工具
 */
public class Utils
{
	/** 是否有su（已root） */
	public static boolean isRoot()
	{
		String[] lPaths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sd/xbin/su", "/data/local/xbin/su",
				"/data/local/bin/su" };
		for ( String lstrPath : lPaths )
		{
			if ( new File( lstrPath ).exists() )
			{
				return true;
			}
		}
		return false;
	}
}
