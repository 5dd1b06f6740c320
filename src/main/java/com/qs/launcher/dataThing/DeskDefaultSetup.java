/*
 * Maps ten fixed identifier strings to the launcher's default-app shortcuts and decides which
 * installed app each one opens. A singleton built from the Launcher context fills the shared
 * static index once, and StartActivity looks up an identifier and hands it to a starter method.
 * For telephone, contact, message and browser, the starter first reads a saved "package|class"
 * choice from ConfigManager. Without one, it collects candidate apps from PackageManager through
 * GetMaybeDefaultAppList, launches the app directly when there is exactly one, and otherwise opens
 * the selector dialog. IsSelfDefaultApp and IsDefaultAppByPackageName let callers compare a
 * candidate with the saved choice or with the system's resolved handler.
 */
package com.qs.launcher.dataThing;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.Toast;

import com.qs.launcher.AllAppsList;
import com.qs.launcher.ConfigManager.AlertDefaultSelectorAppDialog;
import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.Launcher;
import com.qs.launcher.common.NetUtils;
import com.qs.launcher.data.SelfResoveInfo;
import com.qs.launcher.setting.SettingActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 设置默认应用
 */
public class DeskDefaultSetup {

	/**
	 * Single shared instance, created by Instance(Context) and cleared again when that method is
	 * passed null.
	 */
	private static DeskDefaultSetup instance=null;
	/**
	 * Static, so it outlives the singleton: it maps each identifier to one of the START_ codes and
	 * is filled only while empty.
	 */
	static final HashMap<String, Integer> sPackageIndex = new HashMap<String, Integer>();
	/**
	 * Kept so that a second click while the chooser is still showing does not stack another dialog
	 * on top of it.
	 */
	private Dialog dialogForDefaultAppClicked;
	private Launcher mLauncher;
	/**
	 * These codes are both the values stored in sPackageIndex and the switch labels in every
	 * dispatcher below, so each must stay distinct.
	 */
	private final int START_CAMERA = 1;
	private final int START_VIDEO = 2;
	private final int START_CLEANDESK = 3;
	private final int START_IMAGE = 4;
	private final int START_TELE = 5;
	private final int START_MSG = 6;
	private final int START_CONTRACT = 7;
	private final int START_BROWSER = 8;
	private final int START_ALLAPP = 9;
	private final int START_SETTING = 10;
	
	/**
	 * These identifiers are not installed packages; each is the key for sPackageIndex and also the
	 * key under which ConfigManager stores the user's chosen app.
	 */
	public final String DEFAULT_CAMERA_PACKAGENAME = "com.qs.default.camera";
	public final String DEFAULT_VIDEO_PACKAGENAME = "com.qs.default.video";
	public final String DEFAULT_CLEANDESK_PACKAGENAME = "com.qs.default.cleandesk";
	public final String DEFAULT_IMAGE_PACKAGENAME = "com.qs.default.image";
	public final String DEFAULT_SETTING_PACKAGENAME = "com.qs.default.setting";
	public final String DEFAULT_TELEPHONE_PACKAGENAME = "com.qs.default.telephone";
	public final String DEFAULT_MESSAGE_PACKAGENAME = "com.qs.default.message";
	public final String DEFAULT_CONTRACT_PACKAGENAME = "com.qs.default.contract";
	public final String DEFAULT_BROWSER_PACKAGENAME = "com.qs.default.browser";
	public final String DEFAULT_ALLAPP_PACKAGENAME = "com.qs.default.allapp";
	
	/**
	 * Private, so callers must go through Instance(Context), which guarantees the context and the
	 * index are set.
	 */
	private DeskDefaultSetup(Context context) {
		super();
		Init(context);
	}
	
	private void Init(Context context) {
		// The cast requires the context to be a Launcher, otherwise it throws ClassCastException;
		// once set, the first Launcher is kept.
		if (mLauncher==null) mLauncher = (Launcher)context;
		// Because the map is static, it is filled once per process even if the singleton is reset
		// and rebuilt.
		if (sPackageIndex.size() <= 0) InitDefaultMap();
	}
	
