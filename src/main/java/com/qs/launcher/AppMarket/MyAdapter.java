/*
 * Adapter that shows one page of at most six ScreenItems, each as an icon and a name, sliced from
 * a larger list when it is built. getView fills a reused or newly inflated appitem row through a
 * holder kept in the view's tag.
 */
package com.qs.launcher.AppMarket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qs.launcher.R;

import java.util.ArrayList;

public class MyAdapter extends BaseAdapter {
    /**
     * View holder stored as the row tag, so the two child views are looked up only once for each
     * inflated row.
     */
    public static class AppItem {
        ImageView mItemIcon;
        TextView mItemName;
    }
    
    private Context mContext;
    
    public static final int PAGE_SIZE = 6;
    
    private ArrayList<ScreenItem> m_ListData;
    
    public MyAdapter(Context context,ArrayList<ScreenItem> listParam,int nPage){
    	mContext = context;
    	m_ListData = new ArrayList<ScreenItem>();
    	// Page nPage covers indexes nPage*6 to nPage*6+5. Page 2 of a 14-item list takes indexes
    	// 12 and 13, and a page past the end stays empty.
    	int index = nPage * PAGE_SIZE;
    	int nEnd = index + PAGE_SIZE;
    	while((index < listParam.size())&&(index < nEnd)) {
    		m_ListData.add(listParam.get(index));
    		index++;
    	}
    }

    @Override
    public int getCount() {
        return m_ListData != null ? m_ListData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return m_ListData.get(position);
    }

    @Override
    public long getItemId(int position) {    
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        // The name and bitmap are copied into a new ScreenItem. The shown values are the same
        // references as in the list.
        ScreenItem theTemp = new ScreenItem();
        theTemp.m_strName = m_ListData.get(position).m_strName;
        theTemp.m_theBitmap = m_ListData.get(position).m_theBitmap;
        
        AppItem appItem;
        if(convertView == null){
         appItem = new AppItem();
         
         convertView = LayoutInflater.from(mContext).inflate(R.layout.appitem, null);
         appItem.mItemIcon = (ImageView)convertView.findViewById(R.id.ivAppIcon1);
         appItem.mItemName = (TextView)convertView.findViewById(R.id.tvAppName1);
         convertView.setTag(appItem);
        } else{
            appItem = (AppItem)convertView.getTag();
        }
       
        appItem.mItemIcon.setImageBitmap(theTemp.m_theBitmap);
        appItem.mItemName.setText(theTemp.m_strName);
        
        return convertView;
    }
    
    
}
