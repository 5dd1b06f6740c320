/*
 * Extends the base app record with a size string, a language code and a list of screenshot
 * ImageInfo entries.
 */
package com.qs.launcher.data;

import java.util.ArrayList;

public class AppDetailInfo extends AppBaseInfo
{
	/**
	 * This field and mstrDeveloper hide the inherited fields of the same name, so AppBaseInfo.Copy
	 * writes the inherited ones and leaves these two untouched.
	 */
	public String						mstrIntro			= "";
	public String						mstrSize			= "";
	public String						mstrDeveloper		= "";
	/** 语言 ***/
	public int							miLanguage			= 0;

	public ArrayList<ImageInfo>			mImageInfoList		= new ArrayList<ImageInfo>();
}
