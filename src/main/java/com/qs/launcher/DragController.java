/*
 * setLastTouch must come before startDrag, because the pick-up point and the drag view's
 * registration offset are taken from that last touch. After that, the drag layer feeds
 * onTouchEvent. A move repositions the view, converts the point to window coordinates and drives
 * enter, over and exit on the target found there, while an edge-zone state machine posts a delayed
 * page turn. An up gesture drops on the last target and ends the drag, and a cancel cancels it.
 * mDragObject, mLastDropTarget and mScrollState carry the state between these steps. The Handler
 * runs the page turn on the thread that built the controller.
 */
package com.qs.launcher;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Runs a drag: the floating DragView follows the finger over the DragLayer, the drop targets
 * under it get enter/over/exit, a drop or a cancel ends it, and a pause at the left or right
 * edge asks the scroller to turn the page.
 */
public class DragController {

    public static final int DRAG_ACTION_MOVE = 0;

    public static final int SCROLL_LEFT = 0;
    public static final int SCROLL_RIGHT = 1;

    /**
     * Milliseconds the finger must stay in an edge zone before a page turns.
     */
    private static final int SCROLL_DELAY = 600;
    private static final int SCROLL_OUTSIDE_ZONE = 0;
    private static final int SCROLL_WAITING_IN_ZONE = 1;

    /**
     * Told when a drag starts and when it ends.
     */
    public interface DragListener {
        void onDragStart(DragSource source, Object info, int dragAction);

        void onDragEnd();
    }

    private Launcher mLauncher;
    private Handler mHandler = new Handler();
    private boolean mDragging = false;
    private int mMotionDownX;
    private int mMotionDownY;
    /**
     * Width of each edge zone in pixels.
     */
    private int mScrollZone;
    private int mScrollState = SCROLL_OUTSIDE_ZONE;
    private ScrollRunnable mScrollRunnable = new ScrollRunnable();

    /** The current (or last) drag; kept after the drag ends. */
    public DropTarget.DragObject mDragObject;

    private ArrayList<DropTarget> mDropTargets = new ArrayList<DropTarget>();
    private ArrayList<DragListener> mListeners = new ArrayList<DragListener>();
    private DragScroller mDragScroller;
    /**
     * Target under the finger at the last move; used to detect enter and exit and as the target of
     * a drop.
     */
    private DropTarget mLastDropTarget;
    /**
     * Scratch buffer reused for window locations to avoid allocating on every move.
     */
    private int[] mTmpXY = new int[2];

    public DragController(Launcher launcher) {
        mLauncher = launcher;
        // 20 dp in pixels; for example, a density of 2.0 gives a 40 px zone.
        mScrollZone = (int) (20 * launcher.getResources().getDisplayMetrics().density);
    }

    public boolean isDragging() {
        return mDragging;
    }

    public void addDropTarget(DropTarget target) {
        mDropTargets.add(target);
    }

    public void addDragListener(DragListener l) {
        mListeners.add(l);
    }

    public void setDragScoller(DragScroller scroller) {
        mDragScroller = scroller;
    }

    /**
     * The last touch point in drag-layer coordinates, where a drag started now picks the item up.
     */
    void setLastTouch(int x, int y) {
        mMotionDownX = x;
        mMotionDownY = y;
    }

    /**
     * Starts a drag with a floating copy of b, whose top-left is at (dragLayerX, dragLayerY).
     * b is copied before this returns.
     */
    public void startDrag(Bitmap b, int dragLayerX, int dragLayerY, DragSource source,
            Object dragInfo, int dragAction, Point dragOffset, Rect dragRegion,
            float initialDragViewScale) {
        // Listeners are told before mDragging is set and before the view exists; iterating over a
        // copy lets a listener add or remove listeners during the call.
        for (DragListener l : new ArrayList<DragListener>(mListeners)) {
            l.onDragStart(source, dragInfo, dragAction);
        }
        mDragging = true;
        mDragObject = new DropTarget.DragObject();
        mDragObject.dragSource = source;
        mDragObject.dragInfo = dragInfo;
        // The registration offset is the touch point minus the bitmap's top-left, e.g. a touch at
        // (150,300) with the bitmap at (100,260) gives (50,40), so the image stays put under the
        // finger.
        DragView dragView = new DragView(mLauncher, b, mMotionDownX - dragLayerX,
                mMotionDownY - dragLayerY, initialDragViewScale);
        if (dragOffset != null) {
            dragView.setDragVisualizeOffset(new Point(dragOffset));
        }
        mDragObject.dragView = dragView;
        dragView.show(mLauncher.getDragLayer(), mMotionDownX, mMotionDownY);
        // An immediate move lets the target under the pick-up point get enter and over before any
        // touch event arrives.
        handleMoveEvent(mMotionDownX, mMotionDownY);
    }

