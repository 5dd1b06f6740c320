package com.qs.launcher.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text of an update row that remembers the id of the app it belongs to.
 */
public class CustomTextView extends TextView {
	private int mIndex;

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndex(int index) {
		this.mIndex = index;
	}
}
