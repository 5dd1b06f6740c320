package com.qs.launcher.search;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.qs.launcher.dataThing.VideoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos of the platform's media store for local search.
 */
public class VideoProvider {

	/**
	 * Returns a new list of the videos whose title contains text (case-sensitive, as the in-memory
	 * narrowing matches). The path is the video's content URI.
	 */
	public static List<VideoInfo> getList(Context context, String text) {
		List<VideoInfo> videoInfos = new ArrayList<VideoInfo>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE },
				MediaStore.Video.Media.TITLE + " LIKE ?", new String[] { "%" + text + "%" }, null);
		if (cursor == null) {
			return videoInfos;
		}
		while (cursor.moveToNext()) {
			String title = cursor.getString(1);
			if (title == null || !title.contains(text)) {
				continue;
			}
			VideoInfo videoInfo = new VideoInfo();
			videoInfo.setTitle(title);
			videoInfo.setPath(ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0)).toString());
			videoInfos.add(videoInfo);
		}
		cursor.close();
		return videoInfos;
	}
}