	private void InitDefaultMap() {
		sPackageIndex.put(DEFAULT_CAMERA_PACKAGENAME, START_CAMERA);
		sPackageIndex.put(DEFAULT_VIDEO_PACKAGENAME, START_VIDEO);
		sPackageIndex.put(DEFAULT_CLEANDESK_PACKAGENAME, START_CLEANDESK);
		sPackageIndex.put(DEFAULT_IMAGE_PACKAGENAME, START_IMAGE);
		sPackageIndex.put(DEFAULT_TELEPHONE_PACKAGENAME, START_TELE);
		sPackageIndex.put(DEFAULT_MESSAGE_PACKAGENAME, START_MSG);
		sPackageIndex.put(DEFAULT_CONTRACT_PACKAGENAME, START_CONTRACT);
		sPackageIndex.put(DEFAULT_BROWSER_PACKAGENAME, START_BROWSER);
		sPackageIndex.put(DEFAULT_ALLAPP_PACKAGENAME, START_ALLAPP);
		sPackageIndex.put(DEFAULT_SETTING_PACKAGENAME, START_SETTING);
	}
	
	/**
	 * A null context clears the singleton and returns null, so Instance() also returns null until
	 * a context is passed again; otherwise the instance is created once under the class lock.
	 */
	public static DeskDefaultSetup Instance(Context parentContext) {
		if (parentContext == null) {
			instance = null;
		}else {
			if (instance == null) {
				synchronized (DeskDefaultSetup.class) {
					if (instance == null) {
						instance = new DeskDefaultSetup(parentContext);
					}
				}
				// The constructor already ran Init, so this second call finds both fields set and
				// changes nothing.
				instance.Init(parentContext);
			}
		}
		return instance;
	}
	
	/**
	 * Returns whatever the last Instance(Context) call left behind, which is null before the first
	 * call or after a reset.
	 */
	public static DeskDefaultSetup Instance() {
		return instance;
	}
	
	/**
	 * The identifier must be a key of sPackageIndex: for any other string get returns null and
	 * unboxing it into int throws NullPointerException. Message and browser share StartDefaultApp,
	 * and video does nothing.
	 */
	public void StartActivity(String strDefaultPackage) {
		int nIndex = sPackageIndex.get(strDefaultPackage);
		switch (nIndex) {
		case START_CAMERA:
			StartCamera(strDefaultPackage);
			break;
		case START_VIDEO:
			StartVideo(strDefaultPackage);
			break;
		case START_CLEANDESK:
			// Either a data connection or Wi-Fi is enough; only when both checks fail does the
			// user get the toast instead of the cleanup dialog.
			boolean lbNetConnect = NetUtils.isNetContected(mLauncher);
			boolean lbWifiConnect = NetUtils.isWifiContected(mLauncher);
			if (!lbNetConnect && !lbWifiConnect) {
				Toast.makeText(mLauncher, "设备未连接网络，无法对应用分类整理", Toast.LENGTH_SHORT).show();
			}else {
				StartCleanDesk(strDefaultPackage);
			}
			break;
		case START_IMAGE:
			StartImage(strDefaultPackage);
			break;
		case START_TELE:
			StartCall(strDefaultPackage);
			break;
		case START_MSG:
			StartDefaultApp(strDefaultPackage);
			break;
		case START_CONTRACT:
			StartContact(strDefaultPackage);
			break;
		case START_ALLAPP:
			// Opens the launcher's own all-apps view, passing null because no view triggered the
			// call.
			mLauncher.onClickAllAppsButton(null);
			break;
		case START_BROWSER:
			StartDefaultApp(strDefaultPackage);
			break;
		case START_SETTING:
			StartSetting(strDefaultPackage);
			break;
		}
	}
	
	public void StartCamera(String strPackageName) {
		// 启动相机
		if (AllAppsList.sCameraIntent != null) {
			// Uses the camera intent that AllAppsList prepared; when none was found, the click
			// does nothing.
			mLauncher.startActivity(AllAppsList.sCameraIntent);
		}
	}
	
	public void StartSetting(String strPackageName) {
		// 系统设置
		Intent intent = new Intent();
		// The explicit class opens the launcher's own SettingActivity rather than the system
		// settings screen.
		intent.setClass(mLauncher, SettingActivity.class);
		mLauncher.startActivity(intent);
	}
	
	public void StartVideo(String strPackageName) {
	}
	
