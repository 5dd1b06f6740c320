/*
 * Adapts one page of a shared list of AppRecentInfo entries for a SlidingMenuGridView: the
 * constructor copies out the slice for its page, and getView inflates a grid item, sizes its icon
 * square from the launcher's screen width and the grid's spacing, then binds icon and name. Sizing
 * runs only when a view is first inflated; recycled views keep their size and carry their view
 * references in a Holder tag.
 */
package com.qs.launcher.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs.launcher.Launcher;
import com.qs.launcher.R;
import com.qs.launcher.data.AppRecentInfo;
import com.qs.launcher.viewThing.SlidingMenuGridView;

import java.util.ArrayList;
import java.util.List;

public class AllAlwaysUsesAppAdapter extends BaseAdapter {

	private Context mContext;
	private int page;
	public static final int PAGE_SIZE = 12;
	private List<AppRecentInfo> mLists;
	private SlidingMenuGridView mGv;
	private Launcher mLauncher;
	
	public AllAlwaysUsesAppAdapter(Context pContext,List<AppRecentInfo> lists,int page,SlidingMenuGridView gv,Launcher launcher) {
		this.mContext = pContext;
		this.page = page;
		this.mGv = gv;
		this.mLauncher = launcher;

		mLists =  new ArrayList<AppRecentInfo>();
		
		// Copies indices page*12 up to (page+1)*12, stopping early at the list's end: with 30
		// entries, page 2 gets indices 24 to 29, and a page past the end yields an empty adapter.
		for (int i = page * PAGE_SIZE;
				i < lists.size() && i < (page + 1) * PAGE_SIZE;
				i++) {
			mLists.add(lists.get(i));
		}
	}

	@Override
	public int getCount() {
		return mLists.size();
	}

	@Override
	public Object getItem(int position) {
		return mLists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View getView(int postition, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.alwaysusesapp_grid_item, null);
			holder.img_gv_item = (ImageView) convertView
					.findViewById(R.id.img_appimg);
			holder.tv_gv_item = (TextView) convertView
					.findViewById(R.id.tv_appname);

			int num = 5,horizontalSpace = 0;

			// Below Jelly Bean the spacing stays 0, so the five columns share the whole grid width
			// with no gaps.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				horizontalSpace = mGv.getHorizontalSpacing();
				}

			RelativeLayout.LayoutParams img_gv_item_params = (RelativeLayout.LayoutParams)holder.img_gv_item.getLayoutParams();

			// The grid is taken to span four fifths of the screen, split into five columns: a
			// 1080-pixel screen with 10-pixel spacing gives (864 - 40) / 5 = 164 pixels per icon
			// side.
			int gv_width = mLauncher.mScreenWidth*4/5;
			int item_width = (gv_width - (num-1)*horizontalSpace)/num;

			img_gv_item_params.width = item_width;
			img_gv_item_params.height = item_width;

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		Log.d("length", "" + postition);
		Log.d("micon", "" + mLists.get(postition).mIcon);
		holder.img_gv_item.setImageDrawable(mLists.get(postition).mIcon);
		holder.tv_gv_item.setText(mLists.get(postition).mstrName);
		
		return convertView;
	}

	private static class Holder {
		ImageView img_gv_item;
		TextView tv_gv_item;
	}

	

}
