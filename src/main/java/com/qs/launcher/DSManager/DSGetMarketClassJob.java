/*
 * Request for the market's class list: only a task type and a callback, which Copy takes from
 * another job unless that job is null.
 */
package com.qs.launcher.DSManager;

/**
 * 
 * 获取应用市场的分类信息的任务
 *
 */
public class DSGetMarketClassJob
{  
	public IDSManager.DS_TYPE 			miType;         	// 任务类型
	public IDSCallBack					mCallBack;      	// 回调函数
	
	public void Copy( DSGetMarketClassJob aoJob )
	{
		if ( aoJob == null )
		{
			return;
		}
		miType       = aoJob.miType;
		mCallBack    = aoJob.mCallBack;
	}

}
