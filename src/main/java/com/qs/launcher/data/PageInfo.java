/*
 * Describes a page by ID and counts, with a NaviInfo list that starts empty.
 */
package com.qs.launcher.data;

import java.util.ArrayList;

public class PageInfo
{
	public int						miPageID;
	public int						miNaviCount;
	public int						miTotlePageCount;
	public ArrayList<NaviInfo>		mNamviList	= new ArrayList<NaviInfo>();
}
