/*
 * A TextView subclass with no added behaviour, offering only the constructor that layout inflation
 * uses.
 */
package com.qs.launcher.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 搜索结果行中显示大小、版本和下载状态的文字
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
