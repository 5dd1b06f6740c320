/*
 * Request to fetch an app list by class ID or keyword over the range miBegin to miEnd, together
 * with the callback that receives the result.
 */
package com.qs.launcher.DSManager;

/**
 * 获取列表的任务
 * 
 *
 */
public class DSGetAppListJob
{
	public IDSManager.DS_TYPE 			miType;          // 任务类型
	public int							miBegin;         // 开始
	public int							miEnd;           // 结束
	public int							miClassID;       // 分类ID
	public String						mstrKeyWord;     // 关键字
	public IDSCallBack					mCallBack;       // 回调函数

	/**
	 * Copies each field by reference; a null source leaves this job unchanged.
	 */
	public void Copy( DSGetAppListJob aoJob )
	{
		if ( aoJob == null )
		{
			return;
		}

		miType      = aoJob.miType;
		miBegin     = aoJob.miBegin;
		miEnd       = aoJob.miEnd;
		miClassID   = aoJob.miClassID;
		mstrKeyWord = aoJob.mstrKeyWord;
		mCallBack   = aoJob.mCallBack;
	}
}
