package com.qs.launcher.dataThing;

/**
 * A video found by local search: title and the URI string a player opens.
 */
public class VideoInfo {
	private String title = "";
	private String path;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
