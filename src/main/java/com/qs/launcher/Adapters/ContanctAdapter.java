/*
 * Fills the search result list with contacts: each row shows the name, the number with spaces
 * removed, and the contact photo (or a default picture) as the image's background. The divider
 * under the last row is hidden. The adapter works on the context and list it inherits.
 */
package com.qs.launcher.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qs.launcher.DSManager.DSResourceManager;
import com.qs.launcher.R;
import com.qs.launcher.dataThing.ContactInfo;

import java.util.List;

public class ContanctAdapter extends SearchBaseAdapter{

	public ContanctAdapter(Context context, List<ContactInfo> contact_infos) {
		super(context, contact_infos);
	}

	public final class ViewHolder{
		public ImageView search_list_image;
		public TextView search_contact_text;
		public TextView search_contact_number;
		private LinearLayout search_divider;
	}
	/** 重写getView方法 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null){
			// The view is inflated without a parent. The holder is stored as the tag so that
			// recycled rows skip findViewById.
			convertView = View.inflate(context,R.layout.search_contact_listitem,null);
			holder = new ViewHolder();
			holder.search_list_image = (ImageView)convertView.findViewById(R.id.search_list_image);
			holder.search_contact_text = (TextView)convertView.findViewById(R.id.search_contact_text);
			holder.search_contact_number = (TextView)convertView.findViewById(R.id.search_contact_number);
			holder.search_divider = (LinearLayout)convertView.findViewById(R.id.search_divider);
			
			convertView.setTag(holder);
			
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		
		ContactInfo search_result_contactInfo = (ContactInfo)list.get(position);
		
		// Appending "" turns a null name into the text "null".
		holder.search_contact_text.setText(search_result_contactInfo.getName()+"");
		
		// A null phone shows no number. Spaces are stripped from numbers.
		if(search_result_contactInfo.getPhone() != null)
		{
			holder.search_contact_number.setText((search_result_contactInfo.getPhone()).replace(" ", "")+ "");			
		} else {
			holder.search_contact_number.setText("");
		}
		
		
		Bitmap btContactImage = search_result_contactInfo.getPic();
		
		if (null != btContactImage) 
		{
			BitmapDrawable draContactImage = new BitmapDrawable(btContactImage);
			
			holder.search_list_image.setAdjustViewBounds(true); 
			// setBackground exists only from JELLY_BEAN on, so older versions use
			// setBackgroundDrawable.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				holder.search_list_image.setBackgroundDrawable(draContactImage);
			} else {
				holder.search_list_image.setBackground(draContactImage);
			}
		}
		else
		{
			
			// Contacts without a photo get the default picture, loaded through the
			// DSResourceManager singleton.
			Bitmap contact_bitmap = DSResourceManager.Instance().GetBitmapFromResource(R.drawable.ib_default_contact);
			BitmapDrawable contact_drawable = new BitmapDrawable(contact_bitmap);
        	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
        		holder.search_list_image.setBackgroundDrawable(contact_drawable);
        	}
        	else{
        		holder.search_list_image.setBackground(contact_drawable);
        	}			
		}
		// The divider is hidden on the last row only, and shown again when a recycled row is bound
		// to any other position.
		if(position == list.size() - 1) {
			holder.search_divider.setVisibility(View.INVISIBLE);
		} else {
			holder.search_divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
