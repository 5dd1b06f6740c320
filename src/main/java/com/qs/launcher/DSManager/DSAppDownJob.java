/*
 * Download task holding one AppDownInfo and a list of them. The constructor creates both, so Copy
 * can fill them in place without null checks on this side.
 */
package com.qs.launcher.DSManager;

import com.qs.launcher.data.AppDownInfo;

import java.util.ArrayList;

/**
 * 
 * 文件下载任务
 *
 */
public class DSAppDownJob
{  
	public int										miType;          		// 下载任务类型
	
	public AppDownInfo								moDownInfo;     		// 下载对象
	public ArrayList<AppDownInfo>					moDownInfoList; 		// 下载对象列表
	
	public DSAppDownJob()
	{
		moDownInfo      = new AppDownInfo();
		moDownInfoList = new ArrayList<AppDownInfo>();
	}	
	
	/**
	 * Deep-copies the source: moDownInfo is filled through AppDownInfo.Copy, and each list entry
	 * is cloned into a new AppDownInfo. Clones are appended, so entries already in this job's list
	 * stay. A null source, or a null or empty source list, skips that part.
	 */
	public void Copy( DSAppDownJob aoJob )
	{
		if ( aoJob == null )
		{
			return;
		}		
		
		miType      = aoJob.miType;
		
		if ( aoJob.moDownInfo != null ) 
		{
			moDownInfo.Copy( aoJob.moDownInfo );
		}
		
		if ( aoJob.moDownInfoList != null && aoJob.moDownInfoList.size() > 0 )
		{
			for ( int i = 0; i < aoJob.moDownInfoList.size(); i++ )
			{
				AppDownInfo  loDownInfo = new AppDownInfo();
				loDownInfo.Copy( aoJob.moDownInfoList.get( i ) ) ;
				moDownInfoList.add(loDownInfo);
			}
		}
	}
	
}
