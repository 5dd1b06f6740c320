/*
 * Adds no fields; its Copy only forwards to the base record's copy.
 */
package com.qs.launcher.data;

public class AppLocalInfo extends AppBaseInfo
{
	public void Copy( AppLocalInfo aoInfo )
	{
		super.Copy( aoInfo );
	}
}
