package com.qs.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A cell of the desktop that holds a folder view.
 */
public class CellLayout extends FrameLayout {
    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
