/*
 * Result reporting a single desktop-cleaning progress value, which starts at 0.
 */
package com.qs.launcher.DSManager;

/**
 * 清理桌面进度
 * 
 */
public class CleanDesktopProgressResult extends DSResult
{
	public int							miProgress         = 0;
}
