/*
 * A FrameLayout that adds no behaviour; both constructors only pass their arguments on to
 * FrameLayout.
 */
package com.qs.launcher.viewThing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 包住一个翻页页面的容器，页面是它的第一个子控件
 */
public class OutlineContainer extends FrameLayout {

	public OutlineContainer(Context context) {
		super(context);
	}

	public OutlineContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
