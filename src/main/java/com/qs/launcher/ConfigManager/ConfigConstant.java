/*
 * Holds fixed values shared across the launcher. These are loading-screen state codes (0 loading,
 * 1 success, 2 network off), with 3 and 4 protected so only this package and subclasses see them.
 * It also holds string keys for flags and settings in the config store named by CONFIGFILENAME,
 * reference screen sizes and density thresholds, and content provider URIs with selection clauses
 * for unread messages and missed calls.
 */
package com.qs.launcher.ConfigManager;

/**
 * 配置程序启动过程中，各常量值的设置
 */
public class ConfigConstant {

	/**
	 * 加载程序中,网络未连接时需要显示的信息
	 */
	public static final int LOADINGLAUNCHENETOFF = 2;

	/**
	 * 加载界面中显示的状态-加载中
	 */
	public static final int LOADINGLAUNCHERPROGRESS = 0;
	/**
	 * 加载界面中显示的状态-加载成功
	 */
	public static final int LOADINGLAUNCHERSUCESS = 1;
	/**
	 * 加载界面中显示的状态-加载暂停，需要提醒用户并提供二次加载的接口
	 */
	protected static final int LOADINGLAUNCHERETRY = 3;
	/**
	 * 加载界面中显示的状态-不更新数据
	 */
	protected static final int LOADINGLAUNCHERESKIP = 4;
	//最近安装时间
	public static final String LASTEST_INSTALLTIME = "LastestInstallTime";

	/**
	 * Unlike most keys this one is not final, so any code can reassign it, and readers and writers
	 * must then agree on the new string or they look up different entries.
	 */
	public static String KEY_ISDEFAULTSELECTORAPPBUTTONON = "isdefaultSelectorAppButtonOn";
	/**
	 * 是否进行自动下载
	 */
	public static final String KEY_AUTODOWNLOAD = "isAutoDownload";


	/**
	 * 是否第一次进入程序
	 */
	public static final String KEY_FIRSTENTER = "isFirstEnter";

	/**
	 * 第一次下载，下载管理界面
	 */
	public static final String KEY_FIRST_DOWN = "isFirstDown";

	/**
	 * 是否震动
	 */
	public static final String KEY_IS_VIRBRATE = "isVirbrate";

	/**
	 * 是否静音
	 */
	public static final String KEY_IS_SILENT = "isSilent";

	/**
	 * 是否允许广域网下载
	 */
	public static final String KEY_ALLOWDOWNLOAD = "isAllowDownload";
	/**
	 * 弹窗提醒新版本是否显示过
	 */
	public static final String KEY_APP_UPDATE = "isAppUpdate";

	/**
	 * 第二次后的进入是否显示过
	 */
	public static final String KEY_IS_SIX_SHOWED = "isSixShowed";

	/**
	 * 弹窗提醒桌面新版本是否显示过
	 */
	public static final String KEY_NEWDESKTOP_VERSION = "isRemindDesktopNewVersion";
	/**
	 * The key strings are what the store holds, so renaming a constant is harmless, but changing
	 * its string leaves values already saved under the old one unread.
	 */
	public static final String KEY_IS_LOAD_RECENT = "isLoadRecent";
	/**
	 * 弹窗tip第一次提醒
	 */
	public static final String KEY_IS_FOUR_SHOWED = "isFourShowed";
	/**
	 * 弹窗tip第二次提醒
	 */
	public static final String KEY_IS_FIVE_SHOWED = "isFiveShowed";
	/**
	 * 是否可编辑码
	 */
	public static final String KEY_EDITOR = "isEditor";
	//首次网络错误
	public static final String KEY_IS_FIRST_NET_ERROR = "key_is_first_net_error";
	// app自动更新
	public static final String KEY_AUTOUPDATE = "isAutoUpdate";
	// app安装成功
	public static final String KEY_APP_INSTALLED = "isRemindAppInstalled";
	//配置文件路径
	public static final String CONFIGFILENAME = "config";
	// 是否是默认桌面
	public static final String KEY_IS_DEFAULR_LAUNCHER = "key_is_defaulr_launcher";
	/**
	 * 检查版本是否可点击
	 */
	public static final String KEY_IS_CHECK_VERSION_CLICKABLE = "is_check_version_clickable";

	/**
	 * 保存屏幕参数信息
	 */
	public static final String KEY_SCREEN_WIDTH = "valueof_scren_width";
	/**
	 * These screen keys follow the pattern of KEY_SCREEN_WIDTH, and their names match the width,
	 * height, status bar and bottom heights and DisplayMetrics held by ScreenMetrics.
	 */
	public static final String KEY_SCREEN_HEIGHT = "valueof_scren_height";
	public static final String KEY_SCREEN_STATUBAR = "valueof_scren_statubar";
	public static final String KEY_SCREEN_BOTTOM = "valueof_scren_bottom";
	/**
	 * Its string spells screen in full while the three above use scren, so lookups should go
	 * through the constants rather than retyped strings.
	 */
	public static final String KEY_SCREEN_METRICS = "valueof_screen_metrics";//传递屏幕物理信息


	/**
	 * 每个mode在加载时候读取application的方式是一致的，这个标记用来写入是读取文件的方式
	 */
	public static final int PRIVATE_MODE = 0;
	/**
	 * 标准屏幕大小 (用于图标尺寸判定)
	 */
	public static final int MEDIUM_SCREEN_WIDTH = 700;
	/**
	 * With MEDIUM_SCREEN_WIDTH this gives a 700 by 1024 reference size.
	 */
	public static final int MEDIUM_SCREEN_HEIGHT = 1024;

