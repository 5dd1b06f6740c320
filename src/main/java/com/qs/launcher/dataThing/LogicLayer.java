/*
 * Holds the desktop data as a process-wide singleton that listens to DSManager. Each new Launcher
 * reinitializes it and requests the desk pages, and that result builds one CellDataInfo per net
 * folder. Each folder is then filled with installed apps, placed by their stored positions or by
 * the clean-desk classes. Later callbacks keep the folders current: download progress moves a net
 * app into the local list, installs and uninstalls replace or remove entries, and recommended-app
 * results extend the net lists. Each change is saved through PosDataBaseHelper and shown in the
 * open FolderLayout and the Launcher's folder icons.
 */
package com.qs.launcher.dataThing;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.qs.launcher.DSManager.AppListResult;
import com.qs.launcher.DSManager.CleanDesktopProgressResult;
import com.qs.launcher.DSManager.DSDownResult;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.DeskPageResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.DSManager.InstallResult;
import com.qs.launcher.Launcher;
import com.qs.launcher.R;
import com.qs.launcher.data.AppDownInfo;
import com.qs.launcher.data.NaviInfo;
import com.qs.launcher.data.PageInfo;
import com.qs.launcher.viewThing.FolderLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * 桌面数据的唯一入口：按服务器的桌面页和网络文件夹建起AllList和每个文件夹的CellDataInfo，
 * 把已安装的应用归入各自的文件夹，并接收网络文件夹推荐应用的结果
 */
public class LogicLayer implements IDSCallBack {

	private static LogicLayer mInstance = null;
	/** Every Launcher already given: only the first call with a Launcher (from its onCreate) rebuilds. */
	private static Set<Launcher> mSeenLaunchers = Collections.newSetFromMap(new WeakHashMap<Launcher, Boolean>());

	public Launcher mLauncher = null;
	public AllList m_AllList = null;
	public PosDataBaseHelper mDbHelper = null;

	private LogicLayer() {
	}

	/**
	 * 返回唯一的实例。第一次传入某个Launcher时（它的onCreate：启动或重新启动），以它重建桌面数据
	 * 并向服务器请求桌面页；传入null或传过的Launcher时只返回现有实例，不改变mLauncher
	 */
	public static synchronized LogicLayer Instance(Launcher launcher) {
		if (mInstance == null) {
			mInstance = new LogicLayer();
		}
		// A Launcher that has already been seen returns the instance unchanged, so later calls
		// with it do not rebuild AllList.
		if (launcher != null && !mSeenLaunchers.contains(launcher)) {
			mSeenLaunchers.add(launcher);
			mInstance.Init(launcher);
		}
		return mInstance;
	}

