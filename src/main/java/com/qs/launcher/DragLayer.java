package com.qs.launcher;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The Launcher's root view. It holds the floating drag view and, while a drag runs, hands every
 * touch to the DragController instead of its children.
 */
public class DragLayer extends FrameLayout {

    private DragController mDragController;
    private boolean mChildrenCancelled = false;
    private int[] mTmpXY = new int[2];

    public DragLayer(Context context) {
        super(context);
    }

    public DragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(DragController controller) {
        mDragController = controller;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mDragController == null) {
            return super.dispatchTouchEvent(ev);
        }
        if (!mDragController.isDragging()) {
            mChildrenCancelled = false;
            mDragController.setLastTouch((int) ev.getX(), (int) ev.getY());
            return super.dispatchTouchEvent(ev);
        }
        // The gesture that started the drag belongs to the controller from now on; the children
        // get a cancel once so they drop their pressed and long-press state.
        if (!mChildrenCancelled) {
            mChildrenCancelled = true;
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.dispatchTouchEvent(cancel);
            cancel.recycle();
        }
        return mDragController.onTouchEvent(ev);
    }

    /**
     * Fills loc with the position of descendant in this layer's coordinates.
     */
    public void getLocationInDragLayer(View descendant, int[] loc) {
        descendant.getLocationInWindow(loc);
        getLocationInWindow(mTmpXY);
        loc[0] -= mTmpXY[0];
        loc[1] -= mTmpXY[1];
    }
}
