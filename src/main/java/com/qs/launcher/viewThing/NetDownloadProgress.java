/*
 * Launcher tile for a network app that stacks a background, an icon, a progress background, a stop
 * layer and a PinProgressButton, and animates them around a download. Views are bound lazily: each
 * setter first calls init if binding has not yet succeeded, and then acts only on the views that
 * were found. startAnim shows the progress layers and grows the button into view. When the button
 * reports the end of progress to this tile through OnProgressListener, onProgressEnd plays a
 * completion animation and then fades the background out.
 */
package com.qs.launcher.viewThing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qs.launcher.R;
import com.qs.launcher.dataThing.Info_LocalApps;

public class NetDownloadProgress extends FrameLayout implements PinProgressButton.OnProgressListener {
	Resources mResources = getResources();
	public View mBg = null;
	ImageView mImage = null;
	PinProgressButton mProgress = null;
	RelativeLayout mProgressBg = null;
	private LinearLayout ll_ppb_bg;

	/**
	 * Becomes true only after init has bound the child views; while it is false, every setter
	 * tries init again.
	 */
	private boolean mIsDataRight = false;
	private RelativeLayout mbg_for_stop;
	boolean isLoading = false;
	Context mLauncher;
	public boolean isAnimStarted = false;
	private Info_LocalApps mLocalInfo;
	private int mStatus;

	/**
	 * Handles only what == 3, which hides the progress background and the button; all other
	 * messages are dropped. It is built with the no-argument constructor, so it runs on the looper
	 * of the thread that created the view.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				mProgressBg.setVisibility(View.INVISIBLE);

				mProgress.setVisibility(View.INVISIBLE);

				break;

			default:
				break;
			}
		};
	};

	public NetDownloadProgress(Context context) {
		super(context);
		mLauncher = context;
	}

	public NetDownloadProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLauncher = context;
	}

	public NetDownloadProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mLauncher = context;

	}

	public void init() {
		// Binds the views only when the frame has exactly three direct children. With any other
		// count it does nothing, mIsDataRight stays false, and the next setter tries again. On
		// success it also registers this tile as the button's progress listener.
		if (getChildCount() == 3) {
			mBg = findViewById(R.id.item_net_bg);
			mImage = (ImageView) findViewById(R.id.v_icon);
			mProgressBg = (RelativeLayout) findViewById(R.id.ll2);
			mProgress = (PinProgressButton) findViewById(R.id.pin_progress);
			ll_ppb_bg = (LinearLayout) findViewById(R.id.ll_ppb_bg);
			mbg_for_stop = (RelativeLayout) findViewById(R.id.ll3);
			mProgress.setOnProgressListener(this);
			mIsDataRight = true;
		}
	}

	/**
	 * These background overrides draw on the inner mBg view, not on this frame, and do nothing
	 * while mBg is unbound.
	 */
	@Override
	@SuppressLint("NewApi")
	public void setBackground(Drawable background) {
		if (!mIsDataRight) {
			init();
		}

		if (mBg != null) {
			mBg.setBackgroundDrawable(background);
		}
	}

	public void SetBgVisible() {
		if (!mIsDataRight) {
			init();
		}

		// There are no null checks here, so this needs init to have bound the views already.
		mProgressBg.setVisibility(View.VISIBLE);
		mbg_for_stop.setVisibility(View.VISIBLE);
		mBg.setVisibility(View.VISIBLE);
	}

	@Override
	public void setBackgroundColor(int color) {
		if (!mIsDataRight) {
			init();
		}

		if (mBg != null) {
			mBg.setBackgroundColor(color);
		}
	}

	@Override
	public void setBackgroundResource(int resid) {
		if (!mIsDataRight) {
			init();
		}

		if (mBg != null) {
			mBg.setBackgroundResource(resid);
		}
	}

	@Override
	public void setBackgroundDrawable(Drawable background) {
		if (!mIsDataRight) {
			init();
		}

		if (mBg != null) {
			mBg.setBackgroundDrawable(background);
		}
	}

	public void setBackgroundAlpha(float alpha) {
		if (!mIsDataRight) {
			init();
		}

		if (mBg != null) {
			mBg.setAlpha(alpha);
		}
	}

	public void setCornerFlagVisible(int status) {
		if (!mIsDataRight) {
			init();
		}

		if (mBg != null) {
			// Status 0 puts the netapps_flag drawable on the progress background; any other status
			// sets it to color 0, which is transparent.
			if (status == 0) {
				mProgressBg.setBackgroundResource(R.drawable.netapps_flag);
			} else {
				mProgressBg.setBackgroundColor(0);
			}
		}
	}

