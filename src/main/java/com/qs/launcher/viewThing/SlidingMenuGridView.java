package com.qs.launcher.viewThing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Grid of the sliding menu. It does not scroll: it measures to the full height of all its rows.
 */
public class SlidingMenuGridView extends GridView {

	public SlidingMenuGridView(Context context) {
		super(context);
	}

	public SlidingMenuGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
