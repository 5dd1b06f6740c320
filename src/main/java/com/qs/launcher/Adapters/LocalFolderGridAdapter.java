/*
 * Supplies one page of a folder grid from a navigation entry, with local apps first and network
 * apps at the positions after them. getItem turns a grid position into an index through the
 * inherited getItemId, and getItemByPosition resolves that index. getCount sizes the page from the
 * local list, the page index mIndex and the launcher's per-page count.
 */
package com.qs.launcher.Adapters;

import android.content.Context;

import com.qs.launcher.R;
import com.qs.launcher.dataThing.Info_BaseApps;
import com.qs.launcher.dataThing.Info_LocalApps;
import com.qs.launcher.dataThing.Info_NaviDetails;
import com.qs.launcher.dataThing.Info_NetApps;

import java.util.List;

/**
 * 文件夹下数据适配器（先本地应用，后网络应用）
 * 
 */

public class LocalFolderGridAdapter extends BaseGridAdapter
{
	public LocalFolderGridAdapter(Context context, Info_NaviDetails navi, int index)
	{
		super(context, navi, index, R.layout.foolder_item_layout);
	}

	// 根据位置获取与该位置对应的对象
	@Override
	public Info_BaseApps getItemByPosition(int pos)
	{
		// Without a navigation entry, every position yields null.
		if (mNavi != null)
		{
			Info_BaseApps apps = null;

			if (mNavi.getLocalList() != null) {
				// Positions past the local list are shifted down by its size: with 3 local apps,
				// position 5 becomes network index 2.
				List<Info_LocalApps> listLocal = mNavi.getLocalList();

				// 先逐个显示本地应用的图标
				if (pos < listLocal.size())
				{
					apps = listLocal.get(pos);

					if (apps != null)
					{
						// Copies the local refresh flag into the shared m_isCanFresh field, so
						// callers read one field for either kind of app.
						apps.m_isCanFresh = listLocal.get(pos).m_isLocalItemCanFresh;
						return apps;
					}
				}
				else
					pos -= listLocal.size();

			}

			// While the launcher is dragging, network apps are not returned, and any position past
			// the local list yields null.
			if (!mLauncher.isDragging()) {

				// 再逐个显示网络应用
				if (mNavi.getNetList() != null) {
					List<Info_NetApps> listNet = mNavi.getNetList();
					if (pos < listNet.size()) {
						apps = listNet.get(pos);
						if (apps != null) {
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
		// With 20 local apps and 9 per page, page 0 gives 20, which is capped to 9, and page 2
		// gives 20 - 18 = 2.
		int length=mNavi.getLocalList().size()-mIndex*mLauncher.GetAppCountPerPage();
		if(length>=mLauncher.GetAppCountPerPage())
		{
			length = mLauncher.GetAppCountPerPage();
		}
		return length;
	}

}
