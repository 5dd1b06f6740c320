package com.qs.launcher;

import android.view.View;

/**
 * Interface defining an object that can originate drag operations.
 */
public interface DragSource {

    /**
     * This method is called to notify the source that the drop has been handled
     * by an DropTarget by a draggable instance that has been moved from this drag
     * source.
     *
     * @param target The DropTarget which handled or consumed the dragged item.
     * @param dragObject The DragObject representing the dragged object.
     * @param success Whether the drag was handled and deferred by an accepting DropTarget.
     *                This is not indicative of whether the drop successfully passed or failed,
     *                since the target accepted the drop and that responsibility has now been
     *                passed on to the target.
     * @param isFlingToDelete Whether the drop was handled from a fling-to-delete gesture.
     */
    void onDropCompleted(View target, DropTarget.DragObject dragObject, boolean success, boolean isFlingToDelete);

    /**
     * This method is called to notify the source that a drag has been ended and the item has
     * been successfully deleted.
     */
    void onFlingToDeleteCompleted();

    /**
     * Returns whether this DragSource supports fling-to-delete.
     */
    boolean supportsFlingToDelete();
}
