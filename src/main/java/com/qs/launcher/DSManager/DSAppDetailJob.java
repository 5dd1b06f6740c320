/*
 * Describes one app-detail request: its task type, callback, URL, JSON text, miKYID and an int
 * return value.
 */
package com.qs.launcher.DSManager;

public class DSAppDetailJob
{
	public int								miRet;					 							//int 型返回值
	public IDSManager.DS_TYPE 				miType;					 							//任务类型
	public IDSCallBack						mpCallback;											//回调函数
	public String							mstrUrl;											//url	
	public String							mstrJson;
	
	public int								miKYID;

	/**
	 * Copies every field by reference, so the callback object is shared with the source; a null
	 * source leaves this job unchanged.
	 */
	public void Copy( DSAppDetailJob aoJob )
	{
		if ( aoJob == null )
		{
			return;
		}

		miRet = aoJob.miRet;
		miType = aoJob.miType;
		mstrJson = aoJob.mstrJson;
		mpCallback = aoJob.mpCallback;
		mstrUrl = aoJob.mstrUrl;
		miKYID = aoJob.miKYID;
	}
}
