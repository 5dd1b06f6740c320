/*
 * Fills one folder page with layout foolder_item_layout, showing at most GetAppCountPerPage items.
 */
package com.qs.launcher.Adapters;

import android.content.Context;

import com.qs.launcher.R;
import com.qs.launcher.dataThing.Info_NaviDetails;

public class FolderGridAdapter extends BaseGridAdapter {

	public FolderGridAdapter(Context context, Info_NaviDetails navi,
			int mIndex) {
		super(context, navi, mIndex, R.layout.foolder_item_layout);
	}
    private static final int MAX_COUNT_PER_PAGE = 16;
    
	@Override
	public int getCount() {
		int allCount = mNavi.getNetList().size();
		// For example, 40 items with 16 per page give 16, 16 and 8 for pages 0, 1 and 2.
		int remainCount = allCount - mIndex * mLauncher.GetAppCountPerPage();
		
		return remainCount < mLauncher.GetAppCountPerPage() ? remainCount : mLauncher.GetAppCountPerPage();
	}

}
