/*
 * Shows one page of newly installed apps in a sliding-menu grid, each cell holding an icon and a
 * name. The constructor copies only this page's slice of the given list, so getCount, getItem and
 * getView all work on page-local positions. Cell icons are sized as squares from the screen width
 * and the grid's horizontal spacing.
 */
package com.qs.launcher.Adapters;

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
import com.qs.launcher.data.AppInstalledInfo;
import com.qs.launcher.slidingmenu.SlidingMenu;
import com.qs.launcher.viewThing.SlidingMenuGridView;

import java.util.ArrayList;
import java.util.List;

public class NewInstalledAppAdapter extends BaseAdapter {

	 /**
	  * The number of apps on each page, which the constructor uses to slice the list.
	  */
	 public static final int PAGE_SIZE = 4;
	 private Context mContext;
	 private List<AppInstalledInfo> mLists;
	 private SlidingMenuGridView  mGv;
	 private Launcher mLauncher;
	 private Object mSlidingMenu;
	 private int page;// 第几页
	 private RelativeLayout mNewinstallRelative;

	 public NewInstalledAppAdapter(Context pContext, List<AppInstalledInfo> lists, int page,SlidingMenuGridView pGv,Launcher launcher,SlidingMenu slidingMenu,RelativeLayout newinstallRelative) {
		 this.mContext = pContext;
		 this.page = page;
		 this.mLists = new ArrayList<AppInstalledInfo>();
		 this.mGv = pGv;
		 this.mLauncher = launcher;	
		 this.mSlidingMenu = slidingMenu;
		 this.mNewinstallRelative= newinstallRelative;
		 // Copies indices from page*PAGE_SIZE up to the next page boundary or the end of the list.
		 // With 10 apps and page 2, only indices 8 and 9 are copied. A page past the end leaves
		 // the grid empty.
		 for (int i = (page * PAGE_SIZE); i < lists.size()
				 && i < (page + 1) * PAGE_SIZE; i++) {			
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
		 // The id is the page-local position, not an index into the full list.
		 return position;
	 }

	 @Override
	 public View getView(int position, View convertView, ViewGroup parent) {
		 Holder holder;
		 if (convertView == null) {
			 holder = new Holder();
			 convertView = LayoutInflater.from(mContext).inflate(
					 R.layout.newinstallapp_grid_item, null);
			 holder.img_gv_item = (ImageView) convertView
					 .findViewById(R.id.img_appimg);
			 holder.tv_gv_item = (TextView) convertView
					 .findViewById(R.id.tv_appname);
			 int space = 0;
			 // GridView.getHorizontalSpacing exists only from API 16, so older devices size cells
			 // with zero spacing.
			 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
				 space = mGv.getHorizontalSpacing();
			 }
			 RelativeLayout.LayoutParams img_gv_item_params = (RelativeLayout.LayoutParams) holder.img_gv_item.getLayoutParams();
			 // The grid takes four fifths of the screen, split into five square cells. For
			 // example, a width of 1080 and a spacing of 10 give a grid width of 864 and cells of
			 // (864 - 40) / 5 = 164. This runs only on inflation, so recycled cells keep their
			 // size.
			 int gv_width = Launcher.mScreenWidth * 4 / 5;
			 int item_width = (gv_width - space*4) / 5;
			 img_gv_item_params.width = item_width;
			 img_gv_item_params.height = item_width; 
			 convertView.setTag(holder);
		 } else
			 holder = (Holder) convertView.getTag();

		 Log.d("length", "" + position);
		 holder.img_gv_item.setImageDrawable(mLists.get(position).mIcon);
		 holder.tv_gv_item.setText(mLists.get(position).mstrName);
		 return convertView;
	 }

	 private static class Holder {
		 ImageView img_gv_item;
		 ImageView img_gv_isnew;
		 TextView tv_gv_item;
		 RelativeLayout rl_img_appimg;
	 } 

}
