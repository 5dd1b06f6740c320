/*
 * General task passed through the manager. It holds a request URL, JSON text, a string parameter,
 * name and value parameter arrays, a cache string, the callback and the DSResult produced.
 */
package com.qs.launcher.DSManager;

/**
 * 
 * 对外管理器使用的任务
 *
 */
public class DSJob
{
	public int							miRet;				// int 返回值
	public String 						mstrParam;			//string 型处理参数
	public IDSManager.DS_TYPE			miType;				//任务类型
	public IDSCallBack					mpCallback;			//回调函数
	public DSResult						moResult;			//结果
	public String						mstrJson;
	public String						mstrUrl;			//url
	public String[]						mstrParamName;      //参数名称
	public String[]						mstrParamValue;     //参数值
	
	public String                       mstrCatch;

	/**
	 * Copies references only: the parameter arrays and moResult end up shared with the source, so
	 * a change to an array element in one job shows in the other. A null source is ignored.
	 */
	public void Copy( DSJob aoJob )
	{
		if ( aoJob == null )
		{
			return;
		}

		miRet = aoJob.miRet;
		mstrParam = aoJob.mstrParam;
		miType = aoJob.miType;
		mstrJson = aoJob.mstrJson;
		mpCallback = aoJob.mpCallback;
		mstrUrl = aoJob.mstrUrl;
		mstrParamName = aoJob.mstrParamName;
		mstrParamValue = aoJob.mstrParamValue;
		moResult       = aoJob.moResult;
		mstrCatch      = aoJob.mstrCatch;
	}
}
