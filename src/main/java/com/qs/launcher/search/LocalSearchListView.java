package com.qs.launcher.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * A result list of the local search screen. Several of them sit in one ScrollView, so each
 * measures to the full height of all its rows and does not scroll by itself.
 */
public class LocalSearchListView extends ListView {

	public LocalSearchListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));
	}
}
