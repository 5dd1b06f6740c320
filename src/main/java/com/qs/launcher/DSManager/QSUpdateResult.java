/*
 * Holds the self-update check: whether an update exists, with its version, URL, MD5 and size, plus
 * the download progress flags and local file.
 */
package com.qs.launcher.DSManager;

/**
 * 桌面自身升级信息
 */
public class QSUpdateResult extends DSResult
{
	public boolean						mbHasUpdate  = false;
	public boolean						mbDownFinish = false;
	public boolean						mbIsDowning  = false;
	public String						mstrLocalFile = "";
	public String						mstrVer       = "";
	public String						mstrDownUrl   = "";
	public String						mstrMD5       = "";
	public int							miSize        = 0;

	/**
	 * Takes the three base fields and every update field from aoResult; a null argument leaves
	 * this object as it was.
	 */
	public void Copy( QSUpdateResult aoResult )
	{
		if ( aoResult == null )
		{
			return;
		}
		miType        = aoResult.miType;
		miRet         = aoResult.miRet;
		miNetError    = aoResult.miNetError;
		mbHasUpdate   = aoResult.mbHasUpdate;
		mbDownFinish  = aoResult.mbDownFinish;
		mbIsDowning   = aoResult.mbIsDowning;
		mstrLocalFile = aoResult.mstrLocalFile;
		mstrVer       = aoResult.mstrVer;
		mstrDownUrl   = aoResult.mstrDownUrl;
		mstrMD5       = aoResult.mstrMD5;
		miSize        = aoResult.miSize;
	}
}
