/*
 * Holds the data behind one launcher page's folder. The navigation detail is the first entry of
 * the page's list, and its ID becomes the class ID. The code removes duplicate local apps and
 * merges network results into the navigation detail's net list. Net results are fetched
 * asynchronously through DSManager, with LogicLayer as the receiver. A paging cursor, m_nNetPos,
 * records how far the results have been read, and more is requested only while the net folder is
 * on screen and its current page is not yet full. Use the three-argument constructor: the
 * no-argument one leaves the launcher and navigation detail null, so most methods would throw.
 */
package com.qs.launcher.dataThing;

import android.util.Log;
import android.view.View;

import com.qs.launcher.Adapters.BaseGridAdapter;
import com.qs.launcher.DSManager.AppListResult;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.ItemInfo;
import com.qs.launcher.Launcher;
import com.qs.launcher.data.AppBaseInfo;
import com.qs.launcher.data.AppDownInfo;
import com.qs.launcher.dragThing.DragableGridView;
import com.qs.launcher.viewThing.FolderLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面上的导航软件的数据结构
 * <p>
 * 定义了一个内部类来描述一个拖动项目
 * 
 */
public class CellDataInfo {

	public static final int DRAG_MODE_INSERT = 1;
	public static final int DRAG_MODE_REMOVE = 0;
	public static final int DRAG_MODE_SWAP = 2;
	/**
	 * Negative class IDs for the built-in local groups. RefreshRecentLocal acts only for
	 * LOCAL_CLASS_ID_RECENT.
	 */
	public static final int LOCAL_CLASS_ID_ALLAPPS = -4;
	public static final int LOCAL_CLASS_ID_OTHER = -2;
	public static final int LOCAL_CLASS_ID_RECENT = -1;
	public static final int LOCAL_CLASS_ID_SYSTEM = -3;
	public static final int NUM_COLUMNS_OF_GRIDVIEW = 4;
	/**
	 * Equals NUM_COLUMNS_OF_GRIDVIEW times NUM_ROWS_OF_GRIDVIEW, that is 4 × 4.
	 */
	public static final int NUM_PER_PAGE = 16;
	public static final int NUM_ROWS_OF_GRIDVIEW = 4;

	private int mPageId;
	public int mClassId;
	public Info_NaviDetails m_curNaviDetail;
	private Info_PageDetails m_curPageDetail;
	private Launcher mLauncher;
	public boolean m_isDataAddSucess=false;
	public FolderLayout.NetFolderAdapter m_adapterFolderNet = null;
	public FolderLayout.LocalFolderAdapter m_adapterFolderLocal = null;

	public CellDataInfo() {
		Log.d("", "");
	}

	// 掐掉多余的数据，降低重复数据的重写工作（数据结构里）
	public void RemoveSameLocal() {
		// 清除重复的本地应用
		Map<String, Info_LocalApps> theHash = new HashMap<String, Info_LocalApps>();
		List<Info_LocalApps> listIndex = new ArrayList();

		for (int i = 0; i < m_curNaviDetail.getLocalList().size(); i++) {// 这么执行会把”更新或移除“的数据也剔除掉！
			// The first entry seen for each package name wins and the original order is kept. For
			// example, A, B, A, C becomes A, B, C.
			Info_LocalApps theLocal = m_curNaviDetail.getLocalList().get(i);

			if (!theHash.containsKey(theLocal.GetPackgaeName())) {
				theHash.put(theLocal.GetPackgaeName(), theLocal);
				listIndex.add(m_curNaviDetail.getLocalList().get(i));
			}
		}

		// The same list object is cleared and refilled, so anyone holding a reference to it sees
		// the deduplicated contents.
		m_curNaviDetail.getLocalList().clear();
		m_curNaviDetail.getLocalList().addAll(listIndex);

	}

	/**
	 * 打开文件夹
	 */
	public void PrepareFolderLayout() {
		// Deduplication runs first so the opened folder receives a list with one entry per
		// package.
		RemoveSameLocal();
		mLauncher.m_FolderLayout.OpenFolderLayout(this, false);
	}

	public void adjustItemPosion(boolean isrefresh, Launcher launcher) {
		if (isrefresh == true) {
			// GridView的位置调整
			DragableGridView grid = launcher.m_FolderLayout
					.getCurrentGridView();

			if (grid != null) {
				BaseGridAdapter theBase = (BaseGridAdapter) grid.getAdapter();

				if (null == theBase)
					return;

				// -1 clears the adapter's current download item before the redraw. If the adapter
				// is null, the method returns without refreshing anything.
				theBase.m_nCurrentDownItem = -1;
				launcher.GetFolderLayout().refreshAll();
			}
			// This runs whenever isrefresh is true. When a grid with an adapter exists, refreshAll
			// is therefore called twice; with no grid, it is called once.
			launcher.GetFolderLayout().refreshAll();
		}
	}

	/**
	 * infoParam.listNaviDetails must hold at least one entry, because get(0) supplies the
	 * navigation detail whose mNaviId becomes the class ID.
	 */
	public CellDataInfo(Info_PageDetails infoParam, int nIndexParam,
			Launcher launcher) {
		m_curPageDetail = infoParam;
		m_curNaviDetail = infoParam.listNaviDetails.get(0);
		mPageId = nIndexParam;
		this.mClassId = m_curNaviDetail.mNaviId;
		mLauncher = launcher;
	}

	public boolean m_isNeedRefreshFolderIconItemList = false;

	public int getClassId() {
		return mClassId;
	}

	public int getPageId() {
		return mPageId;
	}

