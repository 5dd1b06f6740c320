/*
 * Single method through which data-service results reach callers, tagged by type.
 */
package com.qs.launcher.DSManager;

/**
 * 数据服务的回调，总在UI线程调用，结果不为null
 */
public interface IDSCallBack
{
	void OnCallBack( IDSManager.DS_TYPE aiType, DSResult aoResult );
}
