/*
 * Adds nothing to AppLocalInfo except a fixed serialVersionUID for serialization.
 */
package com.qs.launcher.data;

public class AppUpdateInfo extends AppLocalInfo
{
	private static final long	serialVersionUID	= 1L;
}
