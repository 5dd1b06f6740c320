/*
 * Adds download state to the base app record: status codes, error-type codes, speed, bytes
 * downloaded, file size and error fields. There are two Copy overloads. A caller whose argument is
 * typed AppDownInfo copies the download counters as well. A caller holding only an AppBaseInfo
 * reaches the override, which fills the file size from the base record's miSize.
 */
package com.qs.launcher.data;

public class AppDownInfo extends AppBaseInfo
{
	private static final long		serialVersionUID	= 1L;
	/**
	 * Status values, numbered 0 to 7, for a download's lifecycle. They are stored in fields
	 * compared against these constants, for example mAppDownType == DOWN_NORMAL.
	 */
	public static final int			DOWN_NORMAL			= 0;
	public static final int			DOWN_PROGRESS		= 1;
	public static final int			DOWN_SUCCESS		= 2;
	public static final int			DOWN_STOP			= 3;
	public static final int			DOWN_ERROR			= 4;
	public static final int			DOWN_START			= 5;
	public static final int			DOWN_WAIT			= 6;
	public static final int			DOWN_INSTALL		= 7;

	/**
	 * Causes recorded in miError when a download fails.
	 */
	public static final int			DOWN_ERROR_TYPE_OTHER	= 0; //other error
	public static final int			DOWN_ERROR_TYPE_MD5		= 1; //md5 error
	public static final int			DOWN_ERROR_TYPE_FULL	= 2; //storage full  
	public static final int			DOWN_ERROR_TYPE_NET		= 3; //NetWork error
	public static final int			DOWN_ERROR_TYPE_URL		= 4; //DOWN URL Exception
	/** 下载速度 * */
	public long						miSpeed				= 0;
	/** 已下载的长度 * */
	public long						miDownSize			= 0;
	public long						miFileSize			= 0;
	public int						miError				= 0;
	public int						miAPKType			= 0;
	public String					mstrPositionInfo	= "";

	/**
	 * Chosen when the static argument type is AppDownInfo. super.Copy runs AppBaseInfo's version
	 * directly, not the override below, and then the download-only fields are copied, including
	 * miSpeed, miDownSize and miError.
	 */
	public void Copy(AppDownInfo aoInfo)
	{
		if (aoInfo != null)
		{
			super.Copy(aoInfo);

			this.mAppDownType = aoInfo.mAppDownType;
			this.miDownSize = aoInfo.miDownSize;
			this.miKYID = aoInfo.miKYID;
			this.miProgress = aoInfo.miProgress;
			this.miSpeed = aoInfo.miSpeed;
			this.mstrDisplayVersion = aoInfo.mstrDisplayVersion;
			this.mstrDownUrl = aoInfo.mstrDownUrl;
			this.mstrIconUrl = aoInfo.mstrIconUrl;
			this.mstrLocalUrl = aoInfo.mstrLocalUrl;
			this.mstrName = aoInfo.mstrName;
			this.mstrPakageID = aoInfo.mstrPakageID;
			this.mstrVersion = aoInfo.mstrVersion;
			this.miFileSize = aoInfo.miFileSize;
			this.mstrPakageMD5 = aoInfo.mstrPakageMD5;
			this.miError = aoInfo.miError;
			this.miAPKType = aoInfo.miAPKType;
			this.mstrPositionInfo = aoInfo.mstrPositionInfo;
		}
	}

	/**
	 * Runs for any argument whose static type is AppBaseInfo, even if the object is really an
	 * AppDownInfo. It sets miFileSize from the source's miSize, for example 2048 to 2048, and
	 * leaves miSpeed, miDownSize and miError as they were.
	 */
	@Override
	public void Copy(AppBaseInfo aoInfo)
	{
		if (aoInfo != null)
		{
			super.Copy(aoInfo);
			this.miKYID = aoInfo.miKYID;
			this.mstrDisplayVersion = aoInfo.mstrDisplayVersion;
			this.mstrDownUrl = aoInfo.mstrDownUrl;
			this.mstrIconUrl = aoInfo.mstrIconUrl;
			this.mstrLocalUrl = aoInfo.mstrLocalUrl;
			this.mstrName = aoInfo.mstrName;
			this.mstrPakageID = aoInfo.mstrPakageID;
			this.mstrVersion = aoInfo.mstrVersion;
			this.mAppDownType = aoInfo.mAppDownType;
			this.miProgress = aoInfo.miProgress;
			this.mstrPakageMD5 = aoInfo.mstrPakageMD5;
			this.miFileSize = aoInfo.miSize;
		}
	}
}
