package com.qs.launcher.AppMarket;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 应用市场一级分类的横向分屏布局：每个子视图占一整屏，左右滑动切换，松手后停在最近的一屏
 */
public class ScrollLayout extends ViewGroup {

    private static final int SNAP_VELOCITY = 600;

    private Scroller m_Scroller;
    private VelocityTracker m_VelocityTracker;
    private int m_nCurScreen = 0;
    private int m_nTouchSlop;
    private float m_fLastMotionX;
    private boolean m_bDragging = false;

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_Scroller = new Scroller(context);
        m_nTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
        scrollTo(m_nCurScreen * MeasureSpec.getSize(widthMeasureSpec), 0);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int nLeft = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                int nWidth = child.getMeasuredWidth();
                child.layout(nLeft, 0, nLeft + nWidth, child.getMeasuredHeight());
                nLeft += nWidth;
            }
        }
    }

    /*滑动到指定的一屏*/
    public void snapToScreen(int nWhichScreen) {
        nWhichScreen = Math.max(0, Math.min(nWhichScreen, getChildCount() - 1));
        int nDelta = nWhichScreen * getWidth() - getScrollX();
        if (nDelta != 0) {
            m_Scroller.startScroll(getScrollX(), 0, nDelta, 0, Math.abs(nDelta) * 2);
        }
        m_nCurScreen = nWhichScreen;
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (m_Scroller.computeScrollOffset()) {
            scrollTo(m_Scroller.getCurrX(), m_Scroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                m_fLastMotionX = ev.getX();
                m_bDragging = !m_Scroller.isFinished();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - m_fLastMotionX) > m_nTouchSlop) {
                    m_bDragging = true;
                }
                break;
            default:
                m_bDragging = false;
                break;
        }
        return m_bDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (m_VelocityTracker == null) {
            m_VelocityTracker = VelocityTracker.obtain();
        }
        m_VelocityTracker.addMovement(event);
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!m_Scroller.isFinished()) {
                    m_Scroller.abortAnimation();
                }
                m_fLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                int nDeltaX = (int) (m_fLastMotionX - x);
                m_fLastMotionX = x;
                scrollBy(nDeltaX, 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                m_VelocityTracker.computeCurrentVelocity(1000);
                int nVelocityX = (int) m_VelocityTracker.getXVelocity();
                if (nVelocityX > SNAP_VELOCITY && m_nCurScreen > 0) {
                    snapToScreen(m_nCurScreen - 1);
                } else if (nVelocityX < -SNAP_VELOCITY && m_nCurScreen < getChildCount() - 1) {
                    snapToScreen(m_nCurScreen + 1);
                } else if (getWidth() > 0) {
                    snapToScreen((getScrollX() + getWidth() / 2) / getWidth());
                }
                m_VelocityTracker.recycle();
                m_VelocityTracker = null;
                m_bDragging = false;
                break;
        }
        return true;
    }
}
