/*
 * Builds a device-and-app query string once in Init and puts it in front of every user-behaviour
 * report. Each report then goes out on its own ReportThread. Init reads the device ID, OS release,
 * root flag, SIM operator, manufacturer, screen size from ConfigManager, the channel meta-data and
 * the version name. Init must run before any Report call; otherwise the prefix is still the empty
 * initial value. Each Report method adds a report= key and its value, sets DSReportInfo.miType to
 * 0 or 1 and starts the thread without waiting for it.
 */
package com.qs.launcher.DSManager;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.common.Utils;
import com.qs.launcher.data.DSReportInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 数据上报，上报用户行为
 *
 */
public class DSReportManager
{
	private Context moContext;
	private String mstrDeviceAndSelf = "";
	/**
	 * Meta-data key that getChannelCode looks up.
	 */
	private static final String mstrMaketChannel = "UMENG_CHANNEL";
	private static DSReportManager instance = null;
	
	public DSReportManager()
	{

	}

	/**
	 * Creates the shared instance lazily under the class lock; the public constructor still allows
	 * separate instances.
	 */
	public static synchronized DSReportManager Instance()
	{

		if ( instance == null )
		{
			instance = new DSReportManager();
		}
		return instance;
	}

	/**
	 * Spaces are stripped from both halves before joining, e.g. a brand of "Foo Bar" is sent as
	 * "FooBar". The self part comes first, giving
	 * programme=QSLauncher&channel=..&clientVer=..&udid=.. and so on.
	 */
	public void Init( Context aoContext )
	{
		moContext = aoContext;

		String lstrDeviceProper = GetDeviceProper();

		String lstrSelfProper = GetSelfInfo();
		lstrDeviceProper = lstrDeviceProper.replace( " ", "" );
		lstrSelfProper = lstrSelfProper.replace( " ", "" );
		mstrDeviceAndSelf = lstrSelfProper + "&" + lstrDeviceProper;
	}
	
