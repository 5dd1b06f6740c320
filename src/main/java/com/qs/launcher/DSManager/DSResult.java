/*
 * Base class for the result types here: task type, return value and a network error code that
 * defaults to -1.
 */
package com.qs.launcher.DSManager;

/**
 * 
 * 结果集
 *
 */
public class DSResult
{
	public IDSManager.DS_TYPE 		miType;
	public int						miRet; 				// 返回值
	public int						miNetError = -1; 	// 网络错误类型
}