	private void Init(Launcher launcher) {
		mLauncher = launcher;
		// A new AllList drops the previous cells, so the desk stays empty until the desk page
		// result arrives.
		m_AllList = new AllList(launcher);
		mDbHelper = PosDataBaseHelper.getInstance();
		// The object registers for clean-desk progress, downloads and installs; desk pages come
		// back through this object, which is passed as the callback.
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_CLEANDESKTOPPROGRESS, this);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		DSManager.Instance().GetDeskPageList(this);
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		// Results are ignored until a Launcher is set, because every branch uses it.
		if (aoResult == null || mLauncher == null) {
			return;
		}
		switch (aiType) {
		case E_DS_DESKPAGE:
			// miNetError 1 means success; any other value keeps the current desk.
			if (aoResult.miNetError == 1) {
				BuildDesk(((DeskPageResult) aoResult).mPageList);
			}
			break;
		case E_DS_NAVIAPPLIST:
			OnNaviAppList((AppListResult) aoResult);
			break;
		case E_DS_CLEANDESKTOPPROGRESS:
			// Installed apps are filed again only once progress reaches 100, using the finished
			// clean-desk classes.
			if (((CleanDesktopProgressResult) aoResult).miProgress >= 100) {
				for (CellDataInfo cell : m_AllList.GetAllListCellData()) {
					FileInstalledApps(cell);
				}
				RefreshDesk();
			}
			break;
		case E_DS_APK_DOWN:
			// Only downloads of type 0 are tracked in folders.
			if (((DSDownResult) aoResult).miAPKType == 0) {
				OnAppDown((DSDownResult) aoResult);
			}
			break;
		case E_DS_APPINSTALL:
			// A failed install changes nothing.
			if (((InstallResult) aoResult).mbSuccess) {
				OnAppInstall((InstallResult) aoResult);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 下载进度：网络应用开始下载时移到本地列表最前面（存下位置），之后跟着更新它的下载状态和进度
	 */
	private void OnAppDown(DSDownResult result) {
		// A download id may appear in any folder, so every cell is checked and each match is
		// updated.
		for (CellDataInfo cell : m_AllList.GetAllListCellData()) {
			Info_NaviDetails navi = cell.m_curNaviDetail;
			Info_LocalApps local = navi.getLocalAppsInfoById(result.miKyid);
			if (local == null) {
				Info_NetApps net = navi.getNetAppsInfoById(result.miKyid);
				if (net == null) {
					continue;
				}
				// On the first report for a net app, the app is removed from the net list and
				// added at the front of the local list with its net icon. Its position is then
				// saved.
				navi.getNetList().remove(net);
				local = new Info_LocalApps(result.miKyid, cell.getClassId(),
						Info_LocalApps.STATUS_DOWNLOADING, result.mstrPakageID, null, net.m_strLabel,
						result.mstrLocalPath, result.mstrIconLocal, net.m_strIconUrl);
				local.m_Icon = net.m_Icon;
				navi.getLocalList().add(0, local);
				mDbHelper.updateAppsInfo(cell, local);
			}
			local.m_nDownloadStatus = result.miDownType;
			local.m_nProgress = result.miProgress;
			// An empty path keeps the path already known.
			if (result.mstrLocalPath != null && result.mstrLocalPath.length() > 0) {
				local.m_strApkPath = result.mstrLocalPath;
			}
			// DOWN_SUCCESS marks the entry downloaded but not installed; any later report for an
			// entry in that state sets it back to downloading.
			if (result.miDownType == AppDownInfo.DOWN_SUCCESS) {
				local.setStatus(Info_LocalApps.STATUS_DOWNLOADED_UNINSTALLED);
			} else if (local.getStatus() == Info_LocalApps.STATUS_DOWNLOADED_UNINSTALLED) {
				local.setStatus(Info_LocalApps.STATUS_DOWNLOADING);
				local.m_nDownloadStatus = result.miDownType;
			}
			RefreshCell(cell);
		}
	}

	/**
	 * 安装：文件夹里这个包的下载项换成已安装的应用，并从网络列表去掉；卸载：从文件夹和位置表去掉
	 */
	private void OnAppInstall(InstallResult result) {
		for (CellDataInfo cell : m_AllList.GetAllListCellData()) {
			Info_NaviDetails navi = cell.m_curNaviDetail;
			Info_LocalApps local = navi.getLocalAppsInfoByPkgName(result.mstrPakageID);
			if (result.mbIsInstall) {
				Info_NetApps net = cell.getAppsInfoFromNetListByPkgName(result.mstrPakageID);
				if (net != null) {
					navi.getNetList().remove(net);
				}
				// Only an entry that is not yet installed is replaced. The replacement is kept
				// only if it reads as installed; otherwise the download entry stays.
				if (local != null && !local.isInstalled()) {
					Info_LocalApps installed = new Info_LocalApps(cell, mLauncher, local.getKYId(),
							cell.getClassId(), result.mstrPakageID, null, null);
					if (installed.isInstalled()) {
						// The replacement goes in at the same index, so the app keeps its place in
						// the folder.
						navi.getLocalList().set(navi.getLocalList().indexOf(local), installed);
						mDbHelper.updateAppsInfo(cell, installed);
					}
				}
			} else if (local != null) {
				// The entry is removed by package name, and then the position row of the entry
				// found is deleted.
				navi.removeFromLocalListByPkgname(result.mstrPakageID);
				mDbHelper.deleteAppsInfo(local);
			}
			// An install refreshes only the folders that hold the package; an uninstall refreshes
			// every folder.
			if (local != null || !result.mbIsInstall) {
				RefreshCell(cell);
			}
		}
	}

	private void RefreshCell(CellDataInfo cell) {
		FolderLayout folder = mLauncher.m_FolderLayout;
		// The folder layout is refreshed only when it is showing this cell; the cell's desktop
		// icon, found by class id, is always refreshed.
		if (folder != null && folder.isShowing() && folder.m_cellDataParent == cell) {
			folder.refreshAll();
		}
		mLauncher.UpdateFoldetIcon(mLauncher.GetFolderInfoByDataIndex(
				m_AllList.GetCellDataIndex(cell.getClassId())));
	}

	/**
	 * 每个服务器页一个Info_PageDetails，每个网络文件夹一个CellDataInfo（数据下标即在列表中的位置），
	 * 然后归入已安装的应用、刷新桌面，并为每个文件夹取第一页推荐应用
	 */
	private void BuildDesk(List<PageInfo> listPages) {
		// Both lists are cleared, so a second desk result replaces the folders rather than adding
		// to them.
		m_AllList.m_ListPageDetails.clear();
		m_AllList.GetAllListCellData().clear();
		for (int nPage = 0; nPage < listPages.size(); nPage++) {
			PageInfo page = listPages.get(nPage);
			Info_PageDetails pageDetails = new Info_PageDetails(page.miPageID);
			m_AllList.m_ListPageDetails.add(pageDetails);
			for (int nNavi = 0; nNavi < page.mNamviList.size(); nNavi++) {
				NaviInfo navi = page.mNamviList.get(nNavi);
				// The list position nPage, not the server's miPageID, is passed to the navi
				// details and to the cell.
				Info_NaviDetails naviDetails = new Info_NaviDetails(nPage, navi, nNavi);
				pageDetails.listNaviDetails.add(naviDetails);
				// CellDataInfo takes the first navi of the page it is given, so each folder gets a
				// page holding only its own navi.
				Info_PageDetails cellPage = new Info_PageDetails(page.miPageID);
				cellPage.listNaviDetails.add(naviDetails);
				CellDataInfo cell = new CellDataInfo(cellPage, nPage, mLauncher);
				// A cell's data index is its position in this list, in server page and navi order.
				m_AllList.GetAllListCellData().add(cell);
			}
		}
		// Installed apps are filed into every folder before the desk refresh, so the first icons
		// already show local apps; prepareNetData runs afterwards.
		for (CellDataInfo cell : m_AllList.GetAllListCellData()) {
			FileInstalledApps(cell);
		}
		RefreshDesk();
		for (CellDataInfo cell : m_AllList.GetAllListCellData()) {
			cell.prepareNetData();
		}
	}

	/**
	 * 把已安装的应用放进文件夹的本地列表：先按位置表里存下的分类和位置，没有存过的按清理桌面得到的
	 * 分类加在后面并存下位置
	 */
	private void FileInstalledApps(CellDataInfo cell) {
		int nClassId = cell.getClassId();
		// The stored positions are read from the database once per cell.
		final Map<String, int[]> mapStored = GetStoredPositions();
		Map<String, Integer> mapClean = DSManager.Instance().GetCleanDeskClassMap();
		List<Info_LocalApps> listLocal = cell.m_curNaviDetail.getLocalList();
		List<Info_LocalApps> listNew = new ArrayList<Info_LocalApps>();

		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// Every launcher activity is checked. The settings entry and packages already in this
		// folder are skipped.
		List<ResolveInfo> listResolve = Launcher.mPackageManager.queryIntentActivities(mainIntent, 0);
		for (ResolveInfo resolve : listResolve) {
			String strPkg = resolve.activityInfo.packageName;
			String strActivity = resolve.activityInfo.name;
			if (m_AllList.isNameOfSetting(strPkg, strActivity)
					|| cell.m_curNaviDetail.getLocalAppsInfoByPkgName(strPkg) != null) {
				continue;
			}
			// Positions are keyed by package/activity, so two launcher activities of one package
			// are stored separately.
			int[] stored = mapStored.get(strPkg + "/" + strActivity);
			Integer nCleanClass = mapClean.get(strPkg);
			// A stored entry files the app only in its saved class, and the clean-desk class is
			// used only for apps never stored. For example, with stored class 5 and clean class 7,
			// the app goes into folder 5 only.
			boolean isStoredHere = stored != null && stored[0] == nClassId;
			boolean isNewHere = stored == null && nCleanClass != null && nCleanClass.intValue() == nClassId;
			if (isStoredHere || isNewHere) {
				Info_LocalApps local = new Info_LocalApps(cell, mLauncher, 0, nClassId, strPkg,
						strActivity, null);
				if (isStoredHere) {
					listLocal.add(local);
				} else {
					listNew.add(local);
				}
			}
		}
		// Stored entries (downloads included) go back to their saved positions; entries without a
		// saved position keep their order after them.
		ArrayList<Info_LocalApps> listSorted = new ArrayList<Info_LocalApps>(listLocal);
		// Every unstored entry gets MAX_VALUE, so all of them compare equal; Collections.sort is
		// stable and keeps their order.
		Collections.sort(listSorted, new Comparator<Info_LocalApps>() {
			@Override
			public int compare(Info_LocalApps a, Info_LocalApps b) {
				return GetStoredPos(mapStored, a) - GetStoredPos(mapStored, b);
			}
		});
		listLocal.clear();
		listLocal.addAll(listSorted);
		// New apps go last, in the order the package manager returned them.
		listLocal.addAll(listNew);
		// Positions are written here only for new apps; stored apps keep their existing rows.
		for (Info_LocalApps local : listNew) {
			mDbHelper.updateAppsInfo(cell, local);
		}
	}

	private static int GetStoredPos(Map<String, int[]> mapStored, Info_LocalApps local) {
		int[] stored = mapStored.get(local.getPkgName() + "/" + local.getActivityName());
		return stored == null ? Integer.MAX_VALUE : stored[1];
	}

	/**
	 * "包名/类名" -> {分类ID, 位置}
	 */
	private Map<String, int[]> GetStoredPositions() {
		Map<String, int[]> map = new HashMap<String, int[]>();
		Cursor cursor = null;
		// If the query fails, the map keeps only the rows read so far, possibly none, and the
		// missing apps count as unstored.
		try {
			cursor = mDbHelper.getReadableDatabase().rawQuery(
					"select pkg_name, classname, classid, pos from "
							+ PosDataBaseHelper.APPS_POS_TABLE, null);
			while (cursor.moveToNext()) {
				map.put(cursor.getString(0) + "/" + cursor.getString(1),
						new int[] { cursor.getInt(2), cursor.getInt(3) });
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return map;
	}

	/**
	 * 网络文件夹推荐应用的结果：记下服务器的总数，加入网络列表，刷新打开的文件夹和文件夹图标，
	 * 并通知文件夹数据已加载完（隐藏加载中）
	 */
	private void OnNaviAppList(AppListResult result) {
		FolderLayout folder = mLauncher.m_FolderLayout;
		CellDataInfo cell = m_AllList.GetCellDataByClassId(result.miClassID);
		if (folder != null) {
			// The result is 1 on success and -1 otherwise, and it is set even when no cell has
			// this class id.
			folder.miRequestDateResult = result.miNetError == 1 ? 1 : -1;
		}
		// An unknown class id or a failed request leaves the data unchanged, but the load-complete
		// message below is still sent.
		if (cell != null && result.miNetError == 1) {
			cell.m_curNaviDetail.miAppsTotalCountInNavi = result.miTotalCount;
			cell.addNetAppsFromAppListResult2NetList(result);
			if (folder != null && folder.isShowing() && folder.m_cellDataParent == cell) {
				// This is the number of net pages needed; for example, 13 net apps at 12 per page
				// need 2.
				int nNeedGrid = (int) Math.ceil((float) cell.m_curNaviDetail.GetNetCount()
						/ (float) mLauncher.GetAppCountPerPage());
				// The net pages are rebuilt only when the net tab is shown, it has fewer pages
				// than needed (capped at m_nMaxPageCount) and its first page is current.
				if (folder.m_nFolderCurrentState == FolderLayout.FOLDER_STATE_NET
						&& folder.m_listNetGridView.size() < Math.min(nNeedGrid, folder.m_nMaxPageCount)
						&& folder.m_netFolderView.getCurrentItem() == 0) {
					// The net pager was built before the server's total was known: rebuild it.
					folder.m_isNetSeted = false;
					folder.findViewById(R.id.folder_net_button).performClick();
				} else {
					folder.refreshAll();
				}
			}
			mLauncher.UpdateFoldetIcon(mLauncher.GetFolderInfoByDataIndex(
					m_AllList.GetCellDataIndex(cell.getClassId())));
		}
		// Load-complete is sent for every result, whether or not it succeeded, whenever a folder
		// layout exists.
		if (folder != null) {
			folder.m_FolderDownloadHandle.sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_LOAD_COMPLETE);
		}
	}

	private void RefreshDesk() {
		// Without a Workspace the data still changes, but no page is redrawn.
		if (mLauncher.GetWorkspace() != null) {
			mLauncher.GetWorkspace().RefreshFolders();
		}
	}

	/**
	 * 拖动之后：存下文件夹本地应用的新位置；文件夹不满一页而服务器还有推荐应用时取下一批
	 */
	public void moveRefushData(CellDataInfo cell) {
		if (cell == null) {
			return;
		}
		List<Info_LocalApps> listLocal = new ArrayList<Info_LocalApps>(cell.m_curNaviDetail.getLocalList());
		// The current position of every local app is saved.
		for (Info_LocalApps local : listLocal) {
			mDbHelper.updateAppsInfo(cell, local);
		}
		Info_NaviDetails navi = cell.m_curNaviDetail;
		// More apps are fetched only while the folder holds less than one page and the net
		// position is below the server's total. For example, 8 apps at 12 per page, with 10 of 20
		// net apps fetched, asks for more.
		if (navi.getAllAppsCount() < mLauncher.GetAppCountPerPage()
				&& navi.m_nNetPos < navi.miAppsTotalCountInNavi) {
			// This object is passed as the callback, so the result comes back to OnCallBack.
			DSManager.Instance().GetNaviAppList(0, cell.getClassId(), navi.getNetAppsBegin(),
					navi.getNetAppsEnd(mLauncher.GetAppCountPerPage()), this);
		}
	}
}
