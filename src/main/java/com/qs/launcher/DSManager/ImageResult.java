/*
 * Image request result pairing the requested URL with package ID, local path and decoded bitmap.
 */
package com.qs.launcher.DSManager;

import android.graphics.Bitmap;

/**
 * 图片结果：mstrDownUrl为请求的URL，失败时moBitmap为null
 */
public class ImageResult extends DSResult
{
	public String						mstrDownUrl = "";
	public String						mstrPakageID;
	public String						mstrLocalUrl;
	public Bitmap						moBitmap;
}
