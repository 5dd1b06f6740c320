/*
 * Builds the default-app settings row by inflating ui_default_app_setting into this
 * RelativeLayout. It sets the icon, title and app name from XML attributes and shows or hides the
 * divider. After that, setAppName changes the name, and setOnlyNameVisiable and
 * setOnlyButtonVisiable choose whether the default-app label and its split view are shown. Only
 * the attribute constructor inflates the layout, so those methods need a row built with it.
 */
package com.qs.launcher.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs.launcher.R;

public class CustomSettingViewItemForDefaultAppSetting extends RelativeLayout
{
	private ImageView iv;
	private SettingTextViewTwo sv_ui_default_app_setting;
	private View list_line_ui_default_app_setting;
	private TextView tv_app_name_setting;
	private View string_split_setting_default_app_setting;
	private TextView tv_default_app_setting;
	private Drawable bg_image_bt;

	public CustomSettingViewItemForDefaultAppSetting(Context context)
	{
		super(context);
	}

	public CustomSettingViewItemForDefaultAppSetting(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateView(context);

		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.setting_text_view_item);

		String title = typedArray.getString(2);
		// Index 4 holds the app name, beyond the four attributes the other rows read. The others
		// are 0 for the icon, 2 for the title and 3 for the divider, which defaults to true.
		String appname = typedArray.getString(4);
		Drawable image = typedArray.getDrawable(0);
		boolean isVisiable = typedArray.getBoolean(3, true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
		{
			iv.setBackgroundDrawable(image);
		} 
		else 
		{
			iv.setBackground(image);
		}

		sv_ui_default_app_setting.setTitle(title);
		tv_app_name_setting.setText(appname);
		
		setListLineStatue(isVisiable);
		// Must follow the last attribute read, because recycled arrays are reused.
		typedArray.recycle();
	}

	private void setListLineStatue(boolean isVisiable)
	{
		if (isVisiable)
		{
			list_line_ui_default_app_setting.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the divider's space, so the row height stays fixed.
			list_line_ui_default_app_setting.setVisibility(View.INVISIBLE);
		}

	}

	private void inflateView(Context context)
	{
		// Attaches the layout to this row, so findViewById searches its new children.
		View view = View.inflate(getContext(), R.layout.ui_default_app_setting, this);
		tv_default_app_setting = (TextView) view.findViewById(R.id.tv_default_app_setting);
		tv_app_name_setting = (TextView) view.findViewById(R.id.tv_app_name_setting);
		iv = (ImageView) view.findViewById(R.id.iv_default_app_setting);
		sv_ui_default_app_setting = (SettingTextViewTwo) view.findViewById(R.id.sv_ui_default_app_setting);
		list_line_ui_default_app_setting = view.findViewById(R.id.list_line_ui_default_app_setting);
		string_split_setting_default_app_setting=view.findViewById(R.id.string_split_setting_default_app_setting);
	}

	public void setAppName(String text)
	{
		tv_app_name_setting.setText(text);
	}
	
	/**
	 * GONE removes both views from layout, so the row closes up around the app name.
	 */
	public void setOnlyNameVisiable()
	{
		tv_default_app_setting.setVisibility(View.GONE);
		string_split_setting_default_app_setting.setVisibility(View.GONE);
		
	}
	
	/**
	 * The default-app label is shown either way; the flag only decides the split view, which true
	 * hides and false shows.
	 */
	public void setOnlyButtonVisiable(boolean visiable) 
	{
		if(visiable)
		{
			tv_default_app_setting.setVisibility(View.VISIBLE);
			string_split_setting_default_app_setting.setVisibility(View.GONE);			
		}
		else
		{
			tv_default_app_setting.setVisibility(View.VISIBLE);
			string_split_setting_default_app_setting.setVisibility(View.VISIBLE);	
		}
		
	}


}
