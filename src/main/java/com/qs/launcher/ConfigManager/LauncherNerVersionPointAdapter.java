package com.qs.launcher.ConfigManager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qs.launcher.R;

import java.util.List;

/**
 * One row of text per "what's new" point of a launcher update.
 */
public class LauncherNerVersionPointAdapter extends BaseAdapter {
	private Context mContext;
	private List<Object> mList;
	private Activity mActivity;

	public LauncherNerVersionPointAdapter(Context context, List<Object> list, Activity activity) {
		mContext = context;
		mList = list;
		mActivity = activity;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_launcher_new_point, null);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_launcher_new_point);
		tv.setText(String.valueOf(mList.get(position)));
		return convertView;
	}
}
