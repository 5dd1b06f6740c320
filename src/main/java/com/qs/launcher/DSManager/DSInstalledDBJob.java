/*
 * Task for the installed-apps store, naming a package, its display name, class name and a started
 * flag. The fields are package-private, so only code in this package can fill them.
 */
package com.qs.launcher.DSManager;

/**
 * 
 * 已安装App的任务
 *
 */
public class DSInstalledDBJob
{
	int 							miType; 		// 任务类型
	String							mstrPakageID;
	String 							mstrName;
	String 							mstrClassName;
	boolean 						mbStarted;

	public void Copy( DSInstalledDBJob aoJob )
	{
		if ( aoJob == null )
		{
			return;
		}

		miType         = aoJob.miType;
		mstrPakageID   = aoJob.mstrPakageID;
		mstrName       = aoJob.mstrName;
		mstrClassName  = aoJob.mstrClassName;
		mbStarted      = aoJob.mbStarted;
	}
}
