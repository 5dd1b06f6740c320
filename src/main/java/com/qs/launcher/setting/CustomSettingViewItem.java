/*
 * Builds one settings row by inflating ui_setting_item into this RelativeLayout and filling it
 * from XML attributes. The attributes give an icon, a title for a SettingTextViewTwo, a button
 * background and whether the bottom divider shows. Only the attribute constructor inflates the
 * layout; the one-argument constructor leaves the row empty and its child fields null.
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

public class CustomSettingViewItem extends RelativeLayout
{
	private ImageView iv;
	private SettingTextViewTwo sv_activity_setting_about;
	private ImageButton ib_activity_setting_about_item;
	private View list_line;
	private Drawable bg_image_bt;

	public CustomSettingViewItem(Context context)
	{
		super(context);
	}

	public CustomSettingViewItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflateView(context);

		// Values are read by index in setting_text_view_item: 0 is the icon, 1 the button
		// background, 2 the title and 3 the divider visibility, which is true when missing.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.setting_text_view_item);

		String title = typedArray.getString(2);
		Drawable image = typedArray.getDrawable(0);
		bg_image_bt = typedArray.getDrawable(1);
		boolean isVisiable = typedArray.getBoolean(3, true);

		// setBackground exists only from API 16 (Jelly Bean), so older devices need the deprecated
		// setBackgroundDrawable.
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
		// Returns the TypedArray for reuse, so it must come after every read above.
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
			// INVISIBLE keeps the divider's space, so the row keeps the same height whether or not
			// the divider shows.
			list_line.setVisibility(View.INVISIBLE);
		}

	}

	private void inflateView(Context context)
	{
		// With this as the root, the layout is attached to the row and the returned view is the
		// row itself, so the lookups below search its new children.
		View view = View.inflate(getContext(), R.layout.ui_setting_item, this);
		iv = (ImageView) view.findViewById(R.id.iv_sign_item);
		sv_activity_setting_about = (SettingTextViewTwo) view.findViewById(R.id.sv_activity_setting_item);
		ib_activity_setting_about_item = (ImageButton) view.findViewById(R.id.ib_activity_setting_item);
		list_line = view.findViewById(R.id.list_line_item);
	}

}
