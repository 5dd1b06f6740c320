/*
 * Holds one page of an app list reply: the range miBegin to miEnd out of miTotalCount, the class
 * ID it was asked for, the AppBaseInfo entries themselves and a version string. The version starts
 * as "0" until a reply sets it.
 */
package com.qs.launcher.DSManager;

import com.qs.launcher.data.AppBaseInfo;

import java.util.ArrayList;

/**
 * 
 * 应用列表列表信息
 *
 */
public class AppListResult extends DSResult
{
	public int 								miAppCount      = 0;                               // App数量
	public int 								miClassID       = 0;                               // 分类ID
	public int 								miBegin         = 0;                               // 开始
	public int 								miEnd           = 0;                               // 结束
	public int 								miTotalCount    = 0;                               // 总个数
	public ArrayList<AppBaseInfo> 			mAppList        = new ArrayList<AppBaseInfo>();    // 列表 
	public String 							mstrVer         = "0";                             // 服务器端的版本信息 
	
}
