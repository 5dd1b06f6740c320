/*
 * Pairs a type code with a parameter string; Copy ignores null input.
 */
package com.qs.launcher.data;

public class DSReportInfo
{
	public int		miType;
	public String	mstrParam;

	public void Copy( DSReportInfo aoInfo )
	{
		if( aoInfo != null )
		{
			miType = aoInfo.miType;

			mstrParam = aoInfo.mstrParam;
		}

	}
}
