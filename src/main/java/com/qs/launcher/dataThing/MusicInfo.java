package com.qs.launcher.dataThing;

/**
 * A music entry for MusicAdapter: its display name.
 */
public class MusicInfo {
	private String disName;

	public String getDisName() {
		return disName;
	}
}
