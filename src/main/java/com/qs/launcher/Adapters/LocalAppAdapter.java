/*
 * Fills the search result list with local apps: each row shows the app's name and uses its icon
 * drawable as the image's background. The divider under the last row is hidden. A ViewHolder
 * stored as the row's tag keeps the inflated views for reuse.
 */
package com.qs.launcher.Adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qs.launcher.R;
import com.qs.launcher.dataThing.AppInfo;

import java.util.List;

public class LocalAppAdapter extends SearchBaseAdapter {

	public LocalAppAdapter(Context context, List<AppInfo> local_app_infos) {
		super(context,local_app_infos);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.search_common_listitem,
					null);
			holder = new ViewHolder();
			holder.search_list_image = (ImageView) convertView
					.findViewById(R.id.search_list_image);
			holder.search_list_text = (TextView) convertView
					.findViewById(R.id.search_list_text);
			holder.search_divider = (LinearLayout)convertView
					.findViewById(R.id.search_divider);
		
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		holder.search_list_text = (TextView) convertView
				.findViewById(R.id.search_list_text);
		holder.search_list_image = (ImageView) convertView
				.findViewById(R.id.search_list_image);

		AppInfo search_result_appinfo = (AppInfo) list.get(position);

		String name = search_result_appinfo.getName();
		if (name != null) {
			holder.search_list_text.setText(name);
		}

		Drawable drawable_icon = search_result_appinfo.getIcon();

		if (drawable_icon != null) {	
			// setBackground exists only from JELLY_BEAN on, so older versions use
			// setBackgroundDrawable.
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)) {
					holder.search_list_image.setBackgroundDrawable(drawable_icon);
			} else {
					holder.search_list_image.setBackground(drawable_icon);
			}
		}
		// The divider visibility is set on every bind, because a recycled row may have been the
		// last one before.
		if(position == list.size() - 1) {
			holder.search_divider.setVisibility(View.INVISIBLE);
		} else {
			holder.search_divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * The fields are private, but the enclosing adapter can still reach them because the class is
	 * nested.
	 */
	public final class ViewHolder {
		private ImageView search_list_image;
		private TextView search_list_text;
		private LinearLayout search_divider;
	}

}
