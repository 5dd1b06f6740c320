package com.qs.launcher.ConfigManager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qs.launcher.R;
import com.qs.launcher.data.SelfResoveInfo;

import java.util.List;

/**
 * One row per candidate app of the default-app chooser: its icon and name. Row p is list.get(p).
 */
public class SelectorAdapter extends BaseAdapter {
	private Context mContext;
	private List<SelfResoveInfo> mList;
	private Activity mActivity;

	public SelectorAdapter(Context context, List<SelfResoveInfo> list, Activity activity) {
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_default_app_selector, null);
			holder = new ViewHolder();
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_default_app_icon);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_default_app_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SelfResoveInfo info = mList.get(position);
		holder.iv_icon.setImageDrawable(info.mDrawable);
		holder.tv_name.setText(info.mstrName);
		return convertView;
	}

	private final class ViewHolder {
		private ImageView iv_icon;
		private TextView tv_name;
	}
}
