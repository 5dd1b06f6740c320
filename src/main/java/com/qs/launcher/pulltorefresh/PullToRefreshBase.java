package com.qs.launcher.pulltorefresh;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qs.launcher.R;

/**
 * A view of type T (the refreshable view) with a loading layout at its top and one at its bottom.
 * Dragging down while the view is at its start, or up while it is at its end, shows the matching
 * loading layout; releasing it after a pull of at least PULL_THRESHOLD_DP starts a refresh and
 * calls the listener, and onRefreshComplete hides it again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public static enum PullMode {
		PULL_FROM_START, PULL_FROM_END
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;
	private static final int PULL_THRESHOLD_DP = 48;

	private T mRefreshableView;
	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;
	private PullMode mMode = PullMode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener;
	private boolean mIsBeingDragged = false;
	private boolean mIsRefreshing = false;
	private float mInitialY;
	private int mTouchSlop;
	private int mPullThreshold;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullThreshold = (int) (PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density);
		mHeaderLayout = new LoadingLayout(context);
		mFooterLayout = new LoadingLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mHeaderLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
		addView(mFooterLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view is scrolled to its very start. */
	protected abstract boolean isReadyForPullStart();

	/** True when the refreshable view is scrolled to its very end. */
	protected abstract boolean isReadyForPullEnd();

	protected T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(PullMode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener = listener;
	}

	/** The loading layout of the current mode, for setting its labels. */
	public ILoadingLayout getLoadingLayoutProxy() {
		return currentLayout();
	}

	/** Ends a refresh started by a pull and hides the loading layout. */
	public void onRefreshComplete() {
		mIsRefreshing = false;
		mIsBeingDragged = false;
		currentLayout().reset();
	}

	private LoadingLayout currentLayout() {
		return mMode == PullMode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private boolean isReadyForPull() {
		return mMode == PullMode.PULL_FROM_END ? isReadyForPullEnd() : isReadyForPullStart();
	}

	/** Pull distance in the direction of the mode, positive when pulling. */
	private float pullDistance(MotionEvent ev) {
		float dy = ev.getY() - mInitialY;
		return mMode == PullMode.PULL_FROM_END ? -dy : dy;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mIsRefreshing) {
			return false;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mInitialY = ev.getY();
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && pullDistance(ev) > mTouchSlop && isReadyForPull()) {
				mIsBeingDragged = true;
			}
			break;
		default:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mIsRefreshing || !mIsBeingDragged) {
			return false;
		}
		float distance = pullDistance(ev) / FRICTION;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			currentLayout().pull(distance >= mPullThreshold);
			return true;
		case MotionEvent.ACTION_UP:
			mIsBeingDragged = false;
			if (distance >= mPullThreshold) {
				mIsRefreshing = true;
				currentLayout().refreshing();
				if (mOnRefreshListener != null) {
					if (mMode == PullMode.PULL_FROM_END) {
						mOnRefreshListener.onPullUpToRefresh(this);
					} else {
						mOnRefreshListener.onPullDownToRefresh(this);
					}
				}
			} else {
				currentLayout().reset();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			currentLayout().reset();
			return true;
		}
		return true;
	}

	/**
	 * The loading layout: a spinner, a state label (pull / release / refreshing) and the time of
	 * the last update. Hidden until a pull begins.
	 */
	static class LoadingLayout extends LinearLayout implements ILoadingLayout {
		private ImageView mImage;
		private ProgressBar mProgress;
		private TextView mLabel;
		private TextView mLastUpdated;
		private CharSequence mPullLabel;
		private CharSequence mReleaseLabel;
		private CharSequence mRefreshingLabel;

		LoadingLayout(Context context) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
			setGravity(Gravity.CENTER);
			int pad = (int) (8 * getResources().getDisplayMetrics().density);
			setPadding(pad, pad, pad, pad);
			mImage = new ImageView(context);
			mImage.setVisibility(View.GONE);
			mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(LinearLayout.VERTICAL);
			texts.setGravity(Gravity.CENTER_HORIZONTAL);
			mLabel = new TextView(context);
			mLastUpdated = new TextView(context);
			mLastUpdated.setVisibility(View.GONE);
			texts.addView(mLabel);
			texts.addView(mLastUpdated);
			addView(mImage);
			addView(mProgress);
			addView(texts);
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			reset();
		}

		void pull(boolean canRelease) {
			setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.GONE);
			mLabel.setText(canRelease ? mReleaseLabel : mPullLabel);
		}

		void refreshing() {
			setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			mLabel.setText(mRefreshingLabel);
		}

		void reset() {
			mLabel.setText(mPullLabel);
			setVisibility(View.GONE);
		}

		@Override
		public void setLastUpdatedLabel(CharSequence label) {
			mLastUpdated.setText(label);
			mLastUpdated.setVisibility(label == null ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setLoadingDrawable(Drawable drawable) {
			mImage.setImageDrawable(drawable);
			mImage.setVisibility(drawable == null ? View.GONE : View.VISIBLE);
		}

		@Override
		public void setPullLabel(CharSequence pullLabel) {
			mPullLabel = pullLabel;
		}

		@Override
		public void setRefreshingLabel(CharSequence refreshingLabel) {
			mRefreshingLabel = refreshingLabel;
		}

		@Override
		public void setReleaseLabel(CharSequence releaseLabel) {
			mReleaseLabel = releaseLabel;
		}

		@Override
		public void setTextTypeface(Typeface tf) {
			mLabel.setTypeface(tf);
			mLastUpdated.setTypeface(tf);
		}
	}
}