	/**
	 * 屏幕密度判定值
	 */
	public static final int HIGH_DENSITY = 240;
	/**
	 * 240 and 160 are the DisplayMetrics densityDpi values for high and medium density, so a
	 * densityDpi of 320 ranks above HIGH_DENSITY.
	 */
	public static final int MEDIUM_DENSITY = 160;

	/**
	 * 联系人搜索
	 */
	public static final String IS_CVIB_SEARCH_CONTACT = "is_cvib_search_contact";
	/**
	 * 短信搜索
	 */
	public static final String IS_CVIB_SEARCH_SMS = "is_cvib_search_sms";
	/**
	 * 音乐搜索
	 */
	public static final String IS_CVIB_SEARCH_MUSIC = "is_cvib_search_music";
	/**
	 * 视频搜索
	 */
	public static final String IS_CVIB_SEARCH_VIDEO = "is_cvib_search_video";
	/**
	 * 联系人通话记录
	 */
	public static final String IS_CSVT_CALL_RECENT_CONTACT = "is_csvt_call_recent_contact";
	/**
	 * 最近安装
	 */
	public static final String IS_CSVT_CALL_RECENT_INSTALL = "is_csvt_call_recent_install";
	/**
	 * 手机使用
	 */
	public static final String IS_CSVT_CALL_RECENT_USE = "is_csvt_call_recent_use";

	/** 新手指导条 */
	public static final String IS_NEW_GUIDE_SHOWING 	= "is_new_guide_showing";

	/** 新手指导 搜索 */
	public static final String ISFIRST_GUIDE_SEARCH 	= "isfirst_guide_search";
	/**
	 * 新手指导 更多应用
	 */
	public static final String ISFIRST_GUIDE_MORE_APP 	= "isfirst_more_app";
	/**
	 * 新手指导 长按图标跳出移动删除
	 */
	public static final String ISFIRST_GUIDE_MENU 		= "isfirst_guide_menu";
	/**
	 * 新手指导 本地应用
	 */
	public static final String ISFIRST_GUIDE_LOCAL_APP 	= "isfirst_guide_local_app";
	/**
	 * 是否已添加工具文件夹
	 */
	public static final String IS_ADDED_TOOLS_FOOLDER 		= "is_added_tools_folder";
	/**
	 * 是否显示图标下名字
	 */
	public static final String IS_ICON_NAME_VISIABLE_ON 	= "is_icon_name_visiable_on";
	/**
	 * 新手指导 更多应用市场
	 */
	public static final String ISFIRST_GUIDE_MORE_MARKET 	= "isfirst_more_market";
	/**
	 * 新手指导 打开文件夹
	 */
	public static final String ISFIRST_GUIDE_OPEN_FOLDER 	= "isfirst_open_folder";
	/**
	 * 是否只在WIFI下下载
	 */
	public static final String ISWIFI_DOWNLOAD 					= "iswifi_download";
	/**
	 * These two keys have distinct strings, so they hold independent entries.
	 */
	public static final String IS_GGG_DOWNLOAD 					= "is_ggg_download";
	public static final String IS_GGGG_DOWNLOAD 				= "is_gggg_download";
	/**
	 * 所有网络下载
	 */
	public static final String IS_ALL_NET_DOWNLOAD_TEMP 			= "is_all_net_download";
	/**
	 * 默认浏览器开关
	 */
	public static final String IS_DEFAULT_BROWSER_ON 			= "is_default_browser_on";
	/**
	 * 是否安装到SD开关
	 */
	public static final String IS_SCLIENT_INSTALL_ON 			= "is_sclient_install_on";
	/**
	 * 默认桌面开关
	 */
	public static final String IS_DEFAULT_LAUNCHER_ON 			= "is_default_launcher_on";
	/**
	 * 是否显示未读消息
	 */
	public static final String IS_UNREAD_MSG_ON 				= "is_unread_msg_on";

	/**
	 * sms 未读的短信，type=1 消息接收。 read=0 未读
	 */
	public static final String UNREAD_SMS_SELECTION = "type=1 AND read=0";
	/**
	 * Base URI of the SMS content provider; querying it with UNREAD_SMS_SELECTION as the where
	 * clause returns received, unread messages.
	 */
	public static final String CONTENT_URI_SMS = "content://sms";
	 /**
	   *未接来电,type=3 未接来电， new = 1 未标记
	   */
	 public static final String MISS_CALL_SELECTION = "type=3 AND new=1";
	 /**
	  * URI prefix for the combined MMS and SMS conversations provider.
	  */
	 public static final String STR_CHANGE_SMS_UTI = "content://mms-sms/conversations/";
	 /**
	  * Neither this nor CONTENT_URI_MMS is final, so both can change at run time; together they
	  * select unread messages in the MMS inbox.
	  */
	 public static String UNREAD_MMS_SELECTION = "read=0";
	 public static String CONTENT_URI_MMS = "content://mms/inbox";

	 /**
	   *控制是否在网络搜索页面进行设置
	   */
	public static final String IS_SEARCH_NET_APP_ACTIVITY_SETTING_SEARCH = "is_search_net_app_activity_setting_search";

	 /**
	    * 是否显示过欢迎界面
	    */
	public static final String IS_HAS_SHOWED_WELCOME = "is_has_showed_welcom";
}
