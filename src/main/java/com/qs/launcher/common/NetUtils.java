/*
 * Answers whether the active network is connected, and whether it is Wi-Fi, using
 * ConnectivityManager. A null context or a null manager counts as no network.
 */
package com.qs.launcher.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetUtils
{
	/** 是否有网络连接 */
	public static boolean isNetContected( Context aoContext )
	{
		NetworkInfo loInfo = GetActiveInfo( aoContext );
		return loInfo != null && loInfo.isConnected();
	}

	/** 是否是WIFI连接 */
	public static boolean isWifiContected( Context aoContext )
	{
		NetworkInfo loInfo = GetActiveInfo( aoContext );
		// A connected mobile or other non-Wi-Fi network gives false.
		return loInfo != null && loInfo.isConnected() && loInfo.getType() == ConnectivityManager.TYPE_WIFI;
	}

	private static NetworkInfo GetActiveInfo( Context aoContext )
	{
		if ( aoContext == null )
		{
			return null;
		}
		ConnectivityManager loManager = (ConnectivityManager) aoContext.getSystemService( Context.CONNECTIVITY_SERVICE );
		return loManager == null ? null : loManager.getActiveNetworkInfo();
	}
}
