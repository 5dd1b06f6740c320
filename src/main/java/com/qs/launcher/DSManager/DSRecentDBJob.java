/*
 * Task for the recently-opened apps store. It holds a package and class name, an insert range
 * miFrom to miTo, a total count, a delete position and a list of AppRecentInfo entries.
 */
package com.qs.launcher.DSManager;

import com.qs.launcher.data.AppRecentInfo;

import java.util.ArrayList;

/**
 * 
 * 最近打开应用任务
 *
 */
public class DSRecentDBJob
{
	int 								miType;      // 任务类型
	
	String								mstrPakageID;
	String 								mstrName;
	
	int 								miFrom;       // 插入的From
	int 								miTo;         // 插入的To
	
	int 								miTotle;      // 应用的总数
	
	int 								miDeletePos; // 删除的POS
	String								mstrClassName;

	ArrayList<AppRecentInfo> 			moList;

	/**
	 * Creates the list up front so that Copy can append to it.
	 */
	public DSRecentDBJob()
	{
		moList = new ArrayList<AppRecentInfo>();
	}

	/**
	 * Scalar fields are copied directly. Each source list entry is cloned into a new AppRecentInfo
	 * and appended, so the two jobs never share entries, and entries already here remain.
	 */
	public void Copy( DSRecentDBJob aoJob )
	{
		if ( aoJob == null )
		{
			return;
		}

		miType          = aoJob.miType;
		mstrPakageID    = aoJob.mstrPakageID;
		mstrName        = aoJob.mstrName;

		miFrom          = aoJob.miFrom;
		miTo            = aoJob.miTo;

		miTotle         = aoJob.miTotle;

		miDeletePos     = aoJob.miDeletePos;
		mstrClassName   = aoJob.mstrClassName;

		for ( int i = 0; i < aoJob.moList.size(); i++ )
		{
			AppRecentInfo  loInfo = new AppRecentInfo();
			loInfo.Copy( aoJob.moList.get( i ) ) ;
			moList.add( loInfo );
		}
	}
}
