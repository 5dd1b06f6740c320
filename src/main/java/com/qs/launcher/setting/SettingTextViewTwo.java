/*
 * Setting row that inflates a fixed layout into itself and shows one title, whose text and opacity
 * come from XML attributes; setTitle can replace the text later.
 */
package com.qs.launcher.setting;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs.launcher.R;

public class SettingTextViewTwo extends RelativeLayout{

	private TextView tv_setting_view_two_title_two;

	/**
	 * The two-argument constructor inflates the layout, so this one calls it. setTitle needs the
	 * TextView that it creates.
	 */
	public SettingTextViewTwo(Context context) {
		this(context, null);
	}

	public SettingTextViewTwo(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflateView(context);//加载视图内容
		// The title is read from index 0 of the setting_text_view attributes and the alpha from
		// index 2, which defaults to 0.9 when unset. The array is recycled once both have been
		// read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.setting_text_view);
		String title =typedArray.getString(0);
		tv_setting_view_two_title_two.setText(title);
		float alpha =typedArray.getFloat(2, 0.9f);
		tv_setting_view_two_title_two.setAlpha(alpha);

		typedArray.recycle();
	}
	private void inflateView(Context context){
		View view = View.inflate(getContext(), R.layout.ui_setting_view_two, this);
		tv_setting_view_two_title_two = (TextView) view.findViewById(R.id.tv_setting_view_two_title_two);
	}

	public void setTitle(String title) {
		tv_setting_view_two_title_two.setText(title);
	}

}