	public void setImageResource(int resId) {
		if (!mIsDataRight) {
			init();
		}

		if (mImage != null) {
			mImage.setImageResource(resId);
		}
	}

	public void setImageBitmap(Bitmap bm) {
		if (!mIsDataRight) {
			init();
		}

		if (mImage != null) {
			mImage.setImageBitmap(bm);
		}
	}

	public void setImageDrawable(Drawable drawable) {
		if (!mIsDataRight) {
			init();
		}

		if (mImage != null) {
			mImage.setImageDrawable(drawable);
		}
	}

	public Drawable getProgressBackground() {
		if (!mIsDataRight) {
			init();
		}

		return mProgressBg != null ? mProgressBg.getBackground() : null;
	}

	public void setProgressVisible(int visibility) {
		if (!mIsDataRight) {
			init();
		}

		if (mbg_for_stop != null) {
			mbg_for_stop.setVisibility(visibility);
		}
	}

	/**
	 * Sets the visibility of the button itself, but only once ll_ppb_bg has been bound.
	 */
	public void setProgressAnition(int visibility) {
		if (!mIsDataRight) {
			init();
		}
		if (ll_ppb_bg != null) {
			mProgress.setVisibility(visibility);
		}
	}

	@Override
	public void setAnimation(Animation animation) {
		if (!mIsDataRight) {
			init();
		}

		if (mProgress != null) {
			mProgress.setAnimation(animation);
		}
	}

	public void setProgress(Info_LocalApps local) {
		if (!mIsDataRight) {
			init();
		}

		if (mProgress != null) {
			mLocalInfo = local;
			mProgress.setProgress(local);
		}
	}

	@Override
	public int onProgressStart() {
		return 0;
	}

	@Override
	public int onProgressing(int progress) {
		return 0;
	}

	@Override
	public int onProgressEnd() {

		// This runs before the init check, so ll_ppb_bg must already be bound. The button plays
		// animaition_after_download; when that ends, mBg fades from 1 to 0 over 3000 ms and the
		// progress background is hidden.
		ll_ppb_bg.getBackground().setAlpha(0);
		if (!mIsDataRight) {
			init();
		}
		if (mIsDataRight) {

			final AnimationSet animationSet = (AnimationSet) AnimationUtils.loadAnimation(mLauncher,
					R.anim.animaition_after_download);
			mProgress.startAnimation(animationSet);
			animationSet.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					AlphaAnimation saa = new AlphaAnimation(1.0f, 0f);
					saa.setDuration(3000);
					saa.setRepeatCount(0);
					mBg.startAnimation(saa);
					mProgressBg.setVisibility(View.INVISIBLE);
				}
			});
		}
		return 0;
	}

	public void startAnim() {
		// isLoading is set before init, so isDownLoading reports true even if binding fails and no
		// animation runs.
		isLoading = true;
		if (!mIsDataRight) {
			init();
		}

		if (mIsDataRight) {
			ll_ppb_bg.setVisibility(View.VISIBLE);

			mProgressBg.setVisibility(View.VISIBLE);
			mProgress.setVisibility(View.VISIBLE);
			// The button's background alpha is set to 0 (fully transparent) before it scales in
			// over 2500 ms.
			mProgress.getBackground().setAlpha(0);
			// grow from nothing to full size around the view's center
			ScaleAnimation sa = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			sa.setDuration(2500);
			sa.setRepeatCount(0);// 动画的执行次数
			sa.setRepeatMode(Animation.INFINITE);// RESTART代表重头执行动画，REVERSE代表倒序执行动画
			sa.setFillAfter(true);// 停留在最后一帧
			sa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					// Nothing in this class clears this flag except isAnimStarted(boolean).
					isAnimStarted = true;

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {

				}

			});
			mProgress.startAnimation(sa);
		}

	}

	public void setBackgroundAlphaForStop(int alpha) {
		// Alpha uses the drawable's 0–255 scale. This method and setbackgroundAlphawhenClick
		// expect init to have bound the views already.
		mbg_for_stop.getBackground().setAlpha(alpha);
	}

	public void setLocalBgVisablity(int invisible) {
		// GONE hides the stop layer and the progress background and also frees their layout space.
		mbg_for_stop.setVisibility(View.GONE);
		mProgressBg.setVisibility(View.GONE);
	}

	public boolean isDownLoading() {
		return isLoading;
	}

	public void isAnimStarted(boolean isAnimStarted) {
		this.isAnimStarted = isAnimStarted;
	}

	public void setbackgroundAlphawhenClick(int alpha) {
		mProgress.getBackground().setAlpha(alpha);
	}

}
