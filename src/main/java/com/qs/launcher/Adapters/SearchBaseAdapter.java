package com.qs.launcher.Adapters;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the local search result adapters. It keeps the very list it is given, so the search
 * screen can clear and refill that list and then notify the adapter.
 */
public abstract class SearchBaseAdapter extends BaseAdapter {
	protected Context context;
	@SuppressWarnings("rawtypes")
	protected List list;

	public SearchBaseAdapter(Context context, List<?> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
