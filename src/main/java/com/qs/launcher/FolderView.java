/*
 * ViewPager used for folder pages that keeps the Launcher it was inflated in; the context must be
 * a Launcher or the cast throws.
 */
package com.qs.launcher;

import android.content.Context;
import android.util.AttributeSet;

import com.qs.launcher.viewThing.AnimationViewPager;

public class FolderView extends AnimationViewPager {
    private static final String TAG = "FolderView";
    private Launcher mLauncher;

    private int m_nLastDownX;
    private int m_nLastDownY;

    public CellLayout mCellParent;
    public FolderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        mLauncher = (Launcher)context;
    }
}
