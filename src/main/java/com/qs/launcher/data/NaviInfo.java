/*
 * Holds one navigation entry: ID, order, name, display type, flag and background colour.
 */
package com.qs.launcher.data;

public class NaviInfo
{
	public int		miNaviID;
	public int		miShowOrder;
	public String	mstrNaviName;
	public int		miShowType;
	public int		miFlag;
	/** 背景颜色 */
	public int		miBackColor;
}
