/*
 * Result naming the package whose state changed; the name starts as an empty string.
 */
package com.qs.launcher.DSManager;

/**
 * 应用解析变化
 *
 */
public class DSNewChangeResult extends DSResult
{
	public	String      mstrPakageID = ""; // 包名
}