	public void StartCleanDesk(String strPackageName) {
		// 久久桌面整理
		Dialog loadingCleanupDialog = null;
		if ((loadingCleanupDialog == null) || (!loadingCleanupDialog.isShowing())) {
			// The anonymous subclass only supplies an empty callback; the dialog's
			// showLoadingCleanupDialog does the actual work.
			new AlertDefaultSelectorAppDialog(mLauncher) {
				@Override
				public void onCustomDialogCallBack(DialogInterface dialog, int which) {
				}
			}.showLoadingCleanupDialog(mLauncher, false);
		}
	}
	
	public void StartImage(String strPackageName) {
		// 久久相册
		if (AllAppsList.sImageIntent != null) {
			// Same pattern as the camera: the gallery intent comes from AllAppsList and a null
			// intent means nothing happens.
			mLauncher.startActivity(AllAppsList.sImageIntent);
		}
	}
	
	/**
	 * 获取保存的本地配置信息，查看是否有设置过默认应用
	 * @param strPackageName 包名
	 * @return
	 */
	private Intent GetSelfDefaultApp(String strPackageName) {
		// The saved value is keyed by the identifier and read as "" when nothing was saved; a
		// saved value must contain '|' for the split below to work.
		String lstrIntentUri = (String) ConfigManager.Instance()
				.getValueFromConfigFile(strPackageName, "");
		Intent intent = null;
		if (!lstrIntentUri.equalsIgnoreCase("")) {
			int liPos = lstrIntentUri.indexOf("|");
			// Splits at the first '|', e.g. "a.b|a.b.Main" gives package "a.b" and class
			// "a.b.Main".
			String lstrPackageName = lstrIntentUri.substring(0, liPos);
			String lstrClassName = lstrIntentUri.substring(liPos + 1,
					lstrIntentUri.length());
			ComponentName lComponentName = new ComponentName(lstrPackageName, lstrClassName);
			// GetIntent can return null for the generic branch when the package no longer has a
			// launch intent, and that null then means "not configured" to the callers.
			intent = GetIntent(lComponentName, strPackageName);
		}
		return intent;
	}
	
	/**
	 * 判断选择的应用是否为默认应用
	 * @param astrPakageName 包名
	 * @param aoInfo
	 * @return boolean 选择的是否默认应用
	 */
	public boolean IsSelfDefaultApp(String astrPakageName, SelfResoveInfo aoInfo) {
		boolean result = false;

		// Reads the same "package|class" value as GetSelfDefaultApp; an empty value means no
		// choice was saved, so the result stays false.
		String lstrIntentUri = (String) ConfigManager.Instance().getValueFromConfigFile(astrPakageName, "");
		if (!lstrIntentUri.equalsIgnoreCase("")) { // 说明以前配置信息里面设置过
			int liPos = lstrIntentUri.indexOf("|");
			String lstrPackageName = lstrIntentUri.substring(0, liPos);
			String lstrClassName = lstrIntentUri.substring(liPos + 1, lstrIntentUri.length());
			// Both parts must match, ignoring case, so a different activity in the same package
			// does not count as the saved default; aoInfo and its two fields must be non-null.
			if (aoInfo.mstrPakageID.equalsIgnoreCase(lstrPackageName) && aoInfo.mstrClassname.equalsIgnoreCase(lstrClassName)) {
				result = true;
			}
		}

		return result;
	}
	
	/**
	 * 获取系统默认应用Intent
	 * @param strPackageName 包名
	 * @return
	 */
	private Intent GetSysDefaultApp(String strPackageName) {
		int nIndex = sPackageIndex.get(strPackageName);
		Intent iMsg = null;
		// Only telephone, message, contact and browser produce an intent; every other identifier
		// leaves iMsg null.
		switch (nIndex) {
		case START_CAMERA:
			break;
		case START_VIDEO:
			break;
		case START_IMAGE:
			break;
		case START_TELE:
			iMsg = new Intent();
			iMsg.setAction(Intent.ACTION_DIAL);
			Launcher.mPackageManager.resolveActivity(iMsg, PackageManager.MATCH_DEFAULT_ONLY);
			break;
		case START_MSG:
			iMsg = new Intent(Intent.ACTION_MAIN);
			iMsg.addCategory(Intent.CATEGORY_DEFAULT);
			// MMS
            iMsg.setType("vnd.android-dir/mms-sms");
            Launcher.mPackageManager.resolveActivity(iMsg, PackageManager.MATCH_DEFAULT_ONLY);
			break;
		case START_CONTRACT:
			Intent iContract = new Intent ();
			iContract.setAction(Intent.ACTION_VIEW);
			iContract.setData(ContactsContract.Contacts.CONTENT_URI);
			Launcher.mPackageManager.resolveActivity(iContract, PackageManager.MATCH_DEFAULT_ONLY);
			iMsg = iContract;
			break;
		case START_BROWSER:
			Intent theIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.google.com"));
            Launcher.mPackageManager.resolveActivity(theIntent, 0);
            iMsg = theIntent;
			break;
		}
		return iMsg;
	}
	
