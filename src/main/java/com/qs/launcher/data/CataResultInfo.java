/*
 * Holds an index plus return and network-error flags, defaulting to 0 and false.
 */
package com.qs.launcher.data;

public class CataResultInfo
{
	public int		miIndex		= 0;
	public boolean	mbHasReturn	= false;
	public boolean	mbNetError	= false;

}
