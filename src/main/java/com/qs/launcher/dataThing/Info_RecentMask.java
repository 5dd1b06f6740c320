/*
 * Local app entry built from a ResolveInfo and filed under the recent-apps class id.
 */
package com.qs.launcher.dataThing;

import android.content.pm.ResolveInfo;

/**
 *更近打开应用
 *
 */
public class Info_RecentMask extends Info_LocalApps {

	
	public Info_RecentMask(ResolveInfo resolve ){
		super(resolve, CellDataInfo.LOCAL_CLASS_ID_RECENT);

	}

}
