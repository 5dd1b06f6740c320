/*
 * Sends one report as an HTTP GET on its own thread, built from the server URL, the report type
 * and the parameter string, ignoring the reply. The info is taken into a private DSReportInfo
 * through Copy when the thread is constructed.
 */
package com.qs.launcher.DSManager;

import com.qs.launcher.data.DSReportInfo;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 发送一条上报到市场服务器（report?type=&lt;miType&gt;&amp;&lt;mstrParam&gt;）
 */
public class ReportThread extends Thread
{
	private final DSReportInfo	moInfo	= new DSReportInfo();

	public ReportThread( DSReportInfo aoInfo )
	{
		moInfo.Copy( aoInfo );
	}

	@Override
	public void run()
	{
		HttpURLConnection loConn = null;
		try
		{
			String lstrParam = moInfo.mstrParam == null ? "" : moInfo.mstrParam;
			// Makes sure there is a leading ampersand: null or empty becomes "&", and "a=1"
			// becomes "&a=1".
			if ( !lstrParam.startsWith( "&" ) )
			{
				lstrParam = "&" + lstrParam;
			}
			loConn = (HttpURLConnection) new URL( DSManager.Instance().GetServerUrl() + "report?type=" + moInfo.miType
					+ lstrParam ).openConnection();
			loConn.setConnectTimeout( 8000 );
			loConn.setReadTimeout( 8000 );
			// Reading the code is what sends the request; the value is not used.
			loConn.getResponseCode();
		}
		catch ( Exception e )
		{
		}
		finally
		{
			if ( loConn != null )
			{
				loConn.disconnect();
			}
		}
	}
}
