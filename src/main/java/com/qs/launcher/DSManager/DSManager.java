package com.qs.launcher.DSManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.CallLog;

import com.qs.launcher.ConfigManager.ConfigConstant;
import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.R;
import com.qs.launcher.common.NetUtils;
import com.qs.launcher.data.AppBaseInfo;
import com.qs.launcher.data.AppDownInfo;
import com.qs.launcher.data.AppInstalledInfo;
import com.qs.launcher.data.AppRecentInfo;
import com.qs.launcher.data.AppUpdateInfo;
import com.qs.launcher.data.ImageInfo;
import com.qs.launcher.data.MarketClassInfo;
import com.qs.launcher.data.NaviInfo;
import com.qs.launcher.data.PageInfo;
import com.qs.launcher.dataThing.MsgQueue;
import com.qs.launcher.dbmanager.DBManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 数据服务管理器：市场服务器请求、下载、本地数据库、消息分发。
 * 请求在调用线程生成任务，复制进队列，由工作线程执行，结果在UI线程回调。
 */
public class DSManager
{
	/** config中可覆盖市场服务器地址的键 */
	public static final String					KEY_SERVER_URL		= "market_server_url";
	private static final int					MAX_RECENT			= 20;
	private static final int					MAX_DOWNLOADING		= 2;
	private static final int					NET_THREAD_COUNT	= 3;
	private static final int					IMAGE_THREAD_COUNT	= 2;

	private static DSManager					instance			= null;

	private Context								moContext;
	private Handler								moUIHandler;
	private DownApkHandler						moDownApkHandler;
	private DBManager							moDBManager;
	private BroadcastReceiver					moPackageReceiver;
	private ContentObserver						moCallObserver;

	private final ArrayList<DSListenerInfo>		moListenerList		= new ArrayList<DSListenerInfo>();
	private final MsgQueue<Object>				moJobQueue			= new MsgQueue<Object>();
	private final MsgQueue<DSImageJob>			moImageQueue		= new MsgQueue<DSImageJob>();
	private boolean								mbThreadStarted		= false;

	/** 服务器给过的应用，按kyid保存，供 StartDown 使用 */
	private final HashMap<Integer, AppBaseInfo>	moAppInfoMap		= new HashMap<Integer, AppBaseInfo>();
	/** 网络文件夹/分类名称 */
	private final HashMap<Integer, String>		moClassNameMap		= new HashMap<Integer, String>();
	/** 正在下载 */
	private final HashMap<Integer, FileDownloader>	moDownloaderMap	= new HashMap<Integer, FileDownloader>();
	/** 等待下载 */
	private final ArrayList<AppDownInfo>		moWaitList			= new ArrayList<AppDownInfo>();
	/** 刚开始的下载：FileDownloader 开始时的进度和 DOWN_START 相同，不再广播，界面先画出“开始” */
	private final ArrayList<Integer>			moJustStarted		= new ArrayList<Integer>();

	private ArrayList<AppUpdateInfo>			moAppUpdateList		= new ArrayList<AppUpdateInfo>();
	private boolean								mbHasUpdate			= false;
	private final QSUpdateResult				moQSUpdateResult	= new QSUpdateResult();
	private ArrayList<PageInfo>					moPageList			= new ArrayList<PageInfo>();
	private final HashMap<String, Integer>		moCleanDeskMap		= new HashMap<String, Integer>();
	private DSMissAndUnreadResult				moMissAndUnread		= new DSMissAndUnreadResult();

	public DSManager()
	{
	}

	public static synchronized DSManager Instance()
	{
		if ( instance == null )
		{
			instance = new DSManager();
		}
		return instance;
	}

	/**
	 * LauncherApplication.onCreate 调用。同一个应用再次调用时不变；新的应用Context时重新打开数据库并重新注册接收器。
	 */
	public synchronized void Init( Context aoContext )
	{
		Context loApp = aoContext.getApplicationContext();
		if ( loApp == null )
		{
			loApp = aoContext;
		}
		if ( loApp == moContext )
		{
			return;
		}
		if ( moContext != null && moPackageReceiver != null )
		{
			try
			{
				moContext.unregisterReceiver( moPackageReceiver );
				moContext.getContentResolver().unregisterContentObserver( moCallObserver );
			}
			catch ( Exception e )
			{
			}
		}
		if ( moDBManager != null && moDBManager.mDB != null )
		{
			try
			{
				moDBManager.Close();
			}
			catch ( Exception e )
			{
			}
		}
		moContext = loApp;
		ConfigManager.Instance().init( loApp );
		moUIHandler = new Handler( Looper.getMainLooper() );
		moDownApkHandler = new DownApkHandler( Looper.getMainLooper() );
		synchronized ( moListenerList )
		{
			moListenerList.clear();
		}
		synchronized ( moDownloaderMap )
		{
			for ( FileDownloader loDown : moDownloaderMap.values() )
			{
				loDown.StopDownloading();
			}
			moDownloaderMap.clear();
			moWaitList.clear();
		}
		synchronized ( moAppInfoMap )
		{
			moAppInfoMap.clear();
		}
		moAppUpdateList = new ArrayList<AppUpdateInfo>();
		mbHasUpdate = false;
		moQSUpdateResult.Copy( new QSUpdateResult() );
		moDBManager = new DBManager( GetLocalPath( 2 ), "dsmanager.db", null, 1 );

		moPackageReceiver = new PackageReceiver();
		IntentFilter loFilter = new IntentFilter();
		loFilter.addAction( Intent.ACTION_PACKAGE_ADDED );
		loFilter.addAction( Intent.ACTION_PACKAGE_REMOVED );
		loFilter.addDataScheme( "package" );
		moContext.registerReceiver( moPackageReceiver, loFilter );
		moCallObserver = new ContentObserver( moUIHandler )
		{
			@Override
			public void onChange( boolean abSelfChange )
			{
				CountMissAndUnread();
			}
		};
		try
		{
			moContext.getContentResolver().registerContentObserver( CallLog.Calls.CONTENT_URI, true, moCallObserver );
			moContext.getContentResolver().registerContentObserver( Uri.parse( ConfigConstant.STR_CHANGE_SMS_UTI ), true, moCallObserver );
		}
		catch ( Exception e )
		{
		}
		CountMissAndUnread();

		if ( !mbThreadStarted )
		{
			mbThreadStarted = true;
			for ( int i = 0; i < NET_THREAD_COUNT; i++ )
			{
				new WorkThread( moJobQueue ).start();
			}
			for ( int i = 0; i < IMAGE_THREAD_COUNT; i++ )
			{
				new WorkThread( moImageQueue ).start();
			}
		}
	}

	// ------------------------------------------------------------------ 消息

	public void AddMessageListener( IDSManager.DS_TYPE aiType, IDSCallBack aoCallBack )
	{
		if ( aoCallBack == null )
		{
			return;
		}
		synchronized ( moListenerList )
		{
			for ( DSListenerInfo loInfo : moListenerList )
			{
				if ( loInfo.miListenerTipe == aiType && loInfo.moCallBack == aoCallBack )
				{
					return;
				}
			}
			DSListenerInfo loInfo = new DSListenerInfo();
			loInfo.miListenerTipe = aiType;
			loInfo.moCallBack = aoCallBack;
			moListenerList.add( loInfo );
		}
	}

	public void DeleteMessageListener( IDSManager.DS_TYPE aiType, IDSCallBack aoCallBack )
	{
		synchronized ( moListenerList )
		{
			for ( int i = moListenerList.size() - 1; i >= 0; i-- )
			{
				DSListenerInfo loInfo = moListenerList.get( i );
				if ( loInfo.miListenerTipe == aiType && loInfo.moCallBack == aoCallBack )
				{
					moListenerList.remove( i );
				}
			}
		}
	}

	/** 广播给所有注册了该类型的监听者（UI线程） */
	private void SendMessage( DSResult aoResult )
	{
		PostResult( null, aoResult, true );
	}

	/** 结果交给回调，并按需广播给监听者（不重复给同一个回调），都在UI线程 */
	private void PostResult( final IDSCallBack aoCallBack, final DSResult aoResult, final boolean abBroadcast )
	{
		Handler loHandler = moUIHandler;
		if ( loHandler == null || aoResult == null )
		{
			return;
		}
		loHandler.post( new Runnable()
		{
			@Override
			public void run()
			{
				if ( aoCallBack != null )
				{
					aoCallBack.OnCallBack( aoResult.miType, aoResult );
				}
				if ( !abBroadcast )
				{
					return;
				}
				ArrayList<IDSCallBack> loList = new ArrayList<IDSCallBack>();
				synchronized ( moListenerList )
				{
					for ( DSListenerInfo loInfo : moListenerList )
					{
						if ( loInfo.miListenerTipe == aoResult.miType && loInfo.moCallBack != aoCallBack )
						{
							loList.add( loInfo.moCallBack );
						}
					}
				}
				for ( IDSCallBack loCallBack : loList )
				{
					loCallBack.OnCallBack( aoResult.miType, aoResult );
				}
			}
		} );
	}