	/**
	 * Returns the device ID only when READ_PHONE_STATE is granted to this package. Without that
	 * permission, or if the call throws SecurityException, it returns null.
	 */
	private String getIMEI( Context context )
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE );
		if ( PackageManager.PERMISSION_GRANTED == context.getPackageManager().checkPermission( Manifest.permission.READ_PHONE_STATE,
				context.getPackageName() ) )
		{
			try
			{
				return tm.getDeviceId();
			}
			catch ( SecurityException e )
			{
				return null;
			}
		}
		else
			return null;
	}
	
	public String GetDeviceProper()
	{
		// A null ID is formatted by %s as the text "null".
		String lstrudid       = getIMEI( moContext );
		String lstrDeviceType = "android";
		String lstrosVer      = Build.VERSION.RELEASE;
		String lstrjailbreak  = Utils.isRoot() ? "y" : "n";
		TelephonyManager tel  = (TelephonyManager) moContext.getSystemService( Context.TELEPHONY_SERVICE );
		String lstrtelcom     = tel.getSimOperator();
		String lstrdevBrand   = Build.MANUFACTURER;
		// The 720*1080 string is only passed as the default argument of the config lookup for
		// valueof_screen_metrics, and the lookup's result is cast to String.
		String lstrscreenR    = String.format( "%d*%d", 720, 1080 );
		                        // ConfigManager is initialised on every call, before its value is
		                        // read.
		                        ConfigManager.Instance().init(moContext);
		lstrscreenR = (String) ConfigManager.Instance().getValueFromConfigFile("valueof_screen_metrics", lstrscreenR);

		return String.format( "udid=%s&devicetype=%s&osVer=%s&jailbreak=%s&telcom=%s&devBrand=%s&screenR=%s",
		lstrudid, lstrDeviceType, lstrosVer, lstrjailbreak, lstrtelcom, lstrdevBrand, lstrscreenR);
	}
	
	private String GetSelfInfo()
	{
		String lstrProgramme = "QSLauncher";
		String lstrChannel = getChannelCode( moContext );
		String ltrClientVer = getClientVersionName( moContext );
		return String.format( "programme=%s&channel=%s&clientVer=%s", lstrProgramme, lstrChannel, ltrClientVer );
	}
	
	/**
	 * Missing meta-data gives an empty channel rather than null.
	 */
	private String getChannelCode( Context context )
	{
		String code = getMetaData( context, mstrMaketChannel );
		if ( code == null )
		{
			code = "";
		}
		return code;
	}
	
	/**
	 * Returns an empty string if the package lookup throws NameNotFoundException.
	 */
	private String getClientVersionName( Context context )
	{
		String versionName = "";
		try
		{
			PackageInfo pinfo = context.getPackageManager().getPackageInfo( context.getPackageName(), 0 );
			versionName = pinfo.versionName;
		}
		catch ( PackageManager.NameNotFoundException e )
		{

		}
		return versionName;
	}
	
	/**
	 * Any exception, including one from a null metaData bundle, is swallowed and gives null, the
	 * same result as a missing key.
	 */
	private String getMetaData( Context context, String key )
	{
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA );
			Object value = ai.metaData.get( key );
			if ( value != null )
			{
				return value.toString();
			}
		}
		catch ( Exception e )
		{
		}
		return null;
	}
	
	public void ReportAlive()
	{
		String lstrParam = mstrDeviceAndSelf + "&report=alive";
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 0;
		loReportInfo.mstrParam = lstrParam;
		new ReportThread( loReportInfo ).start();
	}
	
	public void ReportCrash( String astrCrash )
	{
		// If encoding fails, the value stays empty, so the report still goes out with value=
		// followed by nothing.
		String lstrEncoded = "";
		try
		{
			lstrEncoded = URLEncoder.encode( astrCrash, "UTF-8" );
		}
		catch ( UnsupportedEncodingException e )
		{
		}

		String lstrParam = mstrDeviceAndSelf + "&report=crash&value=" + lstrEncoded;

		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 1;
		loReportInfo.mstrParam = lstrParam;
		new ReportThread( loReportInfo ).start();
	}
	
	public void ReportSelfInfo()
	{
		String lstrParam = mstrDeviceAndSelf + "&report=start";
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 0;
		loReportInfo.mstrParam = lstrParam;
		new ReportThread( loReportInfo ).start();
	}
	
	public void ReportAppNameAndID( String astrValue )
	{
		String lstrEncoded = "";
		try
		{
			lstrEncoded = URLEncoder.encode( astrValue, "UTF-8" );
		}
		catch ( UnsupportedEncodingException e )
		{
		}
		String lstrParam = mstrDeviceAndSelf + "&report=appname&value=" + lstrEncoded;
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 1;
		loReportInfo.mstrParam = lstrParam;
		new ReportThread( loReportInfo ).start();
	}
	
	public void ReportClick( String astrType, String astrValue )
	{
		// astrType and astrValue are inserted as given, without the URL encoding used by
		// ReportCrash.
		String lstrParam = String.format( "%s&report=%s&value=%s", mstrDeviceAndSelf, astrType, astrValue );
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 0;
		loReportInfo.mstrParam = lstrParam;
		new ReportThread( loReportInfo ).start();
	}
	
	public void ReportClickPosition( String astrType, String astrPosition, String astrPakageID )
	{
		// Type, position and package ID are inserted as given, with no URL encoding.
		String lstrParam = String.format( "%s&report=%s&position=%s&appid=%s", mstrDeviceAndSelf, astrType, astrPosition, astrPakageID );
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 1;
		loReportInfo.mstrParam = lstrParam;
		new ReportThread( loReportInfo ).start();
	}
	
	public void ReportDownLoad( String astrValue )
	{
		String lstrEncoded = "";
		try
		{
			lstrEncoded = URLEncoder.encode( astrValue, "UTF-8" );
		}
		catch ( UnsupportedEncodingException e )
		{
		}
		// The encoded value follows the & directly, with no key name, e.g. a value of a=b is sent
		// as &report=download&a%3Db.
		String lstrParam = mstrDeviceAndSelf + "&report=download&" + lstrEncoded;
		DSReportInfo loReportInfo = new DSReportInfo();
		loReportInfo.miType = 1;
		loReportInfo.mstrParam = lstrParam;
		new ReportThread( loReportInfo ).start();
	}
	
}
