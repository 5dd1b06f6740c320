/*
 * Same per-page grid adapter as the twelve-item variant but with four entries per page: the
 * constructor keeps the slice for its page, and getView inflates, sizes and binds each cell,
 * reusing views through a Holder tag. It also keeps a relative layout and text view handed in by
 * the caller. A private helper derives a column count of 4, 5 or 6 from the display's density and
 * pixel size.
 */
package com.qs.launcher.Adapters;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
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
import com.qs.launcher.slidingmenu.SlidingMenu;
import com.qs.launcher.viewThing.SlidingMenuGridView;

import java.util.ArrayList;
import java.util.List;

public class AlwaysUsesAppAdapter extends BaseAdapter{
	private Context mContext;
	private int page;
	public static final int PAGE_SIZE = 4;
	private List<AppRecentInfo> mLists;
	private SlidingMenuGridView mGv;
	private Launcher mLauncher;
	private RelativeLayout mAlwaysusesRelative;
	private TextView mTv_always;
	private SlidingMenu mSlidingMenu;

	public AlwaysUsesAppAdapter(Context pContext,List<AppRecentInfo> lists,int page,SlidingMenuGridView gv,
			Launcher launcher,RelativeLayout alwaysusesRelative, TextView tv_always  ){
		this.mContext = pContext;
		this.page = page;
		this.mGv = gv;
		this.mLauncher = launcher;
		this.mAlwaysusesRelative = alwaysusesRelative;
		this.mTv_always = tv_always;


		mLists =  new ArrayList<AppRecentInfo>();

		// With 6 entries, page 0 holds indices 0 to 3 and page 1 holds 4 and 5; the bounds stop
		// the loop at the list's end.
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

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
			horizontalSpace = mGv.getHorizontalSpacing();
			}

			RelativeLayout.LayoutParams img_gv_item_params = (RelativeLayout.LayoutParams)holder.img_gv_item.getLayoutParams();

			// The column count here is fixed at 5, not PAGE_SIZE, so each icon side is a fifth of
			// four fifths of the screen width minus four gaps.
			int gv_width = mLauncher.mScreenWidth*4/5;
			int item_width = (gv_width - (num-1)*horizontalSpace)/num;

			img_gv_item_params.width = item_width;
			img_gv_item_params.height = item_width;

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Log.d("length", "" + postition);
		Log.d("mstrName", mLists.get(postition).mstrName+"");
		holder.img_gv_item.setImageDrawable(mLists.get(postition).mIcon);
		holder.tv_gv_item.setText(mLists.get(postition).mstrName);

		return convertView;
	}

	private static class Holder {
		ImageView img_gv_item;
		TextView tv_gv_item;
	}

	@SuppressWarnings("deprecation")
	private void setParamsforAlways_newinstall(ImageView img_gv_item, int horizontalSpace) {

		DisplayMetrics dm = new DisplayMetrics();

		// Reads the default display's density and pixel size through the launcher's window
		// manager.
		mLauncher.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int densityDpi = dm.densityDpi;
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		int num = 4;
		// Medium-to-high density screens at least 700 by 1024 get 5 columns when 800 or more wide
		// and under 1280 tall, or 720 to 799 wide; an 800 by 1280 screen stays at 4.
		if(densityDpi>=160 && densityDpi<=240 && width>=700 && height>=1024 ){
			if(width >= 800){
				if(height < 1280){
					num = 5;
				}
			}else if(width >= 720){
				num = 5;
			}
		} else if 	(width ==1080){
			if( height >= 1176  && height < 1800 ){
				num = 5;
			}else if( height >= 1800)            {
				num = 6;
			}
		} else if
		( ( width >= 800  && width < 1080) ||
		( width >= 720  && width < 768) ||
		( width >= 768  && width < 800) ||
				
		( width >= 480  &&  width < 540 && height >= 854 && height < 960 )){
			num = 4;
		}else if(width >= 540 ){
			num = 4;
		}

		int listWidth = 0;
		int itemWidth = (listWidth - horizontalSpace * (num - 1)) / num ;

	}


}
