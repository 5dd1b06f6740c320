/*
 * Represents one app entry, which can be an installed activity, a shortcut to a class, or a
 * download in progress. Each constructor builds a launch intent, a label, an activity name and a
 * rounded (optionally cropped) bitmap icon from the static package manager and launcher flags, and
 * sets a status. When no icon is present, getIcon(null) asks DSManager for it with this object as
 * the callback. OnCallBack then stores the bitmap and refreshes the matching folder views through
 * LogicLayer. The status decides isInstalled and isLocalApps.
 */
package com.qs.launcher.dataThing;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;

import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.DSManager.ImageResult;
import com.qs.launcher.FolderInfo;
import com.qs.launcher.Launcher;
import com.qs.launcher.LauncherApplication;
import com.qs.launcher.data.AppDownInfo;

public class Info_LocalApps extends Info_BaseApps implements IDSCallBack {

	private Intent m_Intent; // 启动程序的intent
	private String m_strActivityName;
	public static final int STATUS_INSTALLED = 1;
	public static final int STATUS_DOWNLOADING = 2;
	public static final int STATUS_DOWNLOADED_UNINSTALLED = 3;
	public static final int STATUS_SHORTCUT = 4;
	private int m_nStatus; // 状态：1为安装 2为下载 3为下载后未安装 4为快捷方式
	public static final int INVALID_CLASSID = -11;
	public static final int SHORTCUT_SCREENSETTINGS_KYID = -1;
	
	public String m_strApkPath; // apk的路径

	public int m_nProgress;
	public int m_nSpeed;
	public int m_nDownloadStatus;
	public Launcher mLauncher;
	public CellDataInfo mCellLayout;
	public boolean m_isLocalItemCanFresh = true;
	public boolean mbIsInvilidate = true;
	/**
	 * Builds from stored fields with no intent and an empty activity name; status goes through
	 * setStatus so the download status matches it.
	 */
	public Info_LocalApps(int kyid, int classid, int status,
			String pkgname, String activityname,  String label, 
			String apkpath, String iconpath, String strIconUrl) {
		super(kyid, classid, label, pkgname, APPS_TYPE_LOCAL_APP);
		
		m_strApkPath = apkpath;
		setStatus(status);

		super.SetIconUrl(strIconUrl);
		
		setActivityName(null);
	}

	/**
	 * Shortcut to a class in the given package; the icon resource must be a BitmapDrawable,
	 * otherwise the cast throws ClassCastException.
	 */
	public Info_LocalApps(int kyid, int classid, Context pkgcontext,
			Class<?> cls, String label, int icon_id) {
		super(kyid, classid, label, pkgcontext.getPackageName(), APPS_TYPE_LOCAL_APP);
		Drawable theDraw = pkgcontext.getResources().getDrawable(
				icon_id);
		m_Icon = ((BitmapDrawable) theDraw).getBitmap();

		m_Intent = new Intent().setClass(pkgcontext, cls);
		setActivityName(cls.getName());
		
		// Set directly rather than through setStatus, so m_nDownloadStatus keeps its default 0.
		m_nStatus = STATUS_SHORTCUT;
	}

	public Info_LocalApps(int kyId, int classId, String appLable,
			Drawable drawIcon, Intent intent, String strPkgName, int nType) {
		super(kyId, classId, null, strPkgName, APPS_TYPE_LOCAL_APP);
		m_Intent = intent;
		
		ResolveInfo resolveInfo = Launcher.mPackageManager.resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo != null) 
        {
            if (resolveInfo.activityInfo != null) 
            {
                setActivityName(resolveInfo.activityInfo.name);
            }
        }
        else
        {
        	// If the intent does not resolve, the activity name is empty; the label, icon and
        	// installed status are still set below.
        	m_strActivityName = "";
        }
		
		m_strLabel = appLable;
		// For a layered icon only the top layer is kept: with 3 layers, index 2.
		if (drawIcon instanceof LayerDrawable 
				&& ((LayerDrawable) drawIcon).getNumberOfLayers() > 0) {
			int nCount = ((LayerDrawable) drawIcon).getNumberOfLayers();
			drawIcon = ((LayerDrawable) drawIcon)
					.getDrawable(nCount - 1);
		}
		BitmapDrawable bm = ToBitmapDrawable(drawIcon);
		// With cropping on, 8 pixels are trimmed from each side before rounding (see ImageCrop).
		if (Launcher.m_isCutIcon)
	        m_Icon = getRoundCornerImage(ImageCrop(bm.getBitmap()));
	    else
	        m_Icon = getRoundCornerImage(bm.getBitmap());
		
