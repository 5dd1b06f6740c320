package com.qs.launcher.dataThing;

import android.graphics.drawable.Drawable;

/**
 * An installed app found by local search: label, package name and icon.
 */
public class AppInfo {
	private String name = "";
	private String packName;
	private Drawable icon;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPackName() {
		return packName;
	}

	public void setPackName(String packName) {
		this.packName = packName;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
