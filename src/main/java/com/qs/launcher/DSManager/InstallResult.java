package com.qs.launcher.DSManager;

/**
 * 安装/卸载结果
 */
public class InstallResult extends DSResult
{
	public String						mstrPakageID = "";
	public boolean						mbSuccess;
	public boolean						mbIsInstall;			// true 安装, false 卸载
}
