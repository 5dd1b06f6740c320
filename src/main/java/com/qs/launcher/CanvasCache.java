/*
 * Supplies a new empty Canvas when the cache has no value yet.
 */
package com.qs.launcher;

import android.graphics.Canvas;

/**
 * A Canvas recycler.
 */
class CanvasCache extends WeakReferenceThreadLocal<Canvas> {
    @Override
    protected Canvas initialValue() {
        return new Canvas();
    }
}
