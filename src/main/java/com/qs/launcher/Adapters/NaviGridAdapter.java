/*
 * Desktop icon grid for a navigation entry, always page 0 with the workspace item layout, using
 * only inherited BaseGridAdapter behaviour.
 */
package com.qs.launcher.Adapters;

import android.content.Context;

import com.qs.launcher.R;
import com.qs.launcher.dataThing.Info_NaviDetails;

/**
 * 桌面图标适配器（取出要展示的数据，进行适配）
 * 
 */

public class NaviGridAdapter extends BaseGridAdapter
{
	protected final static String TAG = "NaviGridAdapter";
	
	public NaviGridAdapter(Context context, Info_NaviDetails navi)
	{
		super(context, navi, 0, R.layout.workspace_item_layout);
	}	

}
