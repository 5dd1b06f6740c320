/*
 * Renders music search results as list rows. Each row shows the track's display name beside a
 * fixed music icon. The divider is hidden under the last row. The rows come from the list held by
 * SearchBaseAdapter.
 */
package com.qs.launcher.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qs.launcher.DSManager.DSResourceManager;
import com.qs.launcher.R;
import com.qs.launcher.dataThing.MusicInfo;

import java.util.List;

public class MusicAdapter extends SearchBaseAdapter{

	public MusicAdapter(Context context, List<MusicInfo> music_infos) {
		super(context, music_infos);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled. A new row is inflated and its views are cached in a ViewHolder stored
		// as the view's tag. A recycled row reuses that holder.
		final ViewHolder holder;
		if (convertView == null)
		{  
			convertView = View.inflate(context,
					R.layout.search_common_listitem, null);
			holder = new ViewHolder();
			holder.search_list_image = (ImageView) convertView
					.findViewById(R.id.search_list_image);
			holder.search_list_text = (TextView) convertView
					.findViewById(R.id.search_list_text);
			holder.search_divider = (LinearLayout)convertView.findViewById(R.id.search_divider);
							
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		

		holder.search_list_text = (TextView) convertView
				.findViewById(R.id.search_list_text);
		holder.search_list_image = (ImageView) convertView.findViewById(R.id.search_list_image);
		// The inherited list is expected to hold the MusicInfo entries given to the constructor,
		// and the cast fails for any other type.
		MusicInfo search_result_musicInfo=(MusicInfo) list.get(position);
		holder.search_list_text.setText(search_result_musicInfo.getDisName());
		Bitmap search_music_bitmap = DSResourceManager.Instance().GetBitmapFromResource(R.drawable.search_music);
		BitmapDrawable search_music_drawable= new BitmapDrawable(search_music_bitmap);
		// Every row gets the same music drawable, set as the image view's background.
		holder.search_list_image.setBackgroundResource(R.drawable.search_music);
		// INVISIBLE, unlike GONE, keeps the divider's space, so the last row keeps the same height
		// as the others.
		if(position==list.size()-1)
		{
			holder.search_divider.setVisibility(View.INVISIBLE);
		}else{
			holder.search_divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	// 创建一个Holder作为ListView的一个Item的组件的容器  
    public final class ViewHolder { 
    	private ImageView search_list_image;
    	private TextView search_list_text;
    	private LinearLayout search_divider;
    }
	
}
