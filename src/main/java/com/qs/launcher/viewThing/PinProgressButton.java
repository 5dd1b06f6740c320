/*
 * Shows an app's download progress as a pie. setProgress turns an Info_LocalApps into a value from
 * 0 to 100, stores it together with the app object and asks for a redraw. onDraw then paints the
 * finished share clockwise from twelve o'clock and the rest in a translucent dark paint. Listener
 * callbacks come only from setProgress, and only when the same object is passed again with a new
 * value.
 */
package com.qs.launcher.viewThing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qs.launcher.dataThing.Info_LocalApps;

/**
 * 下载进度的饼图：按应用的下载进度画出已完成的扇形，进度开始、变化和走完时通知监听者
 */
public class PinProgressButton extends View {

	public interface OnProgressListener {
		int onProgressStart();

		int onProgressing(int progress);

		int onProgressEnd();
	}

	private static final int MAX_PROGRESS = 100;

	private OnProgressListener mListener;
	private Info_LocalApps mLocal;
	private int mProgress = 0;
	private Paint mPaintDone;
	private Paint mPaintRest;
	private RectF mRect = new RectF();

	public PinProgressButton(Context context) {
		super(context);
		init();
	}

	public PinProgressButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mPaintDone = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintDone.setColor(Color.argb(0xC0, 0x33, 0xB5, 0xE5));
		mPaintRest = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaintRest.setColor(Color.argb(0x80, 0x00, 0x00, 0x00));
	}

	public void setOnProgressListener(OnProgressListener l) {
		mListener = l;
	}

	/**
	 * 显示local的下载进度；下载成功或已下载未安装按走完算。同一个应用的进度从0起步时通知开始，
	 * 到达100时通知结束；换成另一个应用时只重画
	 */
	public void setProgress(Info_LocalApps local) {
		int progress = 0;
		if (local != null) {
			if (local.getStatus() == Info_LocalApps.STATUS_DOWNLOADED_UNINSTALLED
					|| local.m_nDownloadStatus == 2) {
				progress = MAX_PROGRESS;
			} else {
				// Out-of-range values are clamped, so 130 shows as 100 and -5 as 0.
				progress = Math.max(0, Math.min(MAX_PROGRESS, local.m_nProgress));
			}
		}
		int old = mProgress;
		// Compared by identity: a different Info_LocalApps object, even one for the same app, only
		// causes a redraw.
		boolean isSame = (local != null && local == mLocal);
		mLocal = local;
		mProgress = progress;
		if (isSame && old != progress && mListener != null) {
			// Going from 40 to 100 fires onProgressing(100) and then onProgressEnd; going from 0
			// to 100 fires start, progressing and end.
			if (old == 0) {
				mListener.onProgressStart();
			}
			mListener.onProgressing(progress);
			if (progress >= MAX_PROGRESS) {
				mListener.onProgressEnd();
			}
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = Math.min(getWidth(), getHeight());
		if (size <= 0) {
			return;
		}
		float left = (getWidth() - size) / 2f;
		float top = (getHeight() - size) / 2f;
		mRect.set(left, top, left + size, top + size);
		// At 25 the sweep is 90, so the done slice spans -90 to 0 degrees and the rest slice runs
		// 270 degrees on from 0; the two never overlap.
		float sweep = 360f * mProgress / MAX_PROGRESS;
		canvas.drawArc(mRect, -90f + sweep, 360f - sweep, true, mPaintRest);
		canvas.drawArc(mRect, -90f, sweep, true, mPaintDone);
	}
}
