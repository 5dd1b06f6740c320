/*
 * ViewPager for a launcher folder that decides, for each touch event, whether the pager handles it
 * or a custom swipe rule applies. Local folders, and network pages that are full or final, use the
 * normal pager dispatch. In every other case a rightward swipe either steps back one page or
 * signals the folder's download handler, and the pager itself never receives the event. Folder
 * state is read from the hosting Launcher, so the view must be created with a Launcher context.
 */
package com.qs.launcher.viewThing;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.qs.launcher.Launcher;
import com.qs.launcher.dataThing.CellDataInfo;

public class NetFolderView extends AnimationViewPager {
	private static final String TAG = "FolderView";

	private Launcher mLauncher;

	public CellDataInfo mCellParent;

	public NetFolderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		mLauncher = (Launcher) context;
	}

	private int m_nLastDownX;
	private int m_nLastDownY;
	// Set once the swipe since the last ACTION_DOWN has gone back a page or posted 98.
	private boolean m_bSwipeDone;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean allow = true;
		// While an item in the current grid is being dragged, every touch is refused.
		if (mLauncher.m_FolderLayout.getCurrentGridView() != null
				&& mLauncher.m_FolderLayout.getCurrentGridView().mbItemMoving) {
			return false;
		}
		int nCurX = (int) ev.getX();
		int nCurY = (int) ev.getY();
		int nXDisTance = -1;
		int nYDisTance = -1;
		int nloadingstata = mLauncher.m_FolderLoading.getVisibility();

		int nPageItemCount = 0;
		if (mLauncher.m_FolderLayout.getNetGridViewItem(getCurrentItem()) != null
				&& mLauncher.m_FolderLayout.getNetGridViewItem(getCurrentItem()).getAdapter() != null) {
			nPageItemCount = mLauncher.m_FolderLayout.getNetGridViewItem(getCurrentItem()).getAdapter().getCount();

		}

		int iLauncherAppCountPerPage = mLauncher.GetAppCountPerPage();

		// True once the folder's net position has reached the app total of its current navigation
		// entry.
		boolean isLastPage = (mLauncher.m_FolderLayout.m_cellDataParent.m_curNaviDetail.m_nNetPos >= mLauncher.m_FolderLayout.m_cellDataParent.m_curNaviDetail.miAppsTotalCountInNavi);
		if (mLauncher.m_FolderLayout.m_nFolderCurrentState == FolderLayout.FOLDER_STATE_LOCAL) {
			try {
				allow = super.dispatchTouchEvent(ev);
			} catch (IllegalArgumentException ex) {
				allow = false;
			}
			return allow;
		} else if ((nloadingstata == View.GONE) || (nloadingstata == View.INVISIBLE)) {
			// With the loading view hidden, the pager handles the event normally if the page is
			// full, it is the last page, or the request result is -1. A visible loading view, or a
			// partly filled page, falls through to the swipe rule below.
			if (nPageItemCount == iLauncherAppCountPerPage || isLastPage
					|| mLauncher.m_FolderLayout.miRequestDateResult == -1) {
				try {
					allow = super.dispatchTouchEvent(ev);
				} catch (IllegalArgumentException ex) {
					allow = false;
				}
				return allow;
			}
		}

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			m_nLastDownX = nCurX;
			m_nLastDownY = nCurY;
			m_bSwipeDone = false;
		}

		if (ev.getAction() == MotionEvent.ACTION_MOVE || ev.getAction() == MotionEvent.ACTION_UP) {
			// Distances are absolute, so the direction comes from comparing m_nLastDownX with the
			// current x. For example, a press at x=100 and a move to x=350 gives 250, a rightward
			// swipe; a move to x=250 gives only 150 and nothing happens.
			nXDisTance = (int) Math.abs(ev.getX() - m_nLastDownX);
			nYDisTance = (int) Math.abs(ev.getY() - m_nLastDownY);
		}

		// A finger moving right more than 200 px goes to the previous page, once per swipe. On
		// page 0 it posts message 98 instead.
		if (nXDisTance != -1 && nXDisTance > 200 && !m_bSwipeDone) {
			if (m_nLastDownX < nCurX) {
				m_bSwipeDone = true;
				// left
				if (getCurrentItem() > 0) {
					mLauncher.m_FolderLoading.setVisibility(View.GONE);
					setCurrentItem(getCurrentItem() - 1);
					allow = false;
				} else {
					// 請求數據的情況；
					mLauncher.m_FolderLayout.m_FolderDownloadHandle
							.sendEmptyMessage(FolderLayout.MSG_FOLDER_DATA_UNLOAD_COMPLETE);
					Log.d("m_FolderLoading", "NetFolderView");
				}
			}
		}

		// allow stays true unless a page change happened.
		return allow;
	}
}