	// 局部数据加载
	public void prepareNetData() {
		if (m_curNaviDetail != null) {
			// 一开始就从网络中取得数据，不管表里有没有数据
			DSManager.Instance().GetNaviAppList(0, getClassId(), 0,
					mLauncher.GetAppCountPerPage() - 1,
					LogicLayer.Instance(mLauncher));
			// 这是一个异步函数，直接返回
		}

	}

	/**
	 * Describes an item being dragged. Position and span fields stay -1 until they are assigned.
	 */
	public static final class DragInfo extends ItemInfo
	{
		public Info_BaseApps info;
		public View drag;
		public int dragX = -1;// in DragableGridView
		public int dragY = -1;// in DragableGridView
		public int spanX = -1;// width of icon in unit
		public int spanY = -1;// height of icon in unit
		public int posInPage = -1;// the pos of the dragged item in one page
		public int classId;//classId指的是它当前所在grid的标识
		public int[] locInWindow = new int[2];// 点击的位置
		public int[] locOnScreen = new int[2];// 把locInWindow转换回手机屏幕并在需要mode时计算

		@Override
		public String toString() {
			return "Cell[view="
					+ (drag == null ? "null" : drag.getClass())
					+ ", x="
					+ dragX
					+ ", y="
					+ dragY
					+ "in classId="
					+ classId
					+ "]";
		}
	}

	public void addNetAppsFromAppListResult2NetList(AppListResult net) {
		// A null result list skips the merge and leaves m_nNetPos unchanged, but the fetch check
		// below still runs.
		if (net.mAppList != null) {
			for (AppBaseInfo app : net.mAppList) {

				// 不重复
				if ((!m_curNaviDetail.isAppExistInNavi(app.miKYID)) &&
						(!m_curNaviDetail.isAppExistInNaviByPackageName(app.mstrPakageID
						 ))
							&& (!app.mbInstalled)&&(app.mAppDownType== AppDownInfo.DOWN_NORMAL)) {
							// Added only if the app is neither in the navigation by market ID nor
							// by package name, is not installed, and is in DOWN_NORMAL state.
							Info_NetApps iNetApp = new Info_NetApps(mLauncher, CellDataInfo.this,
									getClassId(), app);
							m_curNaviDetail.getNetList().add(iNetApp);
				}
			}
			// The cursor advances by the server's count, not by how many apps passed the filter,
			// and is capped at miEnd + 1. For example, 0 + 20 with miEnd = 15 gives 16.
			m_curNaviDetail.m_nNetPos += net.miAppCount;
			if (m_curNaviDetail.m_nNetPos >= net.miEnd + 1) {
				m_curNaviDetail.m_nNetPos = net.miEnd + 1;
			}
		}

		// 当前页的网络数据不够时继续向网络取下一批
		if (m_curNaviDetail.m_nNetPos < m_curNaviDetail.miAppsTotalCountInNavi) {
			if (mLauncher != null && mLauncher.m_FolderLayout != null) {
				if (mLauncher.m_FolderLayout.m_nFolderCurrentState == FolderLayout.FOLDER_STATE_NET) {
					if (mLauncher != null
							&& mLauncher.m_FolderLayout != null
							&& mLauncher.m_FolderLayout.m_nFolderCurrentState == FolderLayout.FOLDER_STATE_NET
							&& mLauncher.m_FolderLayout.m_netFolderView != null) {
						// Number of items needed to fill the pages up to the current one. Page
						// index 1 at 16 per page gives 2 × 16 = 32.
						int pageitemlength = (mLauncher.m_FolderLayout.m_netFolderView
								.getCurrentItem() + 1)
								* mLauncher.GetAppCountPerPage();
						if (this.m_curNaviDetail.getNetList().size() < pageitemlength) {

							mLauncher.m_FolderLayout.m_FolderDownloadHandle
									.sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_UNLOAD_COMPLETE);

							// Requests the next window from the cursor onward, for example 16 to
							// 31. It uses the result's miClassID rather than getClassId().
							DSManager.Instance().GetNaviAppList(
									0,
									net.miClassID,
									m_curNaviDetail.m_nNetPos,
									m_curNaviDetail.m_nNetPos
											+ mLauncher.GetAppCountPerPage() - 1,
									LogicLayer.Instance(mLauncher));// 网络取得数据
						}
					}
				}
			}
		}
	}

	public Info_LocalApps getAppsInfoFromLocalListByPkgName(
			String strPackageName) {
		// Linear scan that returns the first match, or null if none matches. Each entry's
		// getPkgName() must be non-null.
		for (int i = 0; i < this.m_curNaviDetail.getLocalList().size(); i++) {
			Info_LocalApps theLocalApps = this.m_curNaviDetail.getLocalList().get(
					i);
			if (theLocalApps.getPkgName().equals(strPackageName)) {
				return theLocalApps;
			}
		}
		return null;
	}

	public void RefreshRecentLocal()// 最近加的程序
	{
		// 文件夹未显示时才刷新最近列表
		if (mLauncher.m_FolderLayout.isShowing() == false) {
			if (this.getClassId() == LOCAL_CLASS_ID_RECENT) {
				// Replaces the whole local list with LogicLayer's loaded recent list; other class
				// IDs keep their list.
				m_curNaviDetail.setLocalList(LogicLayer.Instance(mLauncher).m_AllList
						.GetLoadedRecentList());
			}

		}
	}

	public Info_NetApps getAppsInfoFromNetListByPkgName(
	String strPackageName) {
		// Returns the first net app whose package name equals the argument, or null.
		for (Info_NetApps netApps : m_curNaviDetail.getNetList()) {
			if (netApps.getPkgName().equals(strPackageName)) {
				return netApps;
			}
		}
		return null;
	}

}
