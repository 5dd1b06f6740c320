/*
 * Describes a market category with ID, name, order, app count and icon URLs, plus optional child
 * categories.
 */
package com.qs.launcher.data;

import java.io.Serializable;
import java.util.ArrayList;

public class MarketClassInfo implements Serializable
{

	private static final long	serialVersionUID	= -7280687405958042961L;
	public int					miID				= 0;
	public String				mstrName			= "";
	public int					miOrder				= 0;
	public int					miAppCount			= 0;
	public String				mstrIconWebUrl		= "";
	public String				mstrIconLocalUrl	= "";
	public int					miTag				= 0;
	public boolean				mbHasSubClass		= false;
	/**
	 * Stays null until SetHasSubClass is called, so readers must check for null first.
	 */
	public ArrayList<MarketClassInfo>		mstrSubClassList	= null;

	/**
	 * Always installs a fresh empty list, even when aValue is false, so a second call discards any
	 * subclasses added before it.
	 */
	public void SetHasSubClass( boolean aValue )
	{
		mbHasSubClass = aValue;
		mstrSubClassList = new ArrayList<MarketClassInfo>();
	}
}
