package com.qs.launcher.Adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * Pages of the sliding menu: one grid per page, in list order.
 */
public class SlidingMenuViewPagerAdapter extends PagerAdapter {
	private Context mContext;
	private List<GridView> mGridViews;

	public SlidingMenuViewPagerAdapter(Context context, List<GridView> gridViews) {
		mContext = context;
		mGridViews = gridViews;
	}

	@Override
	public int getCount() {
		return mGridViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		GridView gv = mGridViews.get(position);
		container.addView(gv);
		return gv;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
