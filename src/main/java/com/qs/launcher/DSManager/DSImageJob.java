/*
 * Image task naming a local path and a download URL for an app's picture. It also carries the
 * decoded Bitmap, a rounded-corner flag and the callback to notify.
 */
package com.qs.launcher.DSManager;

import android.graphics.Bitmap;

/**
 * 图片任务
 *
 */
public class DSImageJob
{
	public int 							miRet;					 										// int 返回值
	public IDSManager.DS_TYPE 			miType;					 										// 任务类型
	public IDSCallBack					mpCallback;														// 回调函数
	public String						mstrLocalUrl;             										// 本地路径
	public String						mstrDownUrl;															// 下载路径
	public String						mstrPakageID;															// App ID
	public Bitmap						moBitmap;															// Bitmap
	/**
	 * Defaults to true, so rounded corners apply unless a caller clears the flag.
	 */
	public boolean                      mbRoundConner = true;   														// 圆角
	
	/**
	 * Shallow copy: moBitmap and mpCallback are shared with the source, not duplicated; a null
	 * source changes nothing.
	 */
	public void Copy( DSImageJob aoJob )
	{
		if ( aoJob == null )
		{
			return;
		}

		miRet = aoJob.miRet;
		miType = aoJob.miType;
		mpCallback = aoJob.mpCallback;
		mstrDownUrl = aoJob.mstrDownUrl;
		mstrLocalUrl = aoJob.mstrLocalUrl;
		mstrPakageID = aoJob.mstrPakageID;
		moBitmap     = aoJob.moBitmap;
		mbRoundConner = aoJob.mbRoundConner;
	}
}
