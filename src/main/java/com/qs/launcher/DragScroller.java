package com.qs.launcher;

/**
 * Interface defining an object that can handle auto-scrolling during
 * drag operations.
 */
public interface DragScroller {
    /**
     * Scroll the screen in the given direction.
     */
    public abstract void scrollLeft();
    public abstract void scrollRight();

    /**
     * Returns whether the scroller reacted to the drag entering the scroll area.
     */
    public abstract boolean onEnterScrollArea(int x, int y, int direction);
    public abstract boolean onExitScrollArea();
}