	/** 数未接来电（未看过的）、未读短信和未读彩信，存下并广播 E_DS_CALL_CHANGE */
	private void CountMissAndUnread()
	{
		DSMissAndUnreadResult loResult = new DSMissAndUnreadResult();
		loResult.miType = IDSManager.DS_TYPE.E_DS_CALL_CHANGE;
		loResult.miNetError = 1;
		loResult.miMissCallCount = Count( CallLog.Calls.CONTENT_URI, ConfigConstant.MISS_CALL_SELECTION, null );
		loResult.miUnReadSmsCount = Count( Uri.parse( ConfigConstant.CONTENT_URI_SMS ), ConfigConstant.UNREAD_SMS_SELECTION, null );
		loResult.miUnReadMmsCount = Count( Uri.parse( ConfigConstant.CONTENT_URI_MMS ), ConfigConstant.UNREAD_MMS_SELECTION, null );
		moMissAndUnread = loResult;
		SendMessage( loResult );
	}

	/** 满足条件的行数；没有权限或没有这个provider时为0 */
	private int Count( Uri aoUri, String astrSelection, String[] aArgs )
	{
		Cursor loCursor = null;
		try
		{
			loCursor = moContext.getContentResolver().query( aoUri, new String[] { "_id" }, astrSelection, aArgs, null );
			return loCursor == null ? 0 : loCursor.getCount();
		}
		catch ( Exception e )
		{
			return 0;
		}
		finally
		{
			if ( loCursor != null )
			{
				loCursor.close();
			}
		}
	}

	/** 上次数的未接来电、未读短信和彩信，不为null */
	public DSMissAndUnreadResult GetMissAndUnread()
	{
		return moMissAndUnread;
	}

	// ------------------------------------------------------------------ 本地：包、最近使用、新安装

	public PackageManager GetPackageManager()
	{
		return moContext == null ? null : moContext.getPackageManager();
	}

	/** 包的启动Activity，没有时返回null */
	public List<ResolveInfo> FindActivitiesForPackage( String astrPakageID )
	{
		if ( moContext == null || astrPakageID == null )
		{
			return null;
		}
		Intent loIntent = new Intent( Intent.ACTION_MAIN, null );
		loIntent.addCategory( Intent.CATEGORY_LAUNCHER );
		loIntent.setPackage( astrPakageID );
		List<ResolveInfo> loList = moContext.getPackageManager().queryIntentActivities( loIntent, 0 );
		if ( loList == null || loList.size() == 0 )
		{
			return null;
		}
		return loList;
	}

	/** 记录一次启动：最近使用表，去掉“新安装”标记，广播 E_DS_RECENTUSE_CHANGE */
	public void StartApp( String astrPakageID, String astrClassName, String astrName )
	{
		DSRecentDBJob loJob = new DSRecentDBJob();
		loJob.miType = 0;
		loJob.mstrPakageID = astrPakageID;
		loJob.mstrClassName = astrClassName;
		loJob.mstrName = astrName;
		loJob.miTotle = MAX_RECENT;
		DoRecentJob( loJob );
		RemoveNew( astrPakageID );
	}

	public void DeleteRecentUse( String astrPakageID, String astrClassName )
	{
		DSRecentDBJob loJob = new DSRecentDBJob();
		loJob.miType = 1;
		loJob.mstrPakageID = astrPakageID;
		loJob.mstrClassName = astrClassName;
		DoRecentJob( loJob );
	}

	private void DoRecentJob( DSRecentDBJob aoJob )
	{
		if ( moDBManager == null )
		{
			return;
		}
		DSRecentDBJob loJob = new DSRecentDBJob();
		loJob.Copy( aoJob );
		synchronized ( moDBManager )
		{
			if ( loJob.miType == 0 )
			{
				moDBManager.AddRecentInfo( loJob.mstrPakageID, loJob.mstrClassName, loJob.mstrName, loJob.miTotle );
			}
			else
			{
				moDBManager.DeleteRecentInfo( loJob.mstrPakageID, loJob.mstrClassName );
			}
		}
		DSResult loResult = new DSResult();
		loResult.miType = IDSManager.DS_TYPE.E_DS_RECENTUSE_CHANGE;
		loResult.miNetError = 1;
		SendMessage( loResult );
	}

	/** 最近使用，按位置排序，带图标和名称；不为null */
	public ArrayList<AppRecentInfo> GetAllRecentList()
	{
		ArrayList<AppRecentInfo> loRet = new ArrayList<AppRecentInfo>();
		if ( moDBManager == null )
		{
			return loRet;
		}
		ArrayList<AppRecentInfo> loList = moDBManager.GetAllRecentAppInfo();
		if ( loList == null )
		{
			return loRet;
		}
		Collections.sort( loList, new Comparator<AppRecentInfo>()
		{
			@Override
			public int compare( AppRecentInfo a, AppRecentInfo b )
			{
				return a.miPos - b.miPos;
			}
		} );
		PackageManager loPM = GetPackageManager();
		for ( AppRecentInfo loInfo : loList )
		{
			ResolveInfo loResolve = ResolveActivity( loInfo.mstrPakageID, loInfo.mstrActivitiName );
			if ( loResolve != null )
			{
				loInfo.mIcon = loResolve.loadIcon( loPM );
				if ( loInfo.mstrName == null || loInfo.mstrName.length() == 0 || "null".equals( loInfo.mstrName ) )
				{
					loInfo.mstrName = String.valueOf( loResolve.loadLabel( loPM ) );
				}
			}
			else
			{
				loInfo.mIcon = loPM.getDefaultActivityIcon();
			}
			loRet.add( loInfo );
		}
		return loRet;
	}

	private ResolveInfo ResolveActivity( String astrPakageID, String astrClassName )
	{
		List<ResolveInfo> loList = FindActivitiesForPackage( astrPakageID );
		if ( loList == null )
		{
			return null;
		}
		for ( ResolveInfo loInfo : loList )
		{
			if ( loInfo.activityInfo != null && loInfo.activityInfo.name.equals( astrClassName ) )
			{
				return loInfo;
			}
		}
		return loList.get( 0 );
	}

	/** 新安装的应用，带图标和名称 */
	public ArrayList<AppInstalledInfo> GetAllInstalledList()
	{
		ArrayList<AppInstalledInfo> loRet = new ArrayList<AppInstalledInfo>();
		if ( moDBManager == null )
		{
			return loRet;
		}
		ArrayList<AppInstalledInfo> loList = moDBManager.GetALlInstallAppInfo();
		if ( loList == null )
		{
			return loRet;
		}
		PackageManager loPM = GetPackageManager();
		for ( AppInstalledInfo loInfo : loList )
		{
			ResolveInfo loResolve = ResolveActivity( loInfo.mstrPakageID, loInfo.mstrActivitiName );
			if ( loResolve == null )
			{
				continue;
			}
			loInfo.mIcon = loResolve.loadIcon( loPM );
			loInfo.mstrName = String.valueOf( loResolve.loadLabel( loPM ) );
			loRet.add( loInfo );
		}
		Collections.reverse( loRet );
		return loRet;
	}

	/** 安装后尚未启动过的包名 */
	public ArrayList<String> GetNewInstallList()
	{
		ArrayList<String> loRet = new ArrayList<String>();
		if ( moDBManager == null )
		{
			return loRet;
		}
		ArrayList<AppInstalledInfo> loList = moDBManager.GetALlInstallAppInfo();
		if ( loList != null )
		{
			for ( AppInstalledInfo loInfo : loList )
			{
				if ( !loInfo.mbStarted )
				{
					loRet.add( loInfo.mstrPakageID );
				}
			}
		}
		return loRet;
	}

	public void RemoveNew( String astrPakageID )
	{
		if ( moDBManager == null || astrPakageID == null )
		{
			return;
		}
		DSInstalledDBJob loJob = new DSInstalledDBJob();
		loJob.miType = 1;
		loJob.mstrPakageID = astrPakageID;
		loJob.mbStarted = true;
		DoInstalledJob( loJob );
	}

	/** 0 安装, 1 标记已启动, 2 卸载 */
	private void DoInstalledJob( DSInstalledDBJob aoJob )
	{
		DSInstalledDBJob loJob = new DSInstalledDBJob();
		loJob.Copy( aoJob );
		boolean lbChanged = false;
		synchronized ( moDBManager )
		{
			AppInstalledInfo loOld = moDBManager.GetLocalAppInfo( loJob.mstrPakageID );
			if ( loJob.miType == 0 )
			{
				if ( loOld != null )
				{
					moDBManager.DeleteInstallAppInfo( loJob.mstrPakageID );
				}
				moDBManager.AddInstallAppInfo( loJob.mstrPakageID, loJob.mstrClassName, loJob.mstrName, 0 );
				lbChanged = true;
			}
			else if ( loJob.miType == 1 )
			{
				if ( loOld != null && !loOld.mbStarted )
				{
					moDBManager.UpdateInstallAppInfo( loOld.mstrPakageID, loOld.mstrActivitiName, loOld.mstrName, 1 );
					lbChanged = true;
				}
			}
			else if ( loOld != null )
			{
				moDBManager.DeleteInstallAppInfo( loJob.mstrPakageID );
				lbChanged = true;
			}
		}
		if ( lbChanged )
		{
			DSNewChangeResult loResult = new DSNewChangeResult();
			loResult.miType = IDSManager.DS_TYPE.E_DS_INSTALL_CHANGE;
			loResult.miNetError = 1;
			loResult.mstrPakageID = loJob.mstrPakageID;
			SendMessage( loResult );
		}
	}

