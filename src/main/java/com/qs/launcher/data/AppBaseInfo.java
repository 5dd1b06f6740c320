/*
 * Holds one app's market record as public fields: package ID, download and local paths, icon URL,
 * version strings, category IDs, size, install flag, progress and an in-memory icon. The class is
 * Serializable, and its subclasses add fields on top. Copy overwrites almost every field from
 * another record, so one object can be refreshed in place instead of being replaced. It merges the
 * category IDs only under a narrow condition.
 */
package com.qs.launcher.data;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;

public class AppBaseInfo implements Serializable
{
	private static final long			serialVersionUID		= 1L;
	/** 市场ID */
	public int							miKYID					= 0;
	/** 包ID */
	public String						mstrPakageID			= "";
	/** 软件名称 */
	public String						mstrName				= "";
	/** 下载的URL地址 */
	public String						mstrDownUrl				= "";
	/** 下载到本地的URL地址 */
	public String						mstrLocalUrl			= "";
	public String						mstrIconUrl				= "";
	public String						mstrVersion				= "";
	public String						mstrDisplayVersion		= "";
	public ArrayList<Integer>			mstrClassIDs			= new ArrayList<Integer>();
	public String						mstrNewVersion			= "";
	public String						mstrNewDisplayVersion	= "";
	public String						mstrIntro				= "";
	public String						mstrDetailInfoUrl		= "";
	public int							miSize					= 0;

	public String						mstrDeveloper			= "";
	public String						mstrLanguage			= "";
	public int							miProgress				= 0;
	public int							mAppDownType			= 0;
	public String						mstrPakageMD5			= "";
	/** 是否已经安装 * */
	public boolean						mbInstalled				= false;
	/** 发布时间 */
	public int							miReleaseTime			= 0;
	public String						mstrLightUrl			= "";
	/** APP下载的总量* */
	public int							miDownTotal				= 0;
	/** 应用详细信息 **/
	public String						mstrDetailIntro			= "";
	/** activityName */
	public String						mstrActivityName		= "";

	/**
	 * Not given a default, so it stays null until it is assigned or copied; Copy shares the same
	 * Bitmap object rather than duplicating its pixels.
	 */
	public Bitmap						mAppIcon;

	/**
	 * A null argument leaves this record untouched. Strings and the icon are assigned by
	 * reference. The category list is never replaced, only filled, so callers holding that list
	 * see the change.
	 */
	public void Copy(AppBaseInfo aoInfo)
	{
		if (aoInfo != null)
		{
			this.miKYID = aoInfo.miKYID;
			this.mstrPakageID = aoInfo.mstrPakageID;
			this.mstrName = aoInfo.mstrName;
			this.mstrDownUrl = aoInfo.mstrDownUrl;
			this.mstrLocalUrl = aoInfo.mstrLocalUrl;
			this.mstrIconUrl = aoInfo.mstrIconUrl;
			// 只有自身还没有分类时才复制分类ID
			if (aoInfo.mstrClassIDs.size() > 0 && this.mstrClassIDs.size() <= 0)
			{
				// Copies entry by entry into this object's own list instead of sharing the source
				// list. For example, an empty target and a source of [5, null, 7] end with [5, 7].
				// A target that already holds [3] keeps [3].
				for (int i = 0; i < aoInfo.mstrClassIDs.size(); i++)
				{
					if (aoInfo.mstrClassIDs.get(i) != null)
					{
						int liId = aoInfo.mstrClassIDs.get(i).intValue();
						this.mstrClassIDs.add(Integer.valueOf(liId));
					}
				}
			}
			this.mstrVersion = aoInfo.mstrVersion;
			this.mstrDisplayVersion = aoInfo.mstrDisplayVersion;
			this.mstrNewVersion = aoInfo.mstrNewVersion;
			this.mstrDetailInfoUrl = aoInfo.mstrDetailInfoUrl;
			this.mstrIntro = aoInfo.mstrIntro;
			this.miSize = aoInfo.miSize;
			this.mstrDeveloper = aoInfo.mstrDeveloper;
			this.mstrLanguage = aoInfo.mstrLanguage;
			this.miProgress = aoInfo.miProgress;
			this.mAppDownType = aoInfo.mAppDownType;
			this.mstrPakageMD5 = aoInfo.mstrPakageMD5;
			this.mbInstalled = aoInfo.mbInstalled;
			this.miReleaseTime = aoInfo.miReleaseTime;
			this.mstrNewDisplayVersion = aoInfo.mstrNewDisplayVersion;
			this.mstrLightUrl = aoInfo.mstrLightUrl;
			this.miDownTotal = aoInfo.miDownTotal;
			this.mstrDetailIntro = aoInfo.mstrDetailIntro;
			this.mstrActivityName = aoInfo.mstrActivityName;
			this.mAppIcon = aoInfo.mAppIcon;
		}
	}
}
