/*
 * Result listing market categories; its list is created empty with each instance.
 */
package com.qs.launcher.DSManager;

import com.qs.launcher.data.MarketClassInfo;

import java.util.ArrayList;

/**
 * 市场分类
 */
public class MarketClassResult extends DSResult
{
	public ArrayList<MarketClassInfo>	mClassList = new ArrayList<MarketClassInfo>();
}
