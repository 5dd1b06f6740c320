package com.qs.launcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The floating picture of the dragged item. It keeps its own copy of the bitmap, so the caller
 * may recycle the one it passed.
 */
public class DragView extends View {

    private Bitmap mBitmap;
    private Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private int mRegistrationX;
    private int mRegistrationY;
    private Point mDragVisualizeOffset = null;

    /**
     * @param registrationX x of the touch point inside the bitmap
     * @param registrationY y of the touch point inside the bitmap
     */
    public DragView(Context context, Bitmap bitmap, int registrationX, int registrationY,
            float scale) {
        super(context);
        Bitmap.Config config = bitmap.getConfig() != null ? bitmap.getConfig()
                : Bitmap.Config.ARGB_8888;
        mBitmap = bitmap.copy(config, false);
        mRegistrationX = registrationX;
        mRegistrationY = registrationY;
        setScaleX(scale);
        setScaleY(scale);
    }

    public void setDragVisualizeOffset(Point p) {
        mDragVisualizeOffset = p;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(mBitmap.getWidth(), mBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null && !mBitmap.isRecycled()) {
            canvas.drawBitmap(mBitmap, 0.0f, 0.0f, mPaint);
        }
    }

    /**
     * Adds the view to the drag layer with the touch point at (touchX, touchY).
     */
    public void show(ViewGroup dragLayer, int touchX, int touchY) {
        dragLayer.addView(this, new FrameLayout.LayoutParams(mBitmap.getWidth(),
                mBitmap.getHeight()));
        move(touchX, touchY);
    }

    /**
     * Moves the view so the touch point stays at (touchX, touchY) of the drag layer, shifted by
     * the visualize offset.
     */
    public void move(int touchX, int touchY) {
        int offsetX = mDragVisualizeOffset == null ? 0 : mDragVisualizeOffset.x;
        int offsetY = mDragVisualizeOffset == null ? 0 : mDragVisualizeOffset.y;
        setTranslationX(touchX - mRegistrationX + offsetX);
        setTranslationY(touchY - mRegistrationY + offsetY);
    }

    /**
     * Takes the view off the drag layer and frees its bitmap.
     */
    public void remove() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
    }
}