	/**
	 * 通过ResolveInfo解析得到Intent
	 * @param aInfo
	 * @return
	 */
	private Intent GetIntentByResolveInfo(ResolveInfo aInfo) {
		// Builds the launcher-style intent for one resolved activity: an explicit component with
		// MAIN/LAUNCHER, plus NEW_TASK and RESET_TASK_IF_NEEDED so an existing task of that app is
		// brought forward rather than duplicated.
		ComponentName lComponentName = new ComponentName(
				aInfo.activityInfo.packageName, aInfo.activityInfo.name);
		Intent lIntent = new Intent(Intent.ACTION_MAIN);
		lIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		lIntent.setComponent(lComponentName);
		lIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		return lIntent;
	}
	public boolean isValidApps(String pkgname){
		// getLaunchIntentForPackage gives null when the package is not installed or has no
		// launchable main activity, so such packages count as invalid.
		if (Launcher.mPackageManager.getLaunchIntentForPackage(pkgname) != null) {
			return true;
		}
		return false;
	}
	/**
	 * 获取可能的默认应用列表
	 * @param astrPackageName Default前的标识
	 * @return 应用程序列表信息
	 */
	public List<SelfResoveInfo> GetMaybeDefaultAppList(String astrPackageName) {
		// Returns null for camera, video, image and any identifier without a case here; the four
		// handled cases each return a list that may be empty.
		int nIndex = sPackageIndex.get(astrPackageName);
		List<SelfResoveInfo> list = null;
		switch (nIndex) {
		case START_CAMERA:
			break;
		case START_VIDEO:
			break;
		case START_IMAGE:
			break;
		case START_TELE:
			Intent intentTemp = new Intent();  
			intentTemp.setAction(Intent.ACTION_DIAL);
			// Every activity that handles ACTION_DIAL and accepts the DEFAULT category becomes a
			// candidate.
			List<ResolveInfo> listResolve = Launcher.mPackageManager.queryIntentActivities(intentTemp, PackageManager.MATCH_DEFAULT_ONLY);
			list = ChangeToSelfResolveList(
					DEFAULT_TELEPHONE_PACKAGENAME,
					listResolve);
			break;
		case START_MSG:
			// 手动把第三方的处理短信填上，就可以了
			list = new ArrayList<SelfResoveInfo>();
			// The message list joins two queries. The first uses a fixed explicit component, so it
			// yields at most that one activity, and only when its app is installed. The second
			// finds the handlers of the mms-sms type.
			intentTemp = new Intent();
			Intent intentTemp2= new Intent();
			ComponentName cn02 = new ComponentName
					("com.google.android.talk", "com.google.android.talk.SigningInActivity");
			intentTemp2.setComponent(cn02);
			intentTemp2.setAction(Intent.ACTION_VIEW);
			List<ResolveInfo> listResolve2 = Launcher.mPackageManager.queryIntentActivities(intentTemp2, PackageManager.MATCH_DEFAULT_ONLY);			
			intentTemp.setAction(Intent.ACTION_MAIN);
			intentTemp.setType("vnd.android-dir/mms-sms");
            List<ResolveInfo> listResolve3 = Launcher.mPackageManager.queryIntentActivities(intentTemp, PackageManager.MATCH_DEFAULT_ONLY);
            
			List<SelfResoveInfo> lList1 = ChangeToSelfResolveList(DEFAULT_MESSAGE_PACKAGENAME, listResolve2);
			List<SelfResoveInfo> lList2 = ChangeToSelfResolveList(DEFAULT_MESSAGE_PACKAGENAME, listResolve3);
			
			// The fixed-component entry always comes first; the two lists are appended without
			// checking each other, so one package could appear twice.
			for (int i = 0; i < lList1.size(); i++) {
				list.add(lList1.get(i));
			}
			
			for (int i = 0; i < lList2.size(); i++) {
				list.add(lList2.get(i));
			}
			
			break;
		case START_CONTRACT:
			intentTemp = new Intent ();
			intentTemp.setAction(Intent.ACTION_VIEW);
			intentTemp.setData(ContactsContract.Contacts.CONTENT_URI);
			listResolve = Launcher.mPackageManager.queryIntentActivities(intentTemp, PackageManager.MATCH_DEFAULT_ONLY);
			list = ChangeToSelfResolveList(
					DEFAULT_CONTRACT_PACKAGENAME,
					listResolve);
			break;
		case START_BROWSER:
			// These strings have the same values as Intent.CATEGORY_DEFAULT,
			// Intent.CATEGORY_BROWSABLE and Intent.ACTION_VIEW.
			final String default_browser = "android.intent.category.DEFAULT";
			final String browsable = "android.intent.category.BROWSABLE";
			final String view = "android.intent.action.VIEW";
			Intent intent = new Intent(view);
			intent.addCategory(default_browser);
			intent.addCategory(browsable);
			
			// A bare http URI matches any activity whose filter accepts the http scheme. Because
			// the intent explicitly carries the DEFAULT and BROWSABLE categories, only filters
			// that declare both categories match, even though MATCH_DEFAULT_ONLY is not passed.
			Uri uri = Uri.parse("http://");
			intent.setDataAndType(uri, null);
			
			listResolve = Launcher.mPackageManager.queryIntentActivities(intent,
					PackageManager.GET_INTENT_FILTERS);
				
			list = ChangeToSelfResolveList(
					DEFAULT_BROWSER_PACKAGENAME,
					listResolve);
			break;
		}
		return list;
	}
	/**
	 * 变化为SelfResoveInfo
	 * @param aList
	 * @return
	 */
	private List<SelfResoveInfo> ChangeToSelfResolveList(String mstrPakagename,
			List<ResolveInfo> aList) {
		// Turns resolve results into SelfResoveInfo entries, keeping only packages that have a
		// launch intent and one entry per package.
		List<SelfResoveInfo> loInfoList = new ArrayList<SelfResoveInfo>();
		for (int n = 0; n < aList.size(); n++) {
			SelfResoveInfo loInfo = null;
			Intent li = Launcher.mPackageManager.getLaunchIntentForPackage(aList.get(n).activityInfo.packageName);
			// 判断包名是否有效
			if(li != null && isValidApps(aList.get(n).activityInfo.packageName)){
				loInfo = new SelfResoveInfo();
				loInfo.mstrPakageID = aList.get(n).activityInfo.packageName;
				loInfo.mstrClassname = aList.get(n).activityInfo.name;
				try {
					// Label and icon come from the application, not the activity; if the package
					// vanished meanwhile, the entry is still added with a null name and icon.
					if (Launcher.mPackageManager.getApplicationInfo(loInfo.mstrPakageID, 0) != null) {
						loInfo.mstrName =Launcher.mPackageManager.getApplicationLabel(
								Launcher.mPackageManager.getApplicationInfo(loInfo.mstrPakageID, 0)).toString();
						loInfo.mDrawable = Launcher.mPackageManager.getApplicationInfo(loInfo.mstrPakageID, 0).loadIcon(Launcher.mPackageManager);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The first activity seen for a package wins: e.g. two dialers from the same
				// package give one entry, whose class is the first activity's.
				if (!IsInList(loInfoList, loInfo)) {
					loInfoList.add(loInfo);
				}
			}
		}
		
		boolean isDefaugIn = false;
		// For the contact list only, this makes sure the package of AllAppsList's prepared contact
		// intent appears; if it is missing, it is appended last without the launch-intent check.
		// The prepared intent must carry a component.
		if(AllAppsList.sContractIntent != null && mstrPakagename.equalsIgnoreCase(DEFAULT_CONTRACT_PACKAGENAME)){
			for(int i = 0; i < loInfoList.size(); i++){
				if(loInfoList.get(i).mstrPakageID.equalsIgnoreCase(
						AllAppsList.sContractIntent.getComponent().getPackageName())){
					isDefaugIn = true;
				}
			}
			
			if (!isDefaugIn) {
				SelfResoveInfo loInfo = new SelfResoveInfo();
				loInfo.mstrPakageID = AllAppsList.sContractIntent.getComponent().getPackageName();
				loInfo.mstrClassname = AllAppsList.sContractIntent.getComponent().getClassName();
				try {
					if (Launcher.mPackageManager.getApplicationInfo(loInfo.mstrPakageID, 0) != null) {
						loInfo.mstrName =Launcher.mPackageManager.getApplicationLabel(
								Launcher.mPackageManager.getApplicationInfo(loInfo.mstrPakageID, 0)).toString();
						loInfo.mDrawable = Launcher.mPackageManager.getApplicationInfo(loInfo.mstrPakageID, 0).loadIcon(Launcher.mPackageManager);
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				loInfoList.add(loInfo);	
			}
			
		}
		return loInfoList;
	}
	
	/**
	 * 判断要添加的对象是否已存在
	 * @param aoList 要添加的列表对象
	 * @param aoInfo 要添加的对象
	 * @return
	 */
	private boolean IsInList(List<SelfResoveInfo> aoList, SelfResoveInfo aoInfo) {
		// Duplicates are judged by package name only, ignoring case, and null entries in the list
		// are skipped.
		boolean lbIsIn = false;
		for (int i = 0; i < aoList.size(); i++) {
			SelfResoveInfo loInfo = aoList.get(i);
			if (loInfo != null && loInfo.mstrPakageID.equalsIgnoreCase(aoInfo.mstrPakageID)) {
				lbIsIn = true;
				break;
			}
		}
		return lbIsIn;
	}
	/**
	 * Opens the selector dialog for the identifier unless the previous one is still showing; the
	 * dialog returned by showDialog is kept for that check.
	 */
	private void StartChooseInterface(String astrPackageName) {
		if (dialogForDefaultAppClicked != null) {
		}
		if ((dialogForDefaultAppClicked == null)
				|| (!dialogForDefaultAppClicked.isShowing())) {
			dialogForDefaultAppClicked = new AlertDefaultSelectorAppDialog(mLauncher) {
				
				@Override
				public void onCustomDialogCallBack(DialogInterface dialog, int which) {
				}
			}.showDialog(astrPackageName, null);
		}
	}
	/**
	 * 选择或打开默认联系人应用
	 * @param strPackageName 标识
	 * @return
	 */
	private void StartContact(String strPackageName) {
		// A saved choice wins. If it belongs to the same package as AllAppsList's prepared contact
		// intent, that prepared intent is started instead of the rebuilt one.
		Intent theIntent = GetSelfDefaultApp(strPackageName);
		if (theIntent != null) {
			if (AllAppsList.sContractIntent != null && theIntent.getComponent().getPackageName().equalsIgnoreCase(
					AllAppsList.sContractIntent.getComponent().getPackageName())) {
				mLauncher.startActivity(AllAppsList.sContractIntent);
			}else {
				mLauncher.startActivity(theIntent);
			}
		}else {
			// 没有配置默认联系人应用 启动选择联系人应用界面
			List<SelfResoveInfo> loList = GetMaybeDefaultAppList(strPackageName);
			if (loList.size() == 1) { // 只有一个的时候 直接启动该应用
				Intent lIntent = GetIntent(new ComponentName(
						loList.get(0).mstrPakageID,
						loList.get(0).mstrClassname), strPackageName);
				// The same substitution as above: the prepared contact intent replaces the built
				// one when their packages match.
				if (AllAppsList.sContractIntent != null && lIntent.getComponent().getPackageName().equalsIgnoreCase(
						AllAppsList.sContractIntent.getComponent().getPackageName())) {
					mLauncher.startActivity(AllAppsList.sContractIntent);
				}else {
					mLauncher.startActivity(lIntent);
				}
			}else {
				StartChooseInterface(strPackageName);
			}
		}
	}

	/**
	 * 选择或打开默认电话应用
	 * @param strPackageName 标识
	 * @return
	 */
	private void StartCall(String strPackageName) {
		// Same flow as StartContact, using AllAppsList's prepared dial intent for the matching
		// package.
		Intent theIntent = GetSelfDefaultApp(strPackageName);
		if (theIntent != null) {
			if (AllAppsList.sTelIntent != null && theIntent.getComponent().getPackageName().equalsIgnoreCase(
					AllAppsList.sTelIntent.getComponent().getPackageName())) {
				mLauncher.startActivity(AllAppsList.sTelIntent);
			}else {
				mLauncher.startActivity(theIntent);
			}
		}else {
			// 没有配置默认电话应用 启动打电话应用界面
			List<SelfResoveInfo> loList = GetMaybeDefaultAppList(strPackageName);
			// Unlike the contact flow, an empty candidate list ends here without opening the
			// chooser.
			if (loList.size() == 0) return;
			if (loList.size() == 1) { // 只有一个的时候 直接启动该应用
				Intent lIntent = GetIntent(new ComponentName(
						loList.get(0).mstrPakageID,
						loList.get(0).mstrClassname), strPackageName);
				if (AllAppsList.sTelIntent != null && lIntent.getComponent().getPackageName().equalsIgnoreCase(
						AllAppsList.sTelIntent.getComponent().getPackageName())) {
					mLauncher.startActivity(AllAppsList.sTelIntent);
				}else {
					mLauncher.startActivity(lIntent);
				}
			} else {
				StartChooseInterface(strPackageName);
			}
		}
	}
	
	/**
	 * 选择或打开默认应用
	 * @param strPackageName
	 * @return
	 */
	private void StartDefaultApp(String strPackageName) {
		// Used for message and browser, where there is no prepared intent to substitute.
		Intent theIntent = GetSelfDefaultApp(strPackageName);
		if (theIntent != null) {
			mLauncher.startActivity(theIntent);
		}else {
			// 没有配置默认应用 启动选择应用界面
			List<SelfResoveInfo> loList = GetMaybeDefaultAppList(strPackageName);
			if (loList.size() == 0) return;
			if (loList.size() == 1) { // 只有一个的时候 直接启动该应用
				Intent lIntent = GetIntent(new ComponentName(
						loList.get(0).mstrPakageID,
						loList.get(0).mstrClassname), strPackageName);
				// ChangeToSelfResolveList kept only packages with a launch intent, so for the
				// browser the generic branch of GetIntent finds one unless the app was removed in
				// between.
				mLauncher.startActivity(lIntent);
			} else {
				StartChooseInterface(strPackageName);
			}
		}
	}
	
	/**
	 * 判断指定应用是否为系统默认应用
	 * @param astrDefaultPackageName 标识
	 * @return
	 */
	public boolean IsDefaultAppByPackageName(String astrDefaultPackageName, String appPkgname) {
		// True only when the system resolves the identifier's query to an activity of appPkgname.
		// resolveActivity with MATCH_DEFAULT_ONLY picks the user's preferred handler, and the
		// system chooser when there is none. Camera, video, image, all-apps and unlisted
		// identifiers stay false.
		boolean ret = false;
		int nIndex = sPackageIndex.get(astrDefaultPackageName);
		Intent iMsg = null;
		ResolveInfo loInfo = null;
		switch (nIndex) {
		case START_CAMERA:
			break;
		case START_VIDEO:
			break;
		case START_IMAGE:
			break;
		case START_TELE:
			iMsg = new Intent();
			iMsg.setAction(Intent.ACTION_DIAL);
			loInfo = Launcher.mPackageManager.resolveActivity(iMsg, 
					PackageManager.MATCH_DEFAULT_ONLY);
			if (loInfo != null) {
				try {
					// A resolved activity with an empty name, or with the name
					// AllList.RESOLVER_ACTIVITY_CLASS_NAME, never counts as the default.
					if (loInfo.activityInfo != null
							&& loInfo.activityInfo.name != null
							&& loInfo.activityInfo.name.length() > 0
							&& !loInfo.activityInfo.name
									.equals(AllList.RESOLVER_ACTIVITY_CLASS_NAME)) {
						if (loInfo.activityInfo.packageName.hashCode() == appPkgname.hashCode()) {
							ret = true;
						}
					}
				} catch (NullPointerException e) {
				}
			}
			break;
		case START_MSG:
			// This query carries no explicit category, but MATCH_DEFAULT_ONLY still limits
			// resolution to filters that accept DEFAULT.
			iMsg = new Intent(Intent.ACTION_MAIN);
			iMsg.setType("vnd.android-dir/mms-sms");
			loInfo = Launcher.mPackageManager.resolveActivity(iMsg, PackageManager.MATCH_DEFAULT_ONLY);
			if (loInfo != null) {
				try {
					if (loInfo.activityInfo != null
							&& loInfo.activityInfo.name != null
							&& loInfo.activityInfo.name.length() > 0
							&& !loInfo.activityInfo.name
									.equals(AllList.RESOLVER_ACTIVITY_CLASS_NAME)) {
						if (loInfo.activityInfo.packageName.hashCode() == appPkgname.hashCode()) {
							ret = true;
						}
					}
				} catch (NullPointerException e) {
				}
			}
			break;
		case START_CONTRACT:
			Intent iContract = new Intent();
			iContract.setAction(Intent.ACTION_VIEW);
			iContract.setData(ContactsContract.Contacts.CONTENT_URI);
			loInfo = Launcher.mPackageManager.resolveActivity(iContract, PackageManager.MATCH_DEFAULT_ONLY);
			
			if (loInfo != null) {
				try {
					if (loInfo.activityInfo != null
							&& loInfo.activityInfo.name != null
							&& loInfo.activityInfo.name.length() > 0
							&& !loInfo.activityInfo.name
									.equals(AllList.RESOLVER_ACTIVITY_CLASS_NAME)) {
						if (loInfo.activityInfo.packageName.hashCode() == appPkgname.hashCode()) {
							ret = true;
						}
					}
				}catch (NullPointerException e) {
				}
			}
			break;
		case START_ALLAPP:
			break;
		case START_BROWSER:
			Intent theIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://www.google.com"));
            // The browser check passes flags 0, so resolution is not restricted to
            // DEFAULT-category filters as the other three are.
            loInfo = Launcher.mPackageManager.resolveActivity(theIntent, 0);
			if (loInfo != null) {
				try {
					if (loInfo.activityInfo != null
							&& loInfo.activityInfo.name != null
							&& loInfo.activityInfo.name.length() > 0
							&& !loInfo.activityInfo.name
									.equals(AllList.RESOLVER_ACTIVITY_CLASS_NAME)) {
						if (loInfo.activityInfo.packageName.hashCode() == appPkgname.hashCode()) {
								ret = true;
						}
					}
				}catch(NullPointerException e){
				}
			}
			break;
		}
		return ret;
	}
	
	/**
	 * 获取组件的Intent
	 * @param compName ComponentName
	 * @return
	 */
	public Intent GetIntent(ComponentName compName, String pakagename) {
		// The intent depends on the identifier. Message gets MAIN with the mms-sms type, contact
		// gets VIEW on the contacts URI, and any other identifier gets the package's launch
		// intent, which ignores the class in compName.
		Intent m_Intent;
		if (pakagename.equalsIgnoreCase(DEFAULT_MESSAGE_PACKAGENAME)) {
			m_Intent = new Intent(Intent.ACTION_MAIN);
			m_Intent.addCategory(Intent.CATEGORY_LAUNCHER);
			m_Intent.setComponent(compName);
			// MMS
            m_Intent.setType("vnd.android-dir/mms-sms");
		}else if (pakagename.equalsIgnoreCase(DEFAULT_TELEPHONE_PACKAGENAME)) {
			m_Intent = new Intent(Intent.ACTION_MAIN);
			m_Intent.addCategory(Intent.CATEGORY_LAUNCHER);
			m_Intent.setComponent(compName);
			// This replaces the MAIN action set above, so the telephone intent ends as DIAL with a
			// LAUNCHER category on an explicit component.
			m_Intent.setAction(Intent.ACTION_DIAL);
		}else if (pakagename.equalsIgnoreCase(DEFAULT_CONTRACT_PACKAGENAME)) {
			m_Intent = new Intent(Intent.ACTION_VIEW);
			m_Intent.setComponent(compName);
			m_Intent.setData(ContactsContract.Contacts.CONTENT_URI);
		}else {
			// Here only the package name matters; for a package that has no launch intent, null
			// comes back.
			m_Intent = Launcher.mPackageManager.getLaunchIntentForPackage(compName.getPackageName());
		}
		// setFlags overwrites any flags already on the intent, including those set by
		// getLaunchIntentForPackage. All four branches therefore end up with exactly these two
		// flags. A package that is gone has no launch intent, and null is returned.
		if (m_Intent != null)
			m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
	                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        return m_Intent;
    }
	
}
