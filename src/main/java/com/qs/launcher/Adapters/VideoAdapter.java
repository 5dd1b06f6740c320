package com.qs.launcher.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qs.launcher.R;
import com.qs.launcher.dataThing.VideoInfo;

import java.util.List;

/**
 * Rows for video search results. Each row shows the title and the same fixed video icon.
 */
public class VideoAdapter extends SearchBaseAdapter {

	public VideoAdapter(Context context, List<VideoInfo> video_infos) {
		super(context, video_infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.search_common_listitem, null);
			holder = new ViewHolder();
			holder.search_list_image = (ImageView) convertView.findViewById(R.id.search_list_image);
			holder.search_list_text = (TextView) convertView.findViewById(R.id.search_list_text);
			holder.search_divider = (LinearLayout) convertView.findViewById(R.id.search_divider);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		VideoInfo search_result_video = (VideoInfo) list.get(position);
		holder.search_list_text.setText(search_result_video.getTitle());
		holder.search_list_image.setBackgroundResource(R.drawable.search_video);
		// The divider is hidden only under the last row.
		if (position == list.size() - 1) {
			holder.search_divider.setVisibility(View.INVISIBLE);
		} else {
			holder.search_divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	public final class ViewHolder {
		private ImageView search_list_image;
		private TextView search_list_text;
		private LinearLayout search_divider;
	}
}
