/*
 * Supplies one page of a folder grid holding only the network apps of a navigation entry. getItem
 * passes the position through the inherited getItemId before getItemByPosition looks it up.
 * getCount caps the apps remaining from page mIndex onward at the launcher's per-page count.
 */
package com.qs.launcher.Adapters;

import android.content.Context;
import android.util.Log;

import com.qs.launcher.R;
import com.qs.launcher.dataThing.Info_BaseApps;
import com.qs.launcher.dataThing.Info_NaviDetails;
import com.qs.launcher.dataThing.Info_NetApps;

import java.util.List;

/**
 * 文件夹下网络应用数据适配器
 * 
 */

public class NetFolderGridAdapter extends BaseGridAdapter
{
	private static final int MAX_COUNT_PER_PAGE = 9;
	
	public NetFolderGridAdapter(Context context, Info_NaviDetails navi, int index)
	{
		super(context, navi, index, R.layout.foolder_item_layout);
	}

	// 根据位置获取与该位置对应的对象
	@Override
	public Info_BaseApps getItemByPosition(int pos)
	{
		if (mNavi != null)
		{
			Info_BaseApps apps = null;

			// During a drag, every position yields null.
			if (!mLauncher.isDragging()) {

				// 逐个显示网络应用
				if (mNavi.getNetList() != null) {
					List<Info_NetApps> listNet = mNavi.getNetList();
					if (pos < listNet.size()) {
						apps = listNet.get(pos);
						if (apps != null) {
							// Copies the network refresh flag into the shared m_isCanFresh field
							// that callers read.
							apps.m_isCanFresh = listNet.get(pos).m_isNetItemCanFresh;
							return apps;
						}
					}
				}

			}

		}

		return null;
	}

	@Override
	public Object getItem(int position)
	{
		int index=(int)getItemId(position);
		return getItemByPosition(index);
	}
	
	@Override
	public int getCount() {
		// With 12 network apps and 9 per page, page 0 gives 12, which is capped to 9, and page 1
		// gives 12 - 9 = 3.
		int length = mNavi.getNetList().size() - mIndex * mLauncher.GetAppCountPerPage();
		if (length >= mLauncher.GetAppCountPerPage()) {
			length = mLauncher.GetAppCountPerPage();
		}
		Log.d("length", "" + length);
		return length;
	}

}
