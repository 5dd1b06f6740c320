package com.qs.launcher;

import android.graphics.Bitmap;

/**
 * A Bitmap recycler for drawing into Canvas.
 */
class BitmapCache extends WeakReferenceThreadLocal<Bitmap> {

    /**
     * Each thread starts empty; callers must create and set the bitmap.
     */
    @Override
    protected Bitmap initialValue() {
        return null;
    }
}
