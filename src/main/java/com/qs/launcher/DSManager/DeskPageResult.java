/*
 * Result whose page list is created empty with each new instance.
 */
package com.qs.launcher.DSManager;

import com.qs.launcher.data.PageInfo;

import java.util.ArrayList;

/**
 * 桌面的页和每页的网络文件夹
 */
public class DeskPageResult extends DSResult
{
	public ArrayList<PageInfo>			mPageList = new ArrayList<PageInfo>();
}