    /**
     * Touches of the drag layer while a drag runs, in drag-layer coordinates.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        // Outside a drag, false leaves the event to the drag layer's normal handling.
        if (!mDragging) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            handleMoveEvent(x, y);
            break;
        case MotionEvent.ACTION_UP:
            // A final move first, so the drop goes to the target under the lift point.
            handleMoveEvent(x, y);
            drop();
            endDrag();
            break;
        case MotionEvent.ACTION_CANCEL:
            cancelDrag();
            break;
        default:
            break;
        }
        return true;
    }

    private void handleMoveEvent(int x, int y) {
        mDragObject.dragView.move(x, y);
        mLauncher.getDragLayer().getLocationInWindow(mTmpXY);
        // Targets are located in window coordinates, so the layer-relative touch is shifted by the
        // layer's own window position.
        mDragObject.x = x + mTmpXY[0];
        mDragObject.y = y + mTmpXY[1];

        DropTarget target = findDropTarget(mDragObject.x, mDragObject.y);
        // When the target changes, the old one gets exit before the new one gets enter; the
        // current target gets over on every move.
        if (target != mLastDropTarget) {
            if (mLastDropTarget != null) {
                mLastDropTarget.onDragExit(mDragObject);
            }
            if (target != null) {
                target.onDragEnter(mDragObject);
            }
        }
        if (target != null) {
            target.onDragOver(mDragObject);
        }
        mLastDropTarget = target;

        if (mDragScroller == null) {
            return;
        }
        int width = mLauncher.getDragLayer().getWidth();
        // With a width of 1080 and a 40 px zone, x below 40 or above 1040 counts as being in a
        // zone.
        if (x < mScrollZone || x > width - mScrollZone) {
            // Only the first move into a zone posts a scroll. If onEnterScrollArea refuses, the
            // state still reads waiting, so nothing more happens until the finger leaves and comes
            // back.
            if (mScrollState == SCROLL_OUTSIDE_ZONE) {
                int direction = x < mScrollZone ? SCROLL_LEFT : SCROLL_RIGHT;
                mScrollState = SCROLL_WAITING_IN_ZONE;
                if (mDragScroller.onEnterScrollArea(x, y, direction)) {
                    mScrollRunnable.setDirection(direction);
                    mHandler.postDelayed(mScrollRunnable, SCROLL_DELAY);
                }
            }
        } else if (mScrollState == SCROLL_WAITING_IN_ZONE) {
            // Leaving the zone cancels the pending page turn.
            mScrollState = SCROLL_OUTSIDE_ZONE;
            mHandler.removeCallbacks(mScrollRunnable);
            mDragScroller.onExitScrollArea();
        }
    }

    private DropTarget findDropTarget(int x, int y) {
        // Searched from the last registered target backwards, so a later target wins where targets
        // overlap.
        for (int i = mDropTargets.size() - 1; i >= 0; i--) {
            DropTarget target = mDropTargets.get(i);
            // Only visible View targets with drops enabled are hit-tested, since bounds come from
            // the view.
            if (!(target instanceof View) || !target.isDropEnabled()) {
                continue;
            }
            View v = (View) target;
            if (!v.isShown()) {
                continue;
            }
            v.getLocationInWindow(mTmpXY);
            Rect r = new Rect(mTmpXY[0], mTmpXY[1], mTmpXY[0] + v.getWidth(),
                    mTmpXY[1] + v.getHeight());
            if (r.contains(x, y)) {
                DropTarget delegate = target.getDropTargetDelegate(mDragObject);
                // A target may hand the drop to a delegate, which then receives every call.
                return delegate != null ? delegate : target;
            }
        }
        return null;
    }

    private void drop() {
        DropTarget target = mLastDropTarget;
        boolean accepted = false;
        if (target != null) {
            // The target gets exit before acceptDrop and onDrop, so it can clear its hover state
            // first.
            target.onDragExit(mDragObject);
            mLastDropTarget = null;
            if (target.acceptDrop(mDragObject)) {
                target.onDrop(mDragObject);
                accepted = true;
            }
        }
        // The source is always told; the view is null when there was no target, and accepted is
        // false when the target refused.
        mDragObject.dragSource.onDropCompleted((View) target, mDragObject, accepted, false);
    }

    /**
     * Ends the current drag: the drag view goes and the listeners are told. Does nothing when no
     * drag runs.
     */
    public void endDrag() {
        if (!mDragging) {
            return;
        }
        mDragging = false;
        // Removes any pending page turn so it cannot fire after the drag.
        mHandler.removeCallbacks(mScrollRunnable);
        mScrollState = SCROLL_OUTSIDE_ZONE;
        mLastDropTarget = null;
        if (mDragObject.dragView != null) {
            mDragObject.dragView.remove();
        }
        // A copy again, so listeners may unregister inside onDragEnd.
        for (DragListener l : new ArrayList<DragListener>(mListeners)) {
            l.onDragEnd();
        }
    }

    /**
     * Cancels the current drag: the source is told the drop failed and was cancelled, then the
     * drag ends. Does nothing when no drag runs.
     */
    public void cancelDrag() {
        if (!mDragging) {
            return;
        }
        if (mLastDropTarget != null) {
            mLastDropTarget.onDragExit(mDragObject);
            mLastDropTarget = null;
        }
        // The flag is set before the source is told, so it can tell a cancel from a refusal;
        // mDragObject keeps it after the drag ends.
        mDragObject.cancelled = true;
        mDragObject.dragSource.onDropCompleted(null, mDragObject, false, false);
        endDrag();
    }

    private class ScrollRunnable implements Runnable {
        private int mDirection;

        void setDirection(int direction) {
            mDirection = direction;
        }

        @Override
        public void run() {
            // A page turn that fires after the drag has ended, or with no scroller set, does
            // nothing.
            if (mDragScroller != null && mDragging) {
                if (mDirection == SCROLL_LEFT) {
                    mDragScroller.scrollLeft();
                } else {
                    mDragScroller.scrollRight();
                }
                // After one page turn the state resets, so the next move still inside the zone
                // starts a new 600 ms wait; a finger that does not move turns only one page.
                mScrollState = SCROLL_OUTSIDE_ZONE;
                mDragScroller.onExitScrollArea();
            }
        }
    }
}
