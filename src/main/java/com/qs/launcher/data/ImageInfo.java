/*
 * Holds one image's two type codes, its ID, remote URL and local path.
 */
package com.qs.launcher.data;

public class ImageInfo
{
	public int		miVHType;
	public int		miSTType;
	public int		miId;
	public String	mstrUrl;
	public String	mstrLocalUrl;
}
