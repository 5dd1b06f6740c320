/*
 * Builds a settings row from an inflated layout holding a title view, an image button and a
 * divider line, and keeps an on/off flag that it shows by swapping the button background. The
 * attribute constructor sets the title, the button drawable and the divider visibility from XML.
 * setButtonStatue later replaces that drawable with the on or off image.
 */
package com.qs.launcher.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.qs.launcher.R;

public class CustomSettingViewItemUnicon extends RelativeLayout {

	private SettingTextViewTwo sv_activity_setting_unicon;
	private ImageButton ib_activity_setting_about_unicon;
	private View list_line;
	/**
	 * Changed only by setButtonStatue, and false until the first call; nothing in this class
	 * toggles it on a tap.
	 */
	private boolean isButtonOn;
	private Drawable bg_image_bt;
	public CustomSettingViewItemUnicon(Context context) {
		super(context);
	}

	public CustomSettingViewItemUnicon(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Must run before the attributes are applied, because setTitle and setBackground need the
		// child views that inflateView looks up.
		inflateView(context);
		
		
		TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.setting_text_view_item);
		
		// attribute indices within R.styleable.setting_text_view_item
		String title = typedArray.getString(2);
		bg_image_bt = typedArray.getDrawable(1);
		// Defaults to true, so the divider shows when the attribute is left out of the XML.
		boolean isVisiable = typedArray.getBoolean(3,true);
		sv_activity_setting_unicon.setTitle(title);

		// setBackground only exists from API 16 (Jelly Bean), so older devices use the deprecated
		// setBackgroundDrawable.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
			ib_activity_setting_about_unicon.setBackgroundDrawable(bg_image_bt);
		}else{	
			ib_activity_setting_about_unicon.setBackground(bg_image_bt);
		}
		
		setListLineStatue(isVisiable);
		
		
		typedArray.recycle();
	}
	private void setListLineStatue(boolean isVisiable) {

		
		if(isVisiable){
			list_line.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the line's space, so the row height stays the same
			// either way.
			list_line.setVisibility(View.INVISIBLE);
		}
	}
	
	private void inflateView(Context context){
		// Passing this as the root attaches the layout's children to this RelativeLayout, so the
		// lookups below search inside this row.
		View view = View.inflate(getContext(), R.layout.ui_setting_item_unicon, this);
		
		sv_activity_setting_unicon = (SettingTextViewTwo) view.findViewById(R.id.sv_activity_setting_item_unicon);
		ib_activity_setting_about_unicon = (ImageButton) view.findViewById(R.id.ib_activity_setting_item_unicon);
		list_line = view.findViewById(R.id.list_line_item_unicon);
		
	}
	
	public boolean getButtonStatue() {
		return isButtonOn;
	}

	/**
	 * Replaces whatever background the XML attribute set, so after the first call the attribute
	 * drawable is no longer shown.
	 */
	public void setButtonStatue(boolean buttonStatue) {
		
		this.isButtonOn = buttonStatue;
		
		if(isButtonOn){
			ib_activity_setting_about_unicon.setBackgroundResource(R.drawable.setting_on);
		}else{
			ib_activity_setting_about_unicon.setBackgroundResource(R.drawable.setting_off);
		}
	}
	public boolean isButtonOn(){
		return isButtonOn;
	}
}
