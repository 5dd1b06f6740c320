/*
 * Feedback result holding a success flag, false by default, and the returned suggestion text.
 */
package com.qs.launcher.DSManager;

/**
 * 意见反馈
 * 
 *
 */
public class DSSuggestResult extends DSResult
{
	public boolean					mbSucces       = false; // 是否成功
	public String 					mstrSuggestion = ""; // 主要是返回值，返回值异常则需要提示
}
