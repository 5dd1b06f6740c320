/*
 * Result carrying a change type and the counts of missed calls, unread SMS and unread MMS, each
 * starting at 0.
 */
package com.qs.launcher.DSManager;

/**
 * 未接来点和未读短信变化好的放回值
 * 
 *
 */
public class DSMissAndUnreadResult extends DSResult
{
	public int							miChangeType       = 0; // 变化类型 
	public int							miMissCallCount    = 0; // 未接来电 
	public int							miUnReadSmsCount   = 0; // 未读短息 
	public int							miUnReadMmsCount   = 0; // 未读彩信 
}
