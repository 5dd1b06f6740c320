/*
 * Page of search results for a keyword, with the total match count and begin and end positions.
 */
package com.qs.launcher.DSManager;

import com.qs.launcher.data.AppBaseInfo;

import java.util.ArrayList;

/**
 * 搜索结果
 */
public class SearchResult extends DSResult
{
	public int							miTotal  = 0;
	public int							miBegin  = 0;
	public int							miEnd    = 0;
	public String						mstrKeyWord = "";
	public ArrayList<AppBaseInfo>		mAppList = new ArrayList<AppBaseInfo>();
}
