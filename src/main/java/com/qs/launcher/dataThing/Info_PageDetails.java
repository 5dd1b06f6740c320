/*
 * Groups the navi details of one launcher page under its page id, in a synchronized list.
 */
package com.qs.launcher.dataThing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Info_PageDetails extends Info_Base {
	public List<Info_NaviDetails> listNaviDetails;//当前屏幕导航列表

	public int mPageId = 0;//当前屏幕的ID

	public Info_PageDetails() {
		mPageId = 0;
			listNaviDetails = Collections
					.synchronizedList(new ArrayList<Info_NaviDetails>());
	}

	public Info_PageDetails(int id) {
		mPageId = id;
			listNaviDetails = Collections
					.synchronizedList(new ArrayList<Info_NaviDetails>());
	}

	/**
	 * Returns the first navi detail with the given navi id, or null when none has it.
	 */
	public Info_NaviDetails getInfo_NaviDetailsById(int nNaviId) {
		Iterator<Info_NaviDetails> iterator = listNaviDetails.iterator();
		Info_NaviDetails naviInfo = null;
		while (iterator.hasNext()) {
			Info_NaviDetails info = iterator.next();
			if (nNaviId == info.mNaviId) {
				naviInfo = info;
				break;
			}
		}
		return naviInfo;
	}
}
