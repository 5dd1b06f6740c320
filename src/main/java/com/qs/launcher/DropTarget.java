package com.qs.launcher;

import android.graphics.PointF;

/**
 * Interface defining an object that can receive a drag.
 */
public interface DropTarget {

    /**
     * The dragged object: pointer position in window coordinates, the payload, the floating view
     * and where the drag came from.
     */
    public static class DragObject {
        public int x = -1;
        public int y = -1;
        public Object dragInfo = null;
        public DragView dragView = null;
        public DragSource dragSource = null;
        /** True when the drag was cancelled rather than dropped. */
        public boolean cancelled = false;

        public DragObject() {
        }
    }

    boolean isDropEnabled();

    void onDrop(DragObject dragObject);

    void onDragEnter(DragObject dragObject);

    void onDragOver(DragObject dragObject);

    void onDragExit(DragObject dragObject);

    void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec);

    /**
     * The target that should take the drop instead of this one, or null for this one.
     */
    DropTarget getDropTargetDelegate(DragObject dragObject);

    boolean acceptDrop(DragObject dragObject);

    void getLocationInDragLayer(int[] loc);
}