		m_nStatus = STATUS_INSTALLED;
	}
	
	/**
	 * A null or empty activity name falls back to the package's launch intent. Otherwise an
	 * explicit component is used. With no intent, or one that no longer resolves, label, icon and
	 * status are left unset, and status stays 0.
	 */
	public Info_LocalApps(int kyid, int classid, String pkgname,
			String activityname) {
		super(kyid, classid, null, pkgname, APPS_TYPE_LOCAL_APP);

		if (activityname == null || activityname.equals(""))
		{
			String s = getPkgName();
			m_Intent = Launcher.mPackageManager.getLaunchIntentForPackage(getPkgName());
			Log.d("intenteandpkg", m_Intent+"////"+s);
		}
		else
			setIntent(new ComponentName(pkgname, activityname));

		if(m_Intent != null)
		{
			ResolveInfo resolveInfo = Launcher.mPackageManager.resolveActivity(
					m_Intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (resolveInfo == null)
				return;
			m_strLabel = resolveInfo.activityInfo.loadLabel(
					Launcher.mPackageManager).toString();
			
			setActivityName(resolveInfo.activityInfo.name);
			
			BitmapDrawable bm = ToBitmapDrawable(resolveInfo.loadIcon(Launcher.mPackageManager));
			if (Launcher.m_isCutIcon)
		        m_Icon = getRoundCornerImage(ImageCrop(bm.getBitmap()));
		    else
		        m_Icon = getRoundCornerImage(bm.getBitmap());
			
			m_nStatus = STATUS_INSTALLED;
		}
	}

	/**
	 * The KY id is 0 here; an entry for the recent class id is typed as a recent app instead of a
	 * local one.
	 */
	public Info_LocalApps(final ResolveInfo resolveInfo, final int classid) {
		super(0, classid, null, null, APPS_TYPE_LOCAL_APP);

		if (CellDataInfo.LOCAL_CLASS_ID_RECENT == classid)
		{
			super.setAppsType(Info_BaseApps.APPS_TYPE_RECENT_APP);
		}
		super.setPkgName(resolveInfo.activityInfo.packageName);
		
		m_strLabel = resolveInfo.activityInfo.loadLabel(
				Launcher.mPackageManager).toString();
		
		setActivityName(resolveInfo.activityInfo.name);
		
		Drawable theDraw = resolveInfo.loadIcon(Launcher.mPackageManager);
		// A state-list icon is reduced to the drawable for its current state.
		if (theDraw instanceof StateListDrawable) 
		{
			theDraw = ((StateListDrawable) theDraw).getCurrent();
		} 
		
		BitmapDrawable bm = null;
		if (theDraw instanceof BitmapDrawable)
		{
			bm = (BitmapDrawable) theDraw;
		}
		else
		{
			// Any icon that is not a bitmap is replaced by the shared default bitmap, unlike
			// ToBitmapDrawable, which draws it.
			bm = new BitmapDrawable(LauncherApplication.m_bitmapDefault);
		}
		if (Launcher.m_isCutIcon)
	        m_Icon = getRoundCornerImage(ImageCrop(bm.getBitmap()));
	    else
	        m_Icon = getRoundCornerImage(bm.getBitmap());
		
		m_nStatus = STATUS_INSTALLED;
		
		{
			// The intent always targets the resolved component explicitly.
			setIntent(new ComponentName(resolveInfo.activityInfo.packageName, 
					resolveInfo.activityInfo.name));
		}
	}

	/**
	 * 根据已安装的应用或下载记录生成info
	 */
	public Info_LocalApps(CellDataInfo theCell, Launcher launcher, 
			int kyid, int classid, String pkgname, String activityname, AppDownInfo app) {
		super(kyid, classid, null, pkgname, APPS_TYPE_LOCAL_APP);

		// The launcher and cell are kept for later use by this entry.
		mLauncher = launcher;
		mCellLayout = theCell;
		if (activityname == null || activityname.equals(""))
		{
			String s = getPkgName();
			m_Intent = Launcher.mPackageManager.getLaunchIntentForPackage(getPkgName());
			Log.d("intenteandpkg", m_Intent+"////"+s);
		}
		else
			setIntent(new ComponentName(pkgname, activityname));

		if(m_Intent != null)
		{
			ResolveInfo resolveInfo = Launcher.mPackageManager.resolveActivity(
					m_Intent, PackageManager.MATCH_DEFAULT_ONLY);
			if (null != resolveInfo && resolveInfo.activityInfo != null)
			{
				m_strLabel = resolveInfo.activityInfo.loadLabel(
						Launcher.mPackageManager).toString();
				
				setActivityName(resolveInfo.activityInfo.name);
				
				BitmapDrawable bm = ToBitmapDrawable(resolveInfo.loadIcon(Launcher.mPackageManager));
				if (Launcher.m_isCutIcon)
			        m_Icon = getRoundCornerImage(ImageCrop(bm.getBitmap()));
			    else
			        m_Icon = getRoundCornerImage(bm.getBitmap());
			}
			else 
			{
				// An intent that does not resolve still counts as installed, with an empty label
				// and name and the default icon.
				m_strLabel = "";
				setActivityName("");
				
				BitmapDrawable bm = new BitmapDrawable(LauncherApplication.m_bitmapDefault);
				if (Launcher.m_isCutIcon)
			        m_Icon = getRoundCornerImage(ImageCrop(bm.getBitmap()));
			    else
			        m_Icon = getRoundCornerImage(bm.getBitmap());
				
			}
			
			m_nStatus = STATUS_INSTALLED;
		}
		else
		{
			// With no launch intent the entry is built from the download record, so app must be
			// non-null here; the label shows progress, so miProgress 45 gives "45%".
			if (app.mAppDownType == AppDownInfo.DOWN_INSTALL)
			{
				mbIsInvilidate = false;
			}
			m_strLabel = String.valueOf(app.miProgress)+"%";
			m_nStatus = STATUS_DOWNLOADING;
			
			m_nDownloadStatus = app.mAppDownType;
			m_strApkPath = app.mstrLocalUrl;
			
			// A finished download becomes downloaded-but-not-installed; every other download type
			// stays STATUS_DOWNLOADING.
			if (m_nDownloadStatus == AppDownInfo.DOWN_SUCCESS)
				m_nStatus = STATUS_DOWNLOADED_UNINSTALLED;
		}
	}

	/**
	 * Copies id, class id, label and package name from the network entry and starts as a download
	 * with no intent, icon or apk path; m_nDownloadStatus keeps its default 0.
	 */
	public Info_LocalApps(Info_NetApps net) {
		super(net.getKYId(), net.m_nClassId, net.m_strLabel, net.getPkgName(), APPS_TYPE_LOCAL_APP);

		m_nStatus = STATUS_DOWNLOADING;

		m_Intent = null;
		m_Icon = null;

		m_nStatus = STATUS_DOWNLOADING;
		m_strApkPath = null;
		
		setActivityName(null);
	}
	
	public Intent GetIntent()
	{
		return m_Intent;
	}
	
	/**
	 * Unlike the constructors, an empty activity name is used as an explicit component here. Only
	 * null falls back to the launch intent; a package without one is not valid.
	 */
	public static boolean isInfoValidToConstruct(String pkgname, String activityname) {
		Intent intent = null;
		
		if (activityname == null) {
			intent = Launcher.mPackageManager.getLaunchIntentForPackage(pkgname);
		} else {
			// Builds the same intent as setIntent, so the check matches what the constructors
			// would launch.
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setComponent(new ComponentName(pkgname, activityname));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		}
		if (intent == null)
			return false;
		
		ResolveInfo resolva = Launcher.mPackageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return (resolva != null);
	}

	/**
	 * Launcher-style explicit intent: MAIN action, LAUNCHER category, started in its own task,
	 * with an existing task brought forward and reset if needed.
	 */
	private void setIntent(ComponentName compName) {
		m_Intent = new Intent(Intent.ACTION_MAIN);
		m_Intent.addCategory(Intent.CATEGORY_LAUNCHER);
		m_Intent.setComponent(compName);
		m_Intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
	}

	public boolean isInstalled() {
		return (m_nStatus == STATUS_INSTALLED);
	}

	/**
	 * Fills the icon once: a given bitmap is rounded and cached; with null, the icon URL is looked
	 * up in the download list by KY id and DSManager is asked to fetch it, and null is returned
	 * until OnCallBack supplies the bitmap. Once the icon is set, later calls return it and ignore
	 * bitParam.
	 */
	@Override
	public Bitmap getIcon(Bitmap bitParam) {
		if (m_Icon == null) {
			if (bitParam != null) {
				Drawable theDraw = Info_BaseApps.GetDrawRoundCornerImage(bitParam, m_strLabel);
				m_Icon = ((BitmapDrawable)theDraw).getBitmap();
			}
			else {
				super.SetIconUrl(DSManager.Instance().GetIconDownUrlFromDownList(super.getKYId()));
				DSManager.Instance().GetBitmap(m_strIconUrl, super.GetPackgaeName(), this, true);
			}
		}
		return m_Icon;
	}
	
    /**
     * Same as getIcon(null): may start a fetch and return null.
     */
    public Bitmap GetIcon() {
    		if (m_Icon == null)
    		{
    			getIcon(null);
    		}
        return m_Icon;
    }

	@Override
	public Bitmap getIcon() {
		return m_Icon;
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		if (aoResult != null && aoResult.miNetError == 1) {
			ImageResult iResult = (ImageResult) aoResult;
			Bitmap theBit = iResult.moBitmap;
			if (aiType == IDSManager.DS_TYPE.E_DS_IMAGE) {
				getIcon(theBit);
				
				//找到对应的位置刷新icon
				mCellLayout = LogicLayer.Instance(null).mLauncher.m_FolderLayout.m_cellDataParent;
				if(mCellLayout!=null){
					LogicLayer.Instance(null).mLauncher.UpdataFolderIcon(mCellLayout, super.getPkgName(), m_Icon, null);
				}
				int nClassID = m_nClassId;
				mCellLayout = LogicLayer.Instance(null).m_AllList.GetCellDataByClassId(nClassID);
				if (mCellLayout != null) {
					LogicLayer.Instance(null).mLauncher.UpdataFolderIcon(mCellLayout,
							super.getPkgName(), m_Icon, null);
				}
				// With no cell for the class id, the folder view and folder icon are left as they
				// are.
				if (mCellLayout == null) {
					return;
				}
				
				int nIndex = mCellLayout.m_curNaviDetail.getLocalList().indexOf(this);
				// Refreshes one folder item only when this entry is in the cell's current local
				// list and the folder is on screen.
				if (nIndex != -1 && LogicLayer.Instance(null).mLauncher.isFolderShowing()) {
					LogicLayer.Instance(null).mLauncher.m_FolderLayout.refreshAtIndex(nIndex);
				}
				
				int nDataIndex = LogicLayer.Instance(null).m_AllList.GetCellDataIndex(
						mCellLayout.m_curNaviDetail.GetClassID());
				FolderInfo theInfo = LogicLayer.Instance(null).mLauncher.GetFolderInfoByDataIndex(nDataIndex);
				if (theInfo != null) {
					LogicLayer.Instance(null).mLauncher.UpdateFoldetIcon(theInfo);
				}
			}
		}
	}
	
	public Intent getStartIntent() {
		return m_Intent;
	}

	@Override
	public String getLabel() {
		return m_strLabel;
	}

	public void setLabel(String label) {
		m_strLabel = label;
	}

	public int getStatus() {
		return m_nStatus;
	}

	/**
	 * Keeps the download status in step: downloading maps to DOWN_STOP, downloaded-uninstalled to
	 * DOWN_SUCCESS, and other statuses leave it as it is.
	 */
	public void setStatus(int status) {
		m_nStatus = status;
		
		switch (status)
		{
		case STATUS_DOWNLOADING:
			m_nDownloadStatus = AppDownInfo.DOWN_STOP;
			break;
		case STATUS_DOWNLOADED_UNINSTALLED:
			m_nDownloadStatus = AppDownInfo.DOWN_SUCCESS;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean isLocalApps() {
		// Every status except downloading counts as local, including shortcuts,
		// downloaded-uninstalled entries and the status 0 that an unresolved entry keeps.
		return (m_nStatus != STATUS_DOWNLOADING);
	}

	@Override
	public void releaseIcon() {
	}
	
	public void setActivityName(String str)
	{
		// A null name is stored as "", so getActivityName returns non-null after any call here.
		if (null == str)
		{
			m_strActivityName = "";
		}
		else
		{
			m_strActivityName = str;
		}
	}
	
	public String getActivityName()
	{
		return m_strActivityName;
	}
	
	/**
	 * An app icon as a bitmap drawable: a BitmapDrawable as it is, any other drawable (an
	 * adaptive or vector icon) drawn into a bitmap of its own size.
	 */
	static BitmapDrawable ToBitmapDrawable(Drawable draw) {
		if (draw instanceof BitmapDrawable) {
			return (BitmapDrawable) draw;
		}
		// A drawable with no intrinsic size (reported as -1 or 0) is drawn into a 96x96 bitmap.
		int w = draw.getIntrinsicWidth() > 0 ? draw.getIntrinsicWidth() : 96;
		int h = draw.getIntrinsicHeight() > 0 ? draw.getIntrinsicHeight() : 96;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		draw.setBounds(0, 0, w, h);
		draw.draw(canvas);
		return new BitmapDrawable(bitmap);
	}

	/**
	 * Trims 8 pixels from every edge: a 96x96 bitmap becomes 80x80, starting at (8,8). Width and
	 * height must both exceed 16, or createBitmap throws IllegalArgumentException.
	 */
	public static Bitmap ImageCrop(Bitmap bitmap) 
    {        
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        int retX = 8;
        int retY = 8;
        
        return Bitmap.createBitmap(bitmap, retX, retY, w-16, h-16, null, false);
    }
}
