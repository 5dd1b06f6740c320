/*
 * Builds the same settings row as CustomSettingViewItem, but from ui_setting_item_botton, and uses
 * its image button as an on/off switch. The attribute constructor sets the button background from
 * XML. setButtonStatue later replaces that background with setting_on or setting_off and records
 * the state that getButtonStatue returns. The state starts false and does not follow the XML
 * background.
 */
package com.qs.launcher.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qs.launcher.R;

public class CustomSettingViewItemButton extends RelativeLayout
{
	private ImageView iv;
	private SettingTextViewTwo sv_activity_setting_about;
	private ImageButton ib_activity_setting_about_item;
	private View list_line;
	private Drawable bg_image_bt;
	/**
	 * Last value passed to setButtonStatue; false until the first call.
	 */
	private boolean isButtonOn;

	public CustomSettingViewItemButton(Context context)
	{
		super(context);
	}

	/**
	 * Only this constructor inflates the layout, so setButtonStatue needs a row built with it.
	 */
	public CustomSettingViewItemButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateView(context);

		// Uses the same attribute indexes as the plain row: 0 is the icon, 1 the button
		// background, 2 the title and 3 the divider, which defaults to true.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.setting_text_view_item);

		String title = typedArray.getString(2);
		Drawable image = typedArray.getDrawable(0);
		bg_image_bt = typedArray.getDrawable(1);
		boolean isVisiable = typedArray.getBoolean(3, true);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) 
		{
			iv.setBackgroundDrawable(image);
		} 
		else 
		{
			iv.setBackground(image);
		}

		sv_activity_setting_about.setTitle(title);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			ib_activity_setting_about_item.setBackgroundDrawable(bg_image_bt);
		}
		else
		{
			ib_activity_setting_about_item.setBackground(bg_image_bt);

		}

		setListLineStatue(isVisiable);
		typedArray.recycle();
	}

	private void setListLineStatue(boolean isVisiable)
	{
		if (isVisiable)
		{
			list_line.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the divider's space, so the row height does not change.
			list_line.setVisibility(View.INVISIBLE);
		}

	}

	private void inflateView(Context context)
	{
		View view = View.inflate(getContext(), R.layout.ui_setting_item_botton, this);
		iv = (ImageView) view.findViewById(R.id.iv_sign_item_botton);
		sv_activity_setting_about = (SettingTextViewTwo) view.findViewById(R.id.sv_activity_setting_item_botton);
		ib_activity_setting_about_item = (ImageButton) view.findViewById(R.id.ib_activity_setting_item_botton);
		list_line = view.findViewById(R.id.list_line_item_botton);
	}

	public boolean getButtonStatue()
	{
		return isButtonOn;
	}

	/**
	 * The stored state changes only here, and nothing in this class reacts to clicks on the
	 * button. Each call overwrites the background set from XML.
	 */
	public void setButtonStatue(boolean buttonStatue)
	{
		this.isButtonOn = buttonStatue;
		if (isButtonOn)
		{
			ib_activity_setting_about_item.setBackgroundResource(R.drawable.setting_on);
		}
		else
		{
			ib_activity_setting_about_item.setBackgroundResource(R.drawable.setting_off);
		}
	}

}