	/** 包安装/卸载 */
	class PackageReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive( Context aoContext, Intent aoIntent )
		{
			if ( aoIntent.getData() == null )
			{
				return;
			}
			String lstrPakageID = aoIntent.getData().getSchemeSpecificPart();
			boolean lbInstall = Intent.ACTION_PACKAGE_ADDED.equals( aoIntent.getAction() );
			if ( !lbInstall && aoIntent.getBooleanExtra( Intent.EXTRA_REPLACING, false ) )
			{
				return;
			}
			OnPackageChanged( lstrPakageID, lbInstall );
		}
	}

	private void OnPackageChanged( String astrPakageID, boolean abInstall )
	{
		DSInstalledDBJob loJob = new DSInstalledDBJob();
		loJob.mstrPakageID = astrPakageID;
		if ( abInstall )
		{
			ResolveInfo loResolve = ResolveActivity( astrPakageID, "" );
			loJob.miType = 0;
			loJob.mstrClassName = loResolve != null ? loResolve.activityInfo.name : "";
			loJob.mstrName = loResolve != null ? String.valueOf( loResolve.loadLabel( GetPackageManager() ) ) : astrPakageID;
			DSReportManager.Instance().ReportAppNameAndID( loJob.mstrName + "|" + astrPakageID );
		}
		else
		{
			loJob.miType = 2;
		}
		DoInstalledJob( loJob );
		if ( moDBManager != null )
		{
			AppDownInfo loDown = moDBManager.GetDownAppInfo( astrPakageID );
			if ( loDown != null )
			{
				moDBManager.UpdateDownAppState( loDown.miKYID, abInstall ? AppDownInfo.DOWN_INSTALL : AppDownInfo.DOWN_SUCCESS );
			}
		}
		synchronized ( moAppInfoMap )
		{
			for ( AppBaseInfo loInfo : moAppInfoMap.values() )
			{
				if ( astrPakageID.equals( loInfo.mstrPakageID ) )
				{
					loInfo.mbInstalled = abInstall;
				}
			}
		}
		// 升级列表：装上的版本赶上了目录里的版本，或者卸载了，就不再列出
		PackageInfo loInstalled = GetInstalledVersion( astrPakageID );
		ArrayList<AppUpdateInfo> loUpdates = new ArrayList<AppUpdateInfo>();
		for ( AppUpdateInfo loInfo : moAppUpdateList )
		{
			if ( !astrPakageID.equals( loInfo.mstrPakageID )
					|| loInstalled != null && loInstalled.versionCode < Integer.parseInt( loInfo.mstrVersion ) )
			{
				loUpdates.add( loInfo );
			}
		}
		moAppUpdateList = loUpdates;
		InstallResult loResult = new InstallResult();
		loResult.miType = IDSManager.DS_TYPE.E_DS_APPINSTALL;
		loResult.miNetError = 1;
		loResult.mstrPakageID = astrPakageID;
		loResult.mbSuccess = true;
		loResult.mbIsInstall = abInstall;
		SendMessage( loResult );
	}

	// ------------------------------------------------------------------ 路径

	/**
	 * 0 根目录 QS, 1 APK目录, 2 数据库目录, 3 图片缓存目录, 5 模糊背景图文件 QS/temp
	 */
	public String GetLocalPath( int aiKind )
	{
		File loRoot = null;
		try
		{
			loRoot = Environment.getExternalStorageDirectory();
		}
		catch ( Exception e )
		{
		}
		if ( loRoot == null && moContext != null )
		{
			loRoot = moContext.getFilesDir();
		}
		File loQS = new File( loRoot, "QS" );
		File loRet;
		switch ( aiKind )
		{
		case 1:
			loRet = new File( loQS, "apk" );
			break;
		case 2:
			loRet = new File( loQS, "db" );
			break;
		case 3:
			loRet = new File( loQS, "image" );
			break;
		case 5:
			loQS.mkdirs();
			return new File( loQS, "temp" ).getPath();
		default:
			loRet = loQS;
			break;
		}
		loRet.mkdirs();
		return loRet.getPath();
	}

	// ------------------------------------------------------------------ 服务器请求

	/** 市场服务器的地址，以 / 结尾 */
	public String GetServerUrl()
	{
		String lstrUrl = moContext == null ? "" : moContext.getString( R.string.market_server_url );
		Object loValue = ConfigManager.Instance().getValueFromConfigFile( KEY_SERVER_URL, "" );
		if ( loValue != null && loValue.toString().length() > 0 )
		{
			lstrUrl = loValue.toString();
		}
		if ( !lstrUrl.endsWith( "/" ) )
		{
			lstrUrl += "/";
		}
		return lstrUrl;
	}

	private void AddJob( Object aoJob )
	{
		MsgQueue<?> loQueue = aoJob instanceof DSImageJob ? moImageQueue : moJobQueue;
		if ( aoJob instanceof DSImageJob )
		{
			moImageQueue.offer( (DSImageJob) aoJob );
		}
		else
		{
			moJobQueue.offer( aoJob );
		}
		synchronized ( loQueue )
		{
			loQueue.notifyAll();
		}
	}

	class WorkThread extends Thread
	{
		private final MsgQueue<?>	moQueue;

		WorkThread( MsgQueue<?> aoQueue )
		{
			moQueue = aoQueue;
			setDaemon( true );
			setName( "DSManager-work" );
		}

		@Override
		public void run()
		{
			while ( true )
			{
				Object loJob = moQueue.poll();
				if ( loJob == null )
				{
					synchronized ( moQueue )
					{
						try
						{
							if ( moQueue.size() == 0 )
							{
								moQueue.wait( 1000 );
							}
						}
						catch ( InterruptedException e )
						{
							return;
						}
					}
					continue;
				}
				try
				{
					DoJob( loJob );
				}
				catch ( Throwable e )
				{
				}
			}
		}
	}

	private void DoJob( Object aoJob )
	{
		if ( aoJob instanceof DSImageJob )
		{
			DoImageJob( (DSImageJob) aoJob );
		}
		else if ( aoJob instanceof DSGetMarketClassJob )
		{
			DoMarketClassJob( (DSGetMarketClassJob) aoJob );
		}
		else if ( aoJob instanceof DSGetAppListJob )
		{
			DoAppListJob( (DSGetAppListJob) aoJob );
		}
		else if ( aoJob instanceof DSAppDetailJob )
		{
			DoAppDetailJob( (DSAppDetailJob) aoJob );
		}
		else if ( aoJob instanceof DSJob )
		{
			DoDSJob( (DSJob) aoJob );
		}
	}

	/** HTTP请求：有参数时POST表单，否则GET。失败返回null */
	private String HttpRequest( String astrUrl, String[] aParamName, String[] aParamValue )
	{
		HttpURLConnection loConn = null;
		try
		{
			loConn = (HttpURLConnection) new URL( astrUrl ).openConnection();
			loConn.setConnectTimeout( 8000 );
			loConn.setReadTimeout( 15000 );
			if ( aParamName != null && aParamName.length > 0 )
			{
				StringBuilder loBody = new StringBuilder();
				for ( int i = 0; i < aParamName.length; i++ )
				{
					if ( i > 0 )
					{
						loBody.append( '&' );
					}
					loBody.append( URLEncoder.encode( aParamName[i], "UTF-8" ) ).append( '=' )
							.append( URLEncoder.encode( aParamValue[i] == null ? "" : aParamValue[i], "UTF-8" ) );
				}
				byte[] lBody = loBody.toString().getBytes( "UTF-8" );
				loConn.setRequestMethod( "POST" );
				loConn.setDoOutput( true );
				loConn.setRequestProperty( "Content-Type", "application/x-www-form-urlencoded; charset=UTF-8" );
				OutputStream loOut = loConn.getOutputStream();
				loOut.write( lBody );
				loOut.close();
			}
			if ( loConn.getResponseCode() != 200 )
			{
				return null;
			}
			return new String( ReadAll( loConn.getInputStream() ), "UTF-8" );
		}
		catch ( Exception e )
		{
			return null;
		}
		finally
		{
			if ( loConn != null )
			{
				loConn.disconnect();
			}
		}
	}

	private static byte[] ReadAll( InputStream aoIn ) throws java.io.IOException
	{
		ByteArrayOutputStream loOut = new ByteArrayOutputStream();
		byte[] lBuf = new byte[8192];
		int liRead;
		try
		{
			while ( ( liRead = aoIn.read( lBuf ) ) > 0 )
			{
				loOut.write( lBuf, 0, liRead );
			}
		}
		finally
		{
			aoIn.close();
		}
		return loOut.toByteArray();
	}

	private static String Enc( String astrValue )
	{
		try
		{
			return URLEncoder.encode( astrValue == null ? "" : astrValue, "UTF-8" );
		}
		catch ( Exception e )
		{
			return "";
		}
	}

	/** 服务器的一个应用 */
	private void ParseApp( JSONObject aoJson, AppBaseInfo aoInfo )
	{
		aoInfo.miKYID = aoJson.optInt( "kyid" );
		aoInfo.mstrPakageID = aoJson.optString( "package" );
		aoInfo.mstrName = aoJson.optString( "name" );
		aoInfo.mstrVersion = aoJson.optString( "version" );
		aoInfo.mstrDisplayVersion = aoJson.optString( "displayVersion" );
		aoInfo.mstrNewVersion = aoInfo.mstrVersion;
		aoInfo.mstrNewDisplayVersion = aoInfo.mstrDisplayVersion;
		aoInfo.miSize = aoJson.optInt( "size" );
		aoInfo.mstrPakageMD5 = aoJson.optString( "md5" );
		aoInfo.mstrIntro = aoJson.optString( "intro" );
		aoInfo.mstrDetailIntro = aoJson.optString( "detailIntro" );
		aoInfo.miReleaseTime = aoJson.optInt( "releaseTime" );
		aoInfo.miDownTotal = aoJson.optInt( "downTotal" );
		aoInfo.mstrLightUrl = aoJson.optString( "lightUrl" );
		aoInfo.mstrDetailInfoUrl = aoJson.optString( "detailUrl" );
		aoInfo.mstrIconUrl = aoJson.optString( "iconUrl" );
		aoInfo.mstrDownUrl = aoJson.optString( "downUrl" );
		aoInfo.mstrDeveloper = aoJson.optString( "developer" );
		aoInfo.mstrLanguage = aoJson.optString( "language" );
		aoInfo.mstrClassIDs.clear();
		JSONArray loIds = aoJson.optJSONArray( "classIds" );
		for ( int i = 0; loIds != null && i < loIds.length(); i++ )
		{
			aoInfo.mstrClassIDs.add( Integer.valueOf( loIds.optInt( i ) ) );
		}
		MergeLocalState( aoInfo );
		AppBaseInfo loKeep = new AppBaseInfo();
		loKeep.Copy( aoInfo );
		synchronized ( moAppInfoMap )
		{
			moAppInfoMap.put( Integer.valueOf( aoInfo.miKYID ), loKeep );
		}
	}

	/** 本地状态：是否安装、下载状态 */
	private void MergeLocalState( AppBaseInfo aoInfo )
	{
		aoInfo.mbInstalled = GetInstalledVersion( aoInfo.mstrPakageID ) != null;
		if ( moDBManager == null )
		{
			return;
		}
		AppDownInfo loDown = moDBManager.GetDownAppInfo( aoInfo.miKYID );
		if ( loDown != null )
		{
			aoInfo.mAppDownType = loDown.mAppDownType;
			aoInfo.miProgress = loDown.miProgress;
			aoInfo.mstrLocalUrl = loDown.mstrLocalUrl;
		}
		else
		{
			aoInfo.mstrLocalUrl = "";
		}
	}

	private PackageInfo GetInstalledVersion( String astrPakageID )
	{
		try
		{
			return GetPackageManager().getPackageInfo( astrPakageID, 0 );
		}
		catch ( Exception e )
		{
			return null;
		}
	}

	private ArrayList<AppBaseInfo> ParseAppList( JSONArray aoArray )
	{
		ArrayList<AppBaseInfo> loList = new ArrayList<AppBaseInfo>();
		for ( int i = 0; aoArray != null && i < aoArray.length(); i++ )
		{
			AppBaseInfo loInfo = new AppBaseInfo();
			ParseApp( aoArray.optJSONObject( i ), loInfo );
			loList.add( loInfo );
		}
		return loList;
	}

	// ---- 市场分类

	public void GetMarketClass( IDSCallBack aoCallBack )
	{
		DSGetMarketClassJob loJob = new DSGetMarketClassJob();
		loJob.miType = IDSManager.DS_TYPE.E_DS_MARKETCLASS;
		loJob.mCallBack = aoCallBack;
		DSGetMarketClassJob loCopy = new DSGetMarketClassJob();
		loCopy.Copy( loJob );
		AddJob( loCopy );
	}

	private void DoMarketClassJob( DSGetMarketClassJob aoJob )
	{
		MarketClassResult loResult = new MarketClassResult();
		loResult.miType = aoJob.miType;
		String lstrJson = HttpRequest( GetServerUrl() + "market/classes", null, null );
		try
		{
			if ( lstrJson != null )
			{
				JSONArray loArray = new JSONObject( lstrJson ).getJSONArray( "classes" );
				for ( int i = 0; i < loArray.length(); i++ )
				{
					loResult.mClassList.add( ParseClass( loArray.getJSONObject( i ) ) );
				}
				loResult.miNetError = 1;
			}
		}
		catch ( Exception e )
		{
			loResult.mClassList.clear();
		}
		PostResult( aoJob.mCallBack, loResult, false );
	}

	private MarketClassInfo ParseClass( JSONObject aoJson )
	{
		MarketClassInfo loInfo = new MarketClassInfo();
		loInfo.miID = aoJson.optInt( "id" );
		loInfo.mstrName = aoJson.optString( "name" );
		loInfo.miOrder = aoJson.optInt( "order" );
		loInfo.miAppCount = aoJson.optInt( "appCount" );
		loInfo.mstrIconWebUrl = aoJson.optString( "iconUrl" );
		JSONArray loSubs = aoJson.optJSONArray( "subClasses" );
		loInfo.SetHasSubClass( loSubs != null && loSubs.length() > 0 );
		for ( int i = 0; loSubs != null && i < loSubs.length(); i++ )
		{
			loInfo.mstrSubClassList.add( ParseClass( loSubs.optJSONObject( i ) ) );
		}
		synchronized ( moClassNameMap )
		{
			moClassNameMap.put( Integer.valueOf( loInfo.miID ), loInfo.mstrName );
		}
		return loInfo;
	}

	// ---- 应用列表：分类、搜索、网络文件夹（end 包含在内）

	/** 市场某分类下的应用（AppMarketThreePage）→ E_DS_MARKETAPP / AppListResult */
	public void GetMarketAppList( int aiClassID, int aiBegin, int aiEnd, IDSCallBack aoCallBack )
	{
		AddAppListJob( IDSManager.DS_TYPE.E_DS_MARKETAPP, aiClassID, "", aiBegin, aiEnd, aoCallBack );
	}

	/** 关键字搜索 → E_DS_SEARCH / SearchResult */
	public void QSSearch( String astrKeyWord, int aiBegin, int aiEnd, IDSCallBack aoCallBack )
	{
		AddAppListJob( IDSManager.DS_TYPE.E_DS_SEARCH, 0, astrKeyWord, aiBegin, aiEnd, aoCallBack );
	}

	/** 网络文件夹推荐的应用 → E_DS_NAVIAPPLIST / AppListResult（aiType 保留，总为0） */
	public void GetNaviAppList( int aiType, int aiNaviID, int aiBegin, int aiEnd, IDSCallBack aoCallBack )
	{
		AddAppListJob( IDSManager.DS_TYPE.E_DS_NAVIAPPLIST, aiNaviID, "", aiBegin, aiEnd, aoCallBack );
	}

	private void AddAppListJob( IDSManager.DS_TYPE aiType, int aiClassID, String astrKeyWord, int aiBegin, int aiEnd,
			IDSCallBack aoCallBack )
	{
		DSGetAppListJob loJob = new DSGetAppListJob();
		loJob.miType = aiType;
		loJob.miClassID = aiClassID;
		loJob.mstrKeyWord = astrKeyWord;
		loJob.miBegin = aiBegin;
		loJob.miEnd = aiEnd;
		loJob.mCallBack = aoCallBack;
		DSGetAppListJob loCopy = new DSGetAppListJob();
		loCopy.Copy( loJob );
		AddJob( loCopy );
	}

	private void DoAppListJob( DSGetAppListJob aoJob )
	{
		String lstrUrl;
		if ( aoJob.miType == IDSManager.DS_TYPE.E_DS_SEARCH )
		{
			lstrUrl = GetServerUrl() + "search?keyword=" + Enc( aoJob.mstrKeyWord );
		}
		else if ( aoJob.miType == IDSManager.DS_TYPE.E_DS_MARKETAPP )
		{
			lstrUrl = GetServerUrl() + "market/apps?class=" + aoJob.miClassID;
		}
		else
		{
			lstrUrl = GetServerUrl() + "navi/apps?navi=" + aoJob.miClassID;
		}
		lstrUrl += "&begin=" + aoJob.miBegin + "&end=" + aoJob.miEnd;
		String lstrJson = HttpRequest( lstrUrl, null, null );
		int liTotal = 0;
		ArrayList<AppBaseInfo> loList = new ArrayList<AppBaseInfo>();
		int liNetError = -1;
		try
		{
			if ( lstrJson != null )
			{
				JSONObject loJson = new JSONObject( lstrJson );
				liTotal = loJson.optInt( "total" );
				loList = ParseAppList( loJson.optJSONArray( "apps" ) );
				liNetError = 1;
			}
		}
		catch ( Exception e )
		{
			loList.clear();
		}
		DSResult loRet;
		if ( aoJob.miType == IDSManager.DS_TYPE.E_DS_SEARCH )
		{
			SearchResult loResult = new SearchResult();
			loResult.miTotal = liTotal;
			loResult.miBegin = aoJob.miBegin;
			loResult.miEnd = aoJob.miEnd;
			loResult.mstrKeyWord = aoJob.mstrKeyWord;
			loResult.mAppList = loList;
			loRet = loResult;
		}
		else
		{
			AppListResult loResult = new AppListResult();
			loResult.miClassID = aoJob.miClassID;
			loResult.miBegin = aoJob.miBegin;
			loResult.miEnd = aoJob.miEnd;
			loResult.miAppCount = loList.size();
			loResult.miTotalCount = liTotal;
			loResult.mAppList = loList;
			loRet = loResult;
		}
		loRet.miType = aoJob.miType;
		loRet.miNetError = liNetError;
		PostResult( aoJob.mCallBack, loRet, false );
	}

	// ---- 应用详情

	public void GetAppDetailInfo( int aiKYID, String astrUrl, IDSCallBack aoCallBack )
	{
		DSAppDetailJob loJob = new DSAppDetailJob();
		loJob.miType = IDSManager.DS_TYPE.E_DS_APPDETAILINFO;
		loJob.miKYID = aiKYID;
		loJob.mstrUrl = astrUrl;
		loJob.mpCallback = aoCallBack;
		DSAppDetailJob loCopy = new DSAppDetailJob();
		loCopy.Copy( loJob );
		AddJob( loCopy );
	}

	private void DoAppDetailJob( DSAppDetailJob aoJob )
	{
		AppDetailResult loResult = new AppDetailResult();
		loResult.miType = aoJob.miType;
		loResult.miKYID = aoJob.miKYID;
		loResult.mstrDetailUrl = aoJob.mstrUrl;
		String lstrUrl = aoJob.mstrUrl;
		if ( lstrUrl == null || lstrUrl.length() == 0 )
		{
			lstrUrl = GetServerUrl() + "detail?kyid=" + aoJob.miKYID;
		}
		aoJob.mstrJson = HttpRequest( lstrUrl, null, null );
		try
		{
			if ( aoJob.mstrJson != null )
			{
				JSONObject loJson = new JSONObject( aoJob.mstrJson );
				loResult.mstrIntro = loJson.optString( "intro" );
				JSONArray loShots = loJson.optJSONArray( "screenshots" );
				for ( int i = 0; loShots != null && i < loShots.length(); i++ )
				{
					JSONObject loShot = loShots.getJSONObject( i );
					ImageInfo loImage = new ImageInfo();
					loImage.miId = loShot.optInt( "id" );
					loImage.mstrUrl = loShot.optString( "url" );
					loImage.miVHType = loShot.optInt( "vh" );
					loImage.miSTType = 0;
					loImage.mstrLocalUrl = "";
					loResult.mImageInfoList.add( loImage );
				}
				loResult.miNetError = 1;
			}
		}
		catch ( Exception e )
		{
			loResult.mImageInfoList.clear();
		}
		PostResult( aoJob.mpCallback, loResult, false );
	}

	// ---- 图片

	/** 图片：按URL缓存到磁盘 → E_DS_IMAGE / ImageResult（mstrDownUrl 为请求的URL） */
	public void GetBitmap( String astrUrl, String astrKey, IDSCallBack aoCallBack, boolean abRoundConner )
	{
		DSImageJob loJob = new DSImageJob();
		loJob.miType = IDSManager.DS_TYPE.E_DS_IMAGE;
		loJob.mstrDownUrl = astrUrl == null ? "" : astrUrl;
		loJob.mstrPakageID = astrKey;
		loJob.mpCallback = aoCallBack;
		loJob.mbRoundConner = abRoundConner;
		loJob.mstrLocalUrl = GetLocalPath( 3 ) + "/" + Md5Hex( loJob.mstrDownUrl ) + ".img";
		DSImageJob loCopy = new DSImageJob();
		loCopy.Copy( loJob );
		AddJob( loCopy );
	}

	private void DoImageJob( DSImageJob aoJob )
	{
		ImageResult loResult = new ImageResult();
		loResult.miType = aoJob.miType;
		loResult.mstrDownUrl = aoJob.mstrDownUrl;
		loResult.mstrPakageID = aoJob.mstrPakageID;
		loResult.mstrLocalUrl = aoJob.mstrLocalUrl;
		File loFile = new File( aoJob.mstrLocalUrl );
		Bitmap loBitmap = null;
		if ( loFile.exists() )
		{
			loBitmap = BitmapFactory.decodeFile( aoJob.mstrLocalUrl );
		}
		if ( loBitmap == null && aoJob.mstrDownUrl.length() > 0 )
		{
			HttpURLConnection loConn = null;
			try
			{
				loConn = (HttpURLConnection) new URL( aoJob.mstrDownUrl ).openConnection();
				loConn.setConnectTimeout( 8000 );
				loConn.setReadTimeout( 15000 );
				if ( loConn.getResponseCode() == 200 )
				{
					byte[] lData = ReadAll( loConn.getInputStream() );
					loBitmap = BitmapFactory.decodeByteArray( lData, 0, lData.length );
					if ( loBitmap != null )
					{
						FileOutputStream loOut = new FileOutputStream( loFile );
						loOut.write( lData );
						loOut.close();
					}
				}
			}
			catch ( Exception e )
			{
				loBitmap = null;
			}
			finally
			{
				if ( loConn != null )
				{
					loConn.disconnect();
				}
			}
		}
		if ( loBitmap != null )
		{
			loResult.moBitmap = aoJob.mbRoundConner ? RoundCorner( loBitmap ) : loBitmap;
			loResult.miNetError = 1;
		}
		PostResult( aoJob.mpCallback, loResult, aoJob.mpCallback == null );
	}

	private static Bitmap RoundCorner( Bitmap aoBitmap )
	{
		int liW = aoBitmap.getWidth();
		int liH = aoBitmap.getHeight();
		Bitmap loOut = Bitmap.createBitmap( liW, liH, Bitmap.Config.ARGB_8888 );
		Canvas loCanvas = new Canvas( loOut );
		Paint loPaint = new Paint();
		loPaint.setAntiAlias( true );
		Rect loRect = new Rect( 0, 0, liW, liH );
		float lfRadius = Math.min( liW, liH ) / 6f;
		loCanvas.drawRoundRect( new RectF( loRect ), lfRadius, lfRadius, loPaint );
		loPaint.setXfermode( new PorterDuffXfermode( PorterDuff.Mode.SRC_IN ) );
		loCanvas.drawBitmap( aoBitmap, loRect, loRect, loPaint );
		return loOut;
	}

	private static String Md5Hex( String astrText )
	{
		try
		{
			java.security.MessageDigest loDigest = java.security.MessageDigest.getInstance( "MD5" );
			StringBuilder loHex = new StringBuilder();
			for ( byte b : loDigest.digest( astrText.getBytes( "UTF-8" ) ) )
			{
				loHex.append( String.format( "%02x", b & 0xff ) );
			}
			return loHex.toString();
		}
		catch ( Exception e )
		{
			return Integer.toHexString( astrText.hashCode() );
		}
	}

	// ---- 桌面页和网络文件夹

	/** 桌面的页和每页的网络文件夹 → E_DS_DESKPAGE / DeskPageResult（LogicLayer 建桌面用） */
	public void GetDeskPageList( IDSCallBack aoCallBack )
	{
		AddDSJob( IDSManager.DS_TYPE.E_DS_DESKPAGE, GetServerUrl() + "desk/pages", null, null, aoCallBack );
	}

	/** 上次取得的桌面页（没有取过时为空列表） */
	public ArrayList<PageInfo> GetPageList()
	{
		return moPageList;
	}

	/** 网络文件夹或市场分类的名称，不为null */
	public String GetNaviClassName( int aiClassID )
	{
		synchronized ( moClassNameMap )
		{
			String lstrName = moClassNameMap.get( Integer.valueOf( aiClassID ) );
			return lstrName == null ? "" : lstrName;
		}
	}

	private void AddDSJob( IDSManager.DS_TYPE aiType, String astrUrl, String[] aParamName, String[] aParamValue,
			IDSCallBack aoCallBack )
	{
		DSJob loJob = new DSJob();
		loJob.miType = aiType;
		loJob.mstrUrl = astrUrl;
		loJob.mstrParamName = aParamName;
		loJob.mstrParamValue = aParamValue;
		loJob.mpCallback = aoCallBack;
		DSJob loCopy = new DSJob();
		loCopy.Copy( loJob );
		AddJob( loCopy );
	}

	private void DoDSJob( DSJob aoJob )
	{
		aoJob.mstrJson = HttpRequest( aoJob.mstrUrl, aoJob.mstrParamName, aoJob.mstrParamValue );
		JSONObject loJson = null;
		try
		{
			loJson = aoJob.mstrJson == null ? null : new JSONObject( aoJob.mstrJson );
		}
		catch ( Exception e )
		{
			loJson = null;
		}
		switch ( aoJob.miType )
		{
		case E_DS_DESKPAGE:
			OnDeskPages( aoJob, loJson );
			break;
		case E_DS_APPVERCHECK:
			OnAppUpdate( aoJob, loJson );
			break;
		case E_DS_QSVERCHECK:
			OnSelfUpdate( aoJob, loJson );
			break;
		case E_DS_SUGGEST:
			DSSuggestResult loResult = new DSSuggestResult();
			loResult.miType = aoJob.miType;
			if ( loJson != null )
			{
				loResult.miNetError = 1;
				loResult.mbSucces = loJson.optBoolean( "success" );
				loResult.mstrSuggestion = loJson.optString( "message" );
			}
			PostResult( aoJob.mpCallback, loResult, false );
			break;
		case E_DS_CLEANDESKTOPPROGRESS:
			OnCleanDesk( loJson );
			break;
		default:
			break;
		}
	}

	private void OnDeskPages( DSJob aoJob, JSONObject aoJson )
	{
		DeskPageResult loResult = new DeskPageResult();
		loResult.miType = aoJob.miType;
		try
		{
			if ( aoJson != null )
			{
				JSONArray loPages = aoJson.getJSONArray( "pages" );
				for ( int i = 0; i < loPages.length(); i++ )
				{
					JSONObject loPage = loPages.getJSONObject( i );
					PageInfo loInfo = new PageInfo();
					loInfo.miPageID = loPage.optInt( "id" );
					loInfo.miTotlePageCount = loPages.length();
					JSONArray loNavis = loPage.optJSONArray( "navis" );
					for ( int j = 0; loNavis != null && j < loNavis.length(); j++ )
					{
						JSONObject loNavi = loNavis.getJSONObject( j );
						NaviInfo loNaviInfo = new NaviInfo();
						loNaviInfo.miNaviID = loNavi.optInt( "id" );
						loNaviInfo.mstrNaviName = loNavi.optString( "name" );
						loNaviInfo.miShowOrder = loNavi.optInt( "order" );
						loNaviInfo.miShowType = loNavi.optInt( "showType" );
						loNaviInfo.miFlag = loNavi.optInt( "flag" );
						loNaviInfo.miBackColor = (int) Long.parseLong( loNavi.optString( "color", "FF808080" ), 16 );
						loInfo.mNamviList.add( loNaviInfo );
						synchronized ( moClassNameMap )
						{
							moClassNameMap.put( Integer.valueOf( loNaviInfo.miNaviID ), loNaviInfo.mstrNaviName );
						}
					}
					loInfo.miNaviCount = loInfo.mNamviList.size();
					loResult.mPageList.add( loInfo );
				}
				loResult.miNetError = 1;
				moPageList = loResult.mPageList;
			}
		}
		catch ( Exception e )
		{
			loResult.mPageList = new ArrayList<PageInfo>();
		}
		PostResult( aoJob.mpCallback, loResult, false );
	}

	// ------------------------------------------------------------------ 下载

	/**
	 * 开始或继续下载。返回 2：移动网络上第一次下载，已开始或排队（调用者可提示流量）；1：开始或排队；
	 * 0：已在下载或按设置暂不下载（排队到WIFI）；-1：没有这个应用的信息。
	 */
	public int StartDown( int aiKYID, String astrPositionInfo )
	{
		boolean lbFirstMobile = NetUtils.isNetContected( moContext ) && !NetUtils.isWifiContected( moContext )
				&& (Boolean) ConfigManager.Instance().getValueFromConfigFile( ConfigConstant.KEY_FIRST_DOWN, true );
		AppDownInfo loDown = moDBManager.GetDownAppInfo( aiKYID );
		AppBaseInfo loBase;
		synchronized ( moAppInfoMap )
		{
			loBase = moAppInfoMap.get( Integer.valueOf( aiKYID ) );
		}
		if ( loBase == null && loDown == null )
		{
			return -1;
		}
		AppDownInfo loInfo = new AppDownInfo();
		if ( loBase != null )
		{
			loInfo.Copy( loBase );
			loInfo.mstrClassIDs.clear();
			loInfo.mstrClassIDs.addAll( loBase.mstrClassIDs );
			loInfo.mstrLocalUrl = GetLocalPath( 1 ) + "/" + loBase.mstrPakageID + "_" + aiKYID + ".apk";
		}
		else
		{
			loInfo.Copy( loDown );
			loInfo.mstrClassIDs.clear();
			loInfo.mstrClassIDs.addAll( loDown.mstrClassIDs );
		}
		loInfo.mstrPositionInfo = astrPositionInfo;
		File loTemp = new File( loInfo.mstrLocalUrl + ".dl" );
		loInfo.miDownSize = loTemp.exists() ? loTemp.length() : 0;
		synchronized ( moDownloaderMap )
		{
			if ( moDownloaderMap.containsKey( Integer.valueOf( aiKYID ) ) || FindWait( aiKYID ) >= 0 )
			{
				return 0;
			}
			if ( loDown == null )
			{
				moDBManager.AddAppDownInfo( loInfo );
			}
			if ( !IsDownAllowed() )
			{
				moWaitList.add( loInfo );
				SetDownState( loInfo, AppDownInfo.DOWN_WAIT );
				return 0;
			}
			if ( moDownloaderMap.size() >= MAX_DOWNLOADING )
			{
				moWaitList.add( loInfo );
				SetDownState( loInfo, AppDownInfo.DOWN_WAIT );
				return lbFirstMobile ? 2 : 1;
			}
			RunDownload( loInfo );
		}
		return lbFirstMobile ? 2 : 1;
	}

	/** 当前网络和下载设置是否允许下载 */
	private boolean IsDownAllowed()
	{
		ConfigManager loConfig = ConfigManager.Instance();
		boolean lbAllNet = (Boolean) loConfig.getValueFromConfigFile( "is_all_net_download", true );
		if ( NetUtils.isWifiContected( moContext ) )
		{
			return lbAllNet || (Boolean) loConfig.getValueFromConfigFile( "iswifi_download", true );
		}
		if ( NetUtils.isNetContected( moContext ) )
		{
			return ( lbAllNet || (Boolean) loConfig.getValueFromConfigFile( "is_ggg_download", true ) )
					&& (Boolean) loConfig.getValueFromConfigFile( "isAllowDownload", true );
		}
		return true;
	}

	private int FindWait( int aiKYID )
	{
		for ( int i = 0; i < moWaitList.size(); i++ )
		{
			if ( moWaitList.get( i ).miKYID == aiKYID )
			{
				return i;
			}
		}
		return -1;
	}

	/** 持有 moDownloaderMap 锁时调用 */
	private void RunDownload( AppDownInfo aoInfo )
	{
		File loTemp = new File( aoInfo.mstrLocalUrl + ".dl" );
		aoInfo.miDownSize = loTemp.exists() ? loTemp.length() : 0;
		SetDownState( aoInfo, AppDownInfo.DOWN_START );
		try
		{
			FileDownloader loDownloader = new FileDownloader( moDownApkHandler, aoInfo,
					new File( aoInfo.mstrLocalUrl ).getParentFile(), moDBManager, aoInfo.miFileSize );
			moDownloaderMap.put( Integer.valueOf( aoInfo.miKYID ), loDownloader );
			if ( aoInfo.miFileSize > 0 )
			{
				moJustStarted.add( Integer.valueOf( aoInfo.miKYID ) );
			}
			loDownloader.StartDownload( true );
		}
		catch ( Exception e )
		{
			moDownloaderMap.remove( Integer.valueOf( aoInfo.miKYID ) );
			aoInfo.miError = AppDownInfo.DOWN_ERROR_TYPE_OTHER;
			SetDownState( aoInfo, AppDownInfo.DOWN_ERROR );
		}
	}

	/** 写数据库状态并广播 E_DS_APK_DOWN */
	private void SetDownState( AppDownInfo aoInfo, int aiState )
	{
		aoInfo.mAppDownType = aiState;
		if ( aoInfo.miFileSize >= 1000 )
		{
			aoInfo.miProgress = (int) ( aoInfo.miDownSize / 1000 * 100 / ( aoInfo.miFileSize / 1000 ) );
		}
		if ( aoInfo.miAPKType != 1 )
		{
			moDBManager.UpdateDownAppInfo( aoInfo.miKYID, aoInfo.mstrLocalUrl, aoInfo.mstrDownUrl, aoInfo.mstrPositionInfo,
					aoInfo.mstrIconUrl, aiState, aoInfo.miFileSize, aoInfo.miDownSize );
		}
		SendMessage( ToDownResult( aoInfo ) );
	}

	private DSDownResult ToDownResult( AppDownInfo aoInfo )
	{
		DSDownResult loResult = new DSDownResult();
		loResult.miType = IDSManager.DS_TYPE.E_DS_APK_DOWN;
		loResult.miNetError = 1;
		loResult.miKyid = aoInfo.miKYID;
		loResult.miDownType = aoInfo.mAppDownType;
		loResult.miProgress = aoInfo.miProgress;
		loResult.miError = aoInfo.miError;
		loResult.miSpeed = (int) aoInfo.miSpeed;
		loResult.mstrPakageID = aoInfo.mstrPakageID;
		loResult.mstrName = aoInfo.mstrName;
		loResult.mstrLocalPath = aoInfo.mstrLocalUrl;
		loResult.miAPKType = aoInfo.miAPKType;
		loResult.mstrIconUrl = aoInfo.mstrIconUrl;
		loResult.mstrClassIDs.addAll( aoInfo.mstrClassIDs );
		return loResult;
	}

	/** 停止下载，广播 DOWN_STOP。abByNet：因网络设置暂停，网络允许时自动继续 */
	public void StopDown( int aiKYID, boolean abByNet )
	{
		AppDownInfo loInfo = null;
		synchronized ( moDownloaderMap )
		{
			FileDownloader loDownloader = moDownloaderMap.remove( Integer.valueOf( aiKYID ) );
			if ( loDownloader != null )
			{
				loDownloader.StopDownloading();
				loInfo = new AppDownInfo();
				loInfo.Copy( loDownloader.moDownInfo );
			}
			int liWait = FindWait( aiKYID );
			if ( liWait >= 0 )
			{
				loInfo = moWaitList.remove( liWait );
			}
			if ( loInfo != null )
			{
				File loTemp = new File( loInfo.mstrLocalUrl + ".dl" );
				loInfo.miDownSize = loTemp.exists() ? loTemp.length() : loInfo.miDownSize;
				SetDownState( loInfo, AppDownInfo.DOWN_STOP );
				if ( abByNet )
				{
					moWaitList.add( loInfo );
				}
			}
			StartNextWait();
		}
	}

	public void StopAllDown( ArrayList<Integer> aoKYIDList )
	{
		for ( Integer loID : new ArrayList<Integer>( aoKYIDList ) )
		{
			StopDown( loID.intValue(), false );
		}
	}

	/** 删除下载记录和文件 */
	public void DeleteDown( String astrPakageID )
	{
		AppDownInfo loInfo = moDBManager.GetDownAppInfo( astrPakageID );
		if ( loInfo == null )
		{
			return;
		}
		synchronized ( moDownloaderMap )
		{
			FileDownloader loDownloader = moDownloaderMap.remove( Integer.valueOf( loInfo.miKYID ) );
			if ( loDownloader != null )
			{
				loDownloader.StopDownloading();
			}
			int liWait = FindWait( loInfo.miKYID );
			if ( liWait >= 0 )
			{
				moWaitList.remove( liWait );
			}
			StartNextWait();
		}
		moDBManager.DeleteDownAppInfo( astrPakageID );
		new File( loInfo.mstrLocalUrl + ".dl" ).delete();
		if ( loInfo.mAppDownType != AppDownInfo.DOWN_INSTALL )
		{
			new File( loInfo.mstrLocalUrl ).delete();
		}
	}

	/** FileDownloader 出错时写回数据库 */
	public void UpdateDownDB( AppDownInfo aoInfo )
	{
		if ( aoInfo == null || aoInfo.miAPKType == 1 )
		{
			return;
		}
		moDBManager.UpdateDownAppInfo( aoInfo.miKYID, aoInfo.mstrLocalUrl, aoInfo.mstrDownUrl, aoInfo.mstrPositionInfo,
				aoInfo.mstrIconUrl, aoInfo.mAppDownType, aoInfo.miFileSize, aoInfo.miDownSize );
	}

	/** 持有 moDownloaderMap 锁时调用 */
	private void StartNextWait()
	{
		if ( !IsDownAllowed() )
		{
			return;
		}
		for ( int i = 0; i < moWaitList.size() && moDownloaderMap.size() < MAX_DOWNLOADING; )
		{
			RunDownload( moWaitList.remove( i ) );
		}
	}

	/** 下载设置或WIFI状态改变 */
	public void DownChangeWifi()
	{
		DownChangeNet();
	}

	/** 移动网络下载设置改变 */
	public void DownChange2G()
	{
		DownChangeNet();
	}

	/** 按当前网络和设置暂停或继续下载；因网络暂停的下载留在等待队列，网络允许时继续 */
	private void DownChangeNet()
	{
		ArrayList<Integer> loStop = new ArrayList<Integer>();
		synchronized ( moDownloaderMap )
		{
			if ( IsDownAllowed() )
			{
				StartNextWait();
				return;
			}
			loStop.addAll( moDownloaderMap.keySet() );
		}
		for ( Integer loID : loStop )
		{
			StopDown( loID.intValue(), true );
		}
	}

	public List<AppDownInfo> GetSelfFolderLocalList( int aiNaviID )
	{
		ArrayList<AppDownInfo> loRet = new ArrayList<AppDownInfo>();
		if ( moDBManager == null )
		{
			return loRet;
		}
		ArrayList<AppDownInfo> loList = moDBManager.GetAllDownAppInfo();
		if ( loList != null )
		{
			for ( AppDownInfo loInfo : loList )
			{
				if ( loInfo.mstrClassIDs.contains( Integer.valueOf( aiNaviID ) ) )
				{
					loRet.add( loInfo );
				}
			}
		}
		return loRet;
	}

	public String GetIconDownUrlFromDownList( int aiKYID )
	{
		if ( moDBManager == null )
		{
			return "";
		}
		AppDownInfo loInfo = moDBManager.GetDownAppInfo( aiKYID );
		return loInfo == null ? "" : loInfo.mstrIconUrl;
	}

	// ------------------------------------------------------------------ 升级、反馈、清理桌面

	/** 把已安装的包和版本号发给服务器，得到有新版本的应用 → E_DS_APPVERCHECK / AppUpdateResult */
	public void AppUpdateCheck( IDSCallBack aoCallBack )
	{
		mbHasUpdate = true;
		StringBuilder loApps = new StringBuilder();
		for ( PackageInfo loInfo : GetPackageManager().getInstalledPackages( 0 ) )
		{
			if ( loApps.length() > 0 )
			{
				loApps.append( ',' );
			}
			loApps.append( loInfo.packageName ).append( ':' ).append( loInfo.versionCode );
		}
		AddDSJob( IDSManager.DS_TYPE.E_DS_APPVERCHECK, GetServerUrl() + "update/check", new String[] { "apps" },
				new String[] { loApps.toString() }, aoCallBack );
	}

	private void OnAppUpdate( DSJob aoJob, JSONObject aoJson )
	{
		AppUpdateResult loResult = new AppUpdateResult();
		loResult.miType = aoJob.miType;
		JSONArray loApps = aoJson == null ? null : aoJson.optJSONArray( "apps" );
		if ( loApps != null )
		{
			for ( int i = 0; i < loApps.length(); i++ )
			{
				AppUpdateInfo loInfo = new AppUpdateInfo();
				ParseApp( loApps.optJSONObject( i ), loInfo );
				loResult.moAppUpdateList.add( loInfo );
			}
			loResult.miNetError = 1;
			moAppUpdateList = new ArrayList<AppUpdateInfo>( loResult.moAppUpdateList );
		}
		else
		{
			mbHasUpdate = false;
		}
		PostResult( aoJob.mpCallback, loResult, true );
	}

	public ArrayList<AppUpdateInfo> GetAppUpdateList()
	{
		return moAppUpdateList;
	}

	/** 已经检查过（或正在检查）应用升级 */
	public boolean GetHasUpdate()
	{
		return mbHasUpdate;
	}

	/** 桌面自身的新版本 → E_DS_QSVERCHECK / QSUpdateResult（也广播给监听者） */
	public void SelfUpdateCheck( IDSCallBack aoCallBack )
	{
		int liCode = 0;
		try
		{
			liCode = GetPackageManager().getPackageInfo( moContext.getPackageName(), 0 ).versionCode;
		}
		catch ( Exception e )
		{
		}
		AddDSJob( IDSManager.DS_TYPE.E_DS_QSVERCHECK, GetServerUrl() + "update/self?code=" + liCode + "&version="
				+ Enc( GetQSVersion() ), null, null, aoCallBack );
	}

	private void OnSelfUpdate( DSJob aoJob, JSONObject aoJson )
	{
		QSUpdateResult loResult = new QSUpdateResult();
		synchronized ( moQSUpdateResult )
		{
			if ( aoJson != null )
			{
				String lstrOldUrl = moQSUpdateResult.mstrDownUrl;
				moQSUpdateResult.miNetError = 1;
				moQSUpdateResult.mbHasUpdate = aoJson.optBoolean( "hasUpdate" );
				moQSUpdateResult.mstrVer = aoJson.optString( "version" );
				moQSUpdateResult.mstrDownUrl = aoJson.optString( "downUrl" );
				moQSUpdateResult.mstrMD5 = aoJson.optString( "md5" );
				moQSUpdateResult.miSize = aoJson.optInt( "size" );
				if ( !moQSUpdateResult.mstrDownUrl.equals( lstrOldUrl ) )
				{
					moQSUpdateResult.mbDownFinish = false;
					moQSUpdateResult.mstrLocalFile = GetLocalPath( 1 ) + "/QSLauncher_" + moQSUpdateResult.mstrVer + ".apk";
					moQSUpdateResult.mbDownFinish = new File( moQSUpdateResult.mstrLocalFile ).exists();
				}
			}
			moQSUpdateResult.miType = aoJob.miType;
			loResult.Copy( moQSUpdateResult );
			if ( aoJson == null )
			{
				loResult.miNetError = -1;
			}
		}
		PostResult( aoJob.mpCallback, loResult, true );
	}

	/** 上次自身升级检查的结果，不为null */
	public QSUpdateResult GetQSUpdateResult()
	{
		QSUpdateResult loResult = new QSUpdateResult();
		synchronized ( moQSUpdateResult )
		{
			loResult.Copy( moQSUpdateResult );
		}
		return loResult;
	}

	public String GetQSVersion()
	{
		try
		{
			return GetPackageManager().getPackageInfo( moContext.getPackageName(), 0 ).versionName;
		}
		catch ( Exception e )
		{
			return "";
		}
	}

	/** 下载桌面的新版本（miAPKType 1，不写下载表） */
	public void DownQS()
	{
		AppDownInfo loInfo = new AppDownInfo();
		synchronized ( moQSUpdateResult )
		{
			if ( !moQSUpdateResult.mbHasUpdate || moQSUpdateResult.mbIsDowning || moQSUpdateResult.mbDownFinish )
			{
				return;
			}
			moQSUpdateResult.mbIsDowning = true;
			loInfo.miKYID = -1;
			loInfo.miAPKType = 1;
			loInfo.mstrPakageID = moContext.getPackageName();
			loInfo.mstrName = "QSLauncher";
			loInfo.mstrDownUrl = moQSUpdateResult.mstrDownUrl;
			loInfo.mstrPakageMD5 = moQSUpdateResult.mstrMD5;
			loInfo.miFileSize = moQSUpdateResult.miSize;
			loInfo.mstrDisplayVersion = moQSUpdateResult.mstrVer;
			loInfo.mstrLocalUrl = moQSUpdateResult.mstrLocalFile;
			loInfo.mstrPositionInfo = "0_0_qs";
		}
		synchronized ( moDownloaderMap )
		{
			RunDownload( loInfo );
		}
	}

	/** 意见反馈 */
	public void GiveSuggestion( String astrContent, String astrPhoneOrQQ )
	{
		AddDSJob( IDSManager.DS_TYPE.E_DS_SUGGEST, GetServerUrl() + "feedback", new String[] { "content", "contact" },
				new String[] { astrContent, astrPhoneOrQQ }, null );
	}

	/**
	 * 清理桌面：向服务器查询每个已安装应用的分类，按分类（网络文件夹）存入下载表（状态 DOWN_INSTALL），
	 * LogicLayer 通过 GetSelfFolderLocalList 读取。进度 0..100 广播 E_DS_CLEANDESKTOPPROGRESS，失败时 miNetError -1。
	 */
	public void CleanDeskTop()
	{
		SendCleanProgress( 0, 1 );
		StringBuilder loPackages = new StringBuilder();
		Intent loIntent = new Intent( Intent.ACTION_MAIN, null );
		loIntent.addCategory( Intent.CATEGORY_LAUNCHER );
		for ( ResolveInfo loInfo : GetPackageManager().queryIntentActivities( loIntent, 0 ) )
		{
			String lstrPakage = loInfo.activityInfo.packageName;
			if ( lstrPakage.equals( moContext.getPackageName() ) || loPackages.indexOf( lstrPakage + "," ) >= 0 )
			{
				continue;
			}
			loPackages.append( lstrPakage ).append( ',' );
		}
		AddDSJob( IDSManager.DS_TYPE.E_DS_CLEANDESKTOPPROGRESS, GetServerUrl() + "category", new String[] { "packages" },
				new String[] { loPackages.toString() }, null );
	}

	private void SendCleanProgress( int aiProgress, int aiNetError )
	{
		CleanDesktopProgressResult loResult = new CleanDesktopProgressResult();
		loResult.miType = IDSManager.DS_TYPE.E_DS_CLEANDESKTOPPROGRESS;
		loResult.miProgress = aiProgress;
		loResult.miNetError = aiNetError;
		SendMessage( loResult );
	}

	private void OnCleanDesk( JSONObject aoJson )
	{
		JSONArray loList = aoJson == null ? null : aoJson.optJSONArray( "categories" );
		if ( loList == null )
		{
			SendCleanProgress( 0, -1 );
			return;
		}
		synchronized ( moCleanDeskMap )
		{
			moCleanDeskMap.clear();
		}
		int liCount = loList.length();
		for ( int i = 0; i < liCount; i++ )
		{
			JSONObject loItem = loList.optJSONObject( i );
			String lstrPakage = loItem.optString( "package" );
			int liClassID = loItem.optInt( "classId" );
			synchronized ( moCleanDeskMap )
			{
				moCleanDeskMap.put( lstrPakage, Integer.valueOf( liClassID ) );
			}
			ResolveInfo loResolve = liClassID > 0 ? ResolveActivity( lstrPakage, "" ) : null;
			if ( loResolve != null && moDBManager.GetDownAppInfo( lstrPakage ) == null )
			{
				AppDownInfo loInfo = new AppDownInfo();
				int liKYID = loItem.optInt( "kyid" );
				loInfo.miKYID = liKYID != 0 ? liKYID : -1 - ( lstrPakage.hashCode() & 0x3fffffff );
				loInfo.mstrPakageID = lstrPakage;
				loInfo.mstrActivityName = loResolve.activityInfo.name;
				loInfo.mstrName = String.valueOf( loResolve.loadLabel( GetPackageManager() ) );
				loInfo.mstrClassIDs.add( Integer.valueOf( liClassID ) );
				loInfo.mstrLocalUrl = "";
				moDBManager.AddAppDownInfo( loInfo );
				moDBManager.UpdateDownAppState( loInfo.miKYID, AppDownInfo.DOWN_INSTALL );
			}
			int liProgress = ( i + 1 ) * 100 / liCount;
			if ( liProgress < 100 )
			{
				SendCleanProgress( liProgress, 1 );
			}
		}
		SendCleanProgress( 100, 1 );
	}

	/** 清理桌面得到的分类：包名 -> 网络文件夹ID（0 为未知） */
	public HashMap<String, Integer> GetCleanDeskClassMap()
	{
		synchronized ( moCleanDeskMap )
		{
			return new HashMap<String, Integer>( moCleanDeskMap );
		}
	}

	/** 下载进度消息（FileDownloader 发来 AppDownInfo）→ E_DS_APK_DOWN 广播 */
	public class DownApkHandler extends Handler
	{
		public DownApkHandler( Looper aoLooper )
		{
			super( aoLooper );
		}

		@Override
		public void handleMessage( Message msg )
		{
			if ( !( msg.obj instanceof AppDownInfo ) )
			{
				return;
			}
			AppDownInfo loInfo = new AppDownInfo();
			loInfo.Copy( (AppDownInfo) msg.obj );
			loInfo.mstrClassIDs.clear();
			loInfo.mstrClassIDs.addAll( ( (AppDownInfo) msg.obj ).mstrClassIDs );
			if ( moJustStarted.remove( Integer.valueOf( loInfo.miKYID ) ) && loInfo.mAppDownType == AppDownInfo.DOWN_PROGRESS )
			{
				return;
			}
			if ( loInfo.mAppDownType == AppDownInfo.DOWN_SUCCESS || loInfo.mAppDownType == AppDownInfo.DOWN_ERROR )
			{
				synchronized ( moDownloaderMap )
				{
					moDownloaderMap.remove( Integer.valueOf( loInfo.miKYID ) );
					StartNextWait();
				}
				if ( loInfo.miAPKType == 1 )
				{
					synchronized ( moQSUpdateResult )
					{
						moQSUpdateResult.mbIsDowning = false;
						moQSUpdateResult.mbDownFinish = loInfo.mAppDownType == AppDownInfo.DOWN_SUCCESS;
						moQSUpdateResult.mstrLocalFile = loInfo.mstrLocalUrl;
					}
				}
			}
			SendMessage( ToDownResult( loInfo ) );
		}
	}
}
