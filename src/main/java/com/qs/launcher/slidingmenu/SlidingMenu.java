package com.qs.launcher.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Holds a menu behind an activity's content and slides the content to the right to show it.
 * Mode 0 puts the menu on the left. Touch mode 1 lets a rightward swipe anywhere on the content
 * open the menu, unless a view under the finger can itself scroll that way; touch mode 0 only
 * from the left edge. attachToActivity (style 1, the only one) moves the activity's content view into this view.
 */
public class SlidingMenu extends FrameLayout {

	/** Called once the menu is fully open. */
	public interface OnOpenedListener {
		void onOpened();
	}

	private static final int TOUCHMODE_MARGIN = 0;
	private static final int TOUCHMODE_FULLSCREEN = 1;
	private static final int ANIM_DURATION = 250;

	private final FrameLayout mMenuFrame;
	private final FrameLayout mContentFrame;
	private int mTouchMode = TOUCHMODE_FULLSCREEN;
	private int mBehindWidth;
	private float mScrollScale = 1.0f;
	private Drawable mShadow;
	private int mShadowWidth;
	private OnOpenedListener mOpenedListener;

	// How far the content is moved right: 0 is closed, mBehindWidth is open.
	private int mOffset;
	private ValueAnimator mAnimator;
	private final int mTouchSlop;
	private float mDownX, mDownY;
	private int mDownOffset;
	private boolean mDragging;

	public SlidingMenu(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mBehindWidth = getResources().getDisplayMetrics().widthPixels * 4 / 5;
		mMenuFrame = new FrameLayout(context);
		mMenuFrame.setVisibility(View.INVISIBLE);
		addView(mMenuFrame, new LayoutParams(mBehindWidth, LayoutParams.MATCH_PARENT));
		mContentFrame = new FrameLayout(context);
		addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setWillNotDraw(false);
	}

	/** Only mode 0, the menu on the left, exists. */
	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
		mTouchMode = mode;
	}

	public void setShadowWidthRes(int resId) {
		mShadowWidth = getResources().getDimensionPixelSize(resId);
	}

	public void setShadowDrawable(int resId) {
		mShadow = getResources().getDrawable(resId);
	}

	public void setBehindOffsetRes(int resId) {
		setBehindWidth(getResources().getDisplayMetrics().widthPixels - getResources().getDimensionPixelSize(resId));
	}

	public void setBehindWidth(int width) {
		mBehindWidth = width;
		ViewGroup.LayoutParams lp = mMenuFrame.getLayoutParams();
		lp.width = width;
		mMenuFrame.setLayoutParams(lp);
	}

	public void setBehindScrollScale(float scale) {
		mScrollScale = scale;
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		if (content != null) {
			contentParent.removeView(content);
			mContentFrame.addView(content);
		}
		contentParent.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutResId) {
		mMenuFrame.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, mMenuFrame, true);
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		mOpenedListener = listener;
	}

	/** Opens a closed menu and closes an open one. */
	public void toggle(boolean animate) {
		if (mOffset > 0) {
			slideTo(0, animate);
		} else {
			slideTo(mBehindWidth, animate);
		}
	}

	private void slideTo(final int target, boolean animate) {
		if (mAnimator != null) {
			mAnimator.cancel();
			mAnimator = null;
		}
		if (!animate || mOffset == target) {
			setOffset(target);
			if (target > 0) {
				notifyOpened();
			}
			return;
		}
		mAnimator = ValueAnimator.ofInt(mOffset, target);
		mAnimator.setDuration(ANIM_DURATION);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setOffset((Integer) animation.getAnimatedValue());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (!mCancelled) {
					mAnimator = null;
					setOffset(target);
					if (target > 0) {
						notifyOpened();
					}
				}
			}
		});
		mAnimator.start();
	}

	private void notifyOpened() {
		if (mOpenedListener != null) {
			mOpenedListener.onOpened();
		}
	}

	private void setOffset(int offset) {
		mOffset = Math.max(0, Math.min(offset, mBehindWidth));
		mContentFrame.setTranslationX(mOffset);
		mMenuFrame.setTranslationX((mOffset - mBehindWidth) * mScrollScale);
		// A closed menu is hidden, so it never shows through a transparent content view.
		mMenuFrame.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mShadow != null && mOffset > 0) {
			mShadow.setBounds(mOffset - mShadowWidth, 0, mOffset, getHeight());
			mShadow.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mOffset;
			mDragging = false;
			// While open, the content strip only closes the menu.
			return mOffset > 0 && ev.getX() >= mOffset;
		case MotionEvent.ACTION_MOVE:
			return startDragIfNeeded(ev);
		default:
			return false;
		}
	}

	private boolean startDragIfNeeded(MotionEvent ev) {
		if (mDragging) {
			return true;
		}
		float dx = ev.getX() - mDownX;
		float dy = ev.getY() - mDownY;
		if (Math.abs(dx) <= mTouchSlop || Math.abs(dx) <= Math.abs(dy)) {
			return false;
		}
		if (mDownOffset > 0) {
			// A leftward drag closes the menu unless a view in it (a pager, a call row) takes it.
			mDragging = dx < 0 && !canScroll(this, 1, (int) mDownX, (int) mDownY);
		} else if (dx > 0) {
			if (mTouchMode == TOUCHMODE_MARGIN) {
				mDragging = mDownX < getResources().getDisplayMetrics().density * 48;
			} else {
				mDragging = !canScroll(this, -1, (int) mDownX, (int) mDownY);
			}
		}
		return mDragging;
	}

	// True if a visible view under the point can scroll horizontally in the direction (-1: toward
	// its start, what a rightward drag does; 1: toward its end).
	private boolean canScroll(View v, int direction, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int cx = x + v.getScrollX() - child.getLeft() - (int) child.getTranslationX();
				int cy = y + v.getScrollY() - child.getTop() - (int) child.getTranslationY();
				if (child.getVisibility() == View.VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
						&& cy < child.getHeight() && canScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		if (v instanceof ViewPager) {
			// This pager version has no canScrollHorizontally: its page tells.
			ViewPager pager = (ViewPager) v;
			int page = pager.getCurrentItem();
			return direction < 0 ? page > 0 : pager.getAdapter() != null && page < pager.getAdapter().getCount() - 1;
		}
		return v.canScrollHorizontally(direction);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mDownOffset = mOffset;
			mDragging = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (startDragIfNeeded(ev)) {
				setOffset(mDownOffset + (int) (ev.getX() - mDownX));
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mDragging) {
				slideTo(mOffset > mBehindWidth / 2 ? mBehindWidth : 0, true);
			} else if (mOffset > 0 && ev.getX() >= mOffset) {
				// A tap on the visible content strip closes the menu.
				slideTo(0, true);
			}
			mDragging = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				slideTo(mOffset > mBehindWidth / 2 ? mBehindWidth : 0, true);
			}
			mDragging = false;
			return true;
		default:
			return true;
		}
	}
}
