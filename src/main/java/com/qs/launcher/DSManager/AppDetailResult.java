/*
 * Carries one app's detail reply on top of the DSResult fields: its miKYID, a detail URL,
 * description text and a screenshot list.
 */
package com.qs.launcher.DSManager;

import com.qs.launcher.data.ImageInfo;

import java.util.ArrayList;

public class AppDetailResult extends DSResult
{
	public int 							miKYID            = 0;
	public String 						mstrDetailUrl;
	public String						mstrIntro         = ""; // 应用描述
	public ArrayList<ImageInfo>			mImageInfoList    = new ArrayList<ImageInfo>(); // 应用的截图
}
