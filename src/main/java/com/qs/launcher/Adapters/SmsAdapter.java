/*
 * Renders SMS search results as list rows that show the sender address and the message body. The
 * divider is hidden under the last row. The items come from the list held by SearchBaseAdapter.
 */
package com.qs.launcher.Adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qs.launcher.R;
import com.qs.launcher.dataThing.SmsInfo;

import java.util.List;

public class SmsAdapter extends SearchBaseAdapter{


	public SmsAdapter(Context context, List<SmsInfo> sms_infos) {
		super(context, sms_infos);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated and its views are cached in a ViewHolder tag. A recycled
		// convertView reuses the holder it already carries.
		ViewHolder holder = null;  
		if(convertView == null){  
			convertView = View.inflate(context, R.layout.search_sms_listitem, null);  
			holder = new ViewHolder();  
			holder.search_list_phonenumber = (TextView) convertView.findViewById(R.id.search_list_phonenumber);
			holder.search_list_smscontent = (TextView) convertView.findViewById(R.id.search_list_smscontent);
			holder.search_divider = (LinearLayout)convertView.findViewById(R.id.search_divider);
			convertView.setTag(holder);  
		}else {  
			holder = (ViewHolder) convertView.getTag();  
		}  
		
		// The inherited list must hold SmsInfo entries, and the cast fails for any other type.
		SmsInfo search_result_sms=(SmsInfo) list.get(position);
		holder.search_list_smscontent.setText(search_result_sms.getBody());
		holder.search_list_phonenumber.setText(search_result_sms.getAddress());
		// In a one-item list, position 0 is also the last, so its divider is hidden.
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
    	public TextView search_list_phonenumber;
    	public TextView search_list_smscontent;
    	private LinearLayout search_divider;
    }
	

}
