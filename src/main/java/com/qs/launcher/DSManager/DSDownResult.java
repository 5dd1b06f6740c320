/*
 * Download status for one app: progress, error code, speed, package ID, name, local path, icon URL
 * and icon path, APK type and the class IDs it belongs to.
 */
package com.qs.launcher.DSManager;

import java.util.ArrayList;

/**
 * 
 * App下载信息
 *
 */
public class DSDownResult extends DSResult
{ 
	public int 						miProgress;
	public int						miError; 						// 错误码
	public int						miSpeed;
	public int						miKyid;
	
	public String					mstrPakageID;					// App ID
	public String					mstrName;
	public String					mstrLocalPath; 					// App的下载路径
	
	public int						miDownType;	
	public int						miAPKType = 0;	                // APK类型

	public String 					mstrIconUrl;                  	// App Icon的下载路径
	public String 					mstrIconLocal; 					// App Icon的本地路径
	
	/**
	 * Holds Integer class IDs and starts empty rather than null.
	 */
	public ArrayList<Integer>		mstrClassIDs = new ArrayList<Integer>();		// 分类列表
}
