/*
 * Image view that serves as the launcher's all-apps trigger. The styled constructor reads an
 * orientation attribute and sets a content description. When normal focus search finds nothing,
 * the move goes to the workspace. Touch downs are refused while all apps is visible. setLauncher
 * must be called before focus or touch handling, since both read mLauncher.
 */
package com.qs.launcher;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * A trigger surface for the launcher.
 */
public class HandleView extends ImageView {

    /**
     * Attribute value meaning horizontal, which is also the default.
     */
    private static final int ORIENTATION_HORIZONTAL = 1;
    private int mOrientation = ORIENTATION_HORIZONTAL;

    private Launcher mLauncher;

    /**
     * Keeps the default orientation and sets no content description.
     */
    public HandleView(Context context) {
        super(context);
    }

    public HandleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray a =
            context.obtainStyledAttributes(attrs, R.styleable.HandleView, defStyle, 0);
        mOrientation = a.getInt(R.styleable.HandleView_handle_orientation, ORIENTATION_HORIZONTAL);
        // TypedArray must be recycled once its values are read.
        a.recycle();
        setContentDescription(context.getString(R.string.all_apps_button_label));
    }

    public HandleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public View focusSearch(int direction) {
        View newFocus = super.focusSearch(direction);
        if (newFocus == null && !mLauncher.isAllAppsVisible()) {
            // The focus search couldn't find any focusable views, so hand the move to the workspace
            final Workspace workspace = mLauncher.GetWorkspace();
            workspace.dispatchUnhandledMove(null, direction);
            // A horizontal handle keeps focus on DOWN; in every other case focus goes to the
            // workspace.
            newFocus = mOrientation == ORIENTATION_HORIZONTAL && direction == View.FOCUS_DOWN
                    ? this : workspace;
        }
        return newFocus;

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && mLauncher.isAllAppsVisible()) {
            // Refusing the down means the rest of the gesture is not delivered to this view.
            return false;
        }
        return super.onTouchEvent(ev);
    }
    void setLauncher(Launcher launcher) {
        mLauncher = launcher;
    }
}
