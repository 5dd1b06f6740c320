/*
 * Draws a download and install button. Depending on state flags it shows a static icon, a ring
 * with a progress arc and a pause or resume image in the center, or a spinning arc while waiting.
 * Each setter stores one flag, and all but setIndex and setIsFirstClicked call invalidate. onDraw
 * then takes the first state that matches in a fixed order: downloaded, error, not started,
 * installed, waiting, and finally downloading.
 */
package com.qs.launcher.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qs.launcher.DSManager.DSResourceManager;
import com.qs.launcher.R;

public class CustomProgressView extends View{
	private RectF m_BigOval;
	/**
	 * Index 0 is a translucent red fill, 1 a translucent green fill, 2 a 2 px blue stroke for the
	 * ring, and 3 a 4 px blue stroke for the progress arc.
	 */
	private Paint[] m_Paints;
	private boolean[] m_UseCenters;
	private Paint m_FramePaint;
	private float m_fStart;
	private float m_fSweep;

	/**
	 * Start angle of the waiting arc. Each frame advances it by 5°, and its sweep stays fixed at
	 * 30°.
	 */
	private float m_fWaitStart =0;
	private float m_fWaitSweep=30;
	private Paint paint_waitting;
	private boolean m_isWaiting= false;
	private boolean m_isFirstClicked; 
	
	private boolean m_isStop= false;
	private boolean m_isStart= false;
	private boolean m_isSuccess_download;
	private boolean m_isDownError;
	private boolean m_isIstalled;
	
	private Bitmap image_pregress_back_stop;
	/**
	 * When the sweep passes 360°, the progress arc's start angle rotates by this many degrees.
	 */
	private static final float START_INC = 4;
	private static final int SWEEP_INC = 30;
	
	private static final int DRAW_IMAGE_SPACE = 15;
	private static final int DRAW_IMAGE_LEFT_SPACE = 6;
	private static final int DRAW_IMAGE_RIGHT_SPACE = 20;
	private static final int DRAW_IMAGE_TOP_SPACE = 18;
	private Bitmap image_pregress_back;
	private Bitmap market_uninstall;
	private Bitmap image_app_error;
	private Bitmap market_install;
	private Bitmap image_app_installed;

	private RectF newRectF_Waitting;
	
	protected int CurrentProgress;
	public Resources m_resource;
	
	private int m_pregress;

	private int index;

	public boolean isM_isWaiting() {
		return m_isWaiting;
	}

	public boolean isM_isStop() {
		return m_isStop;
	}

	public boolean isM_isStart() {
		return m_isStart;
	}

	public boolean isM_isSuccess_download() {
		return m_isSuccess_download;
	}

	public boolean isM_isDownError() {
		return m_isDownError;
	}

	public boolean isM_isIstalled() {
		return m_isIstalled;
	}

	public CustomProgressView(Context context) {
		this(context, null);
	}
	
	public CustomProgressView(Context context, AttributeSet attr) {
		super(context, attr);
		m_resource = getResources();
		m_Paints = new Paint[4];
		m_UseCenters = new boolean[4];
		m_Paints[0] = new Paint();
		m_Paints[0].setAntiAlias(true);
		m_Paints[0].setStyle(Paint.Style.FILL);
		m_Paints[0].setColor(0x88FF0000);
		m_UseCenters[0] = false;
		m_Paints[1] = new Paint(m_Paints[0]);
		m_Paints[1].setColor(0x8800FF00);
		
		m_UseCenters[1] = true;
		m_Paints[2] = new Paint(m_Paints[0]);
		m_Paints[2].setStyle(Paint.Style.STROKE);
		m_Paints[2].setStrokeWidth(2);
		m_Paints[2].setColor(0xFF0099FF);
		m_UseCenters[2] = false;
		m_Paints[3] = new Paint(m_Paints[2]);
		m_Paints[3].setStyle(Paint.Style.STROKE);
		m_Paints[3].setStrokeWidth(4);
		m_Paints[3].setColor(0xFF0099FF);
		m_UseCenters[3] = false;
		m_FramePaint = new Paint();
		m_FramePaint.setAntiAlias(true);
		m_FramePaint.setStyle(Paint.Style.STROKE);
		m_FramePaint.setStrokeWidth(0);
		paint_waitting= new Paint(m_Paints[0]);
		paint_waitting.setStyle(Paint.Style.STROKE);
		paint_waitting.setStrokeWidth(2);
		paint_waitting.setColor(0xffffffff);
		
		image_pregress_back=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.image_pregress_back, 50, 50);
		image_pregress_back_stop=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.image_pregress_back_stop, 50, 50);
		market_uninstall=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.market_uninstall);
		image_app_error=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.image_app_error);
		market_install=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.market_install);
		image_app_installed=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.image_app_installed);

	}

	/**
	 * Draws the ring. In the waiting state it adds a white 30° arc on top. Otherwise it adds the
	 * progress arc and the center pause or resume image.
	 */
	private void DrawArcs(Canvas canvas, RectF oval, boolean useCenter, Paint paint) {
		RectF rectSrc = new RectF();
		// Insets the arc bounds by 2 px on each side, so the 4 px progress stroke sits inside the
		// ring.
		rectSrc.left=(int)(oval.left)+2;
		rectSrc.top=(int)(oval.top)+2;
				
		rectSrc.right=(int)(oval.right)-2;
		rectSrc.bottom=(int)(oval.bottom)-2;
		
		
		RectF rectDst = new RectF(oval);
		// Each inset uses the width of rectDst as it has already shrunk. For a 128 px oval the
		// insets come out as 4, 3.875, 3.875 and about 3.75 px.
		rectDst.left= rectDst.left+ rectDst.width()/32;
		rectDst.top= rectDst.top+ rectDst.width()/32;
		
		rectDst.right=oval.right-rectDst.width()/32;
		rectDst.bottom=oval.bottom-rectDst.width()/32;

		if(m_isWaiting){//等待时设置
			canvas.drawArc(oval, 0, 360, useCenter, paint);
			canvas.drawArc(oval, m_fWaitStart, m_fWaitSweep, false,paint_waitting);
		}else{
			canvas.drawArc(oval, 0, 360, useCenter, paint);
			canvas.drawArc(rectSrc, m_fStart, m_fSweep, useCenter, m_Paints[3]);
			if (!m_isStop) {
				// The center shows image_pregress_back while the download runs and
				// image_pregress_back_stop once m_isStop is set.
				canvas.drawBitmap(image_pregress_back, null, rectDst, paint);
			}else{
				canvas.drawBitmap(image_pregress_back_stop, null, rectDst, paint);
			}
		}
	}
	
	@Override
	@SuppressLint("DrawAllocation")
	public void onDraw(Canvas canvas) {
		// Ring bounds span from 1/4 to 3/4 of the view, inset on every side by width/32. For a
		// 128×128 view that gives 36 to 92 on both axes.
		newRectF_Waitting = new RectF(getMeasuredWidth()*4/16+getMeasuredWidth()*4/128, getMeasuredHeight()*4/16+getMeasuredWidth()*4/128,
				getMeasuredWidth()*12/16-getMeasuredWidth()*4/128, getMeasuredHeight()*12/16-getMeasuredWidth()*4/128);
		
		// Icon bounds for the static states. For a 128×128 view that is left 12, top 36, right
		// 118, bottom 91.
		Rect rectDst = new Rect(
				getMeasuredWidth()*3/32,
				getMeasuredHeight()*3/16+getMeasuredHeight()*3/32,
				getMeasuredWidth()*59/64,
				getMeasuredHeight()*13/16-getMeasuredHeight()*13/128);
		// The order of these checks decides priority. A downloaded or error flag hides every later
		// state, whatever the other flags hold.
		if(m_isSuccess_download){
			canvas.drawBitmap(market_uninstall, null, rectDst,null);
		}else if(m_isDownError){//设置error图标
			canvas.drawBitmap(image_app_error, null, rectDst,null);
		}else if(!m_isStart){//安装
			canvas.drawBitmap(market_install, null, rectDst,null);
		}else if(m_isIstalled){//已安装
			canvas.drawBitmap(image_app_installed, null, rectDst,null);
		}else if(m_isWaiting){//等待时外圆环持续旋转
			canvas.drawColor(Color.TRANSPARENT);
			DrawArcs(canvas, newRectF_Waitting, m_UseCenters[2], m_Paints[2]);
			// The angle advances 5° per frame and wraps past 360°. The invalidate below keeps
			// redrawing for as long as this branch stays selected.
			m_fWaitStart+=5;
			if (m_fWaitStart>360) {
				m_fWaitStart-=360;
			}
			m_isWaiting=true;
			invalidate();
		}else if(!m_isStart){//安装
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.market_install), null, rectDst,null);
		}else{
			canvas.drawColor(Color.TRANSPARENT);
			DrawArcs(canvas, newRectF_Waitting, m_UseCenters[2], m_Paints[2]);
			// m_fSweep comes from progress × 3.6, so 0 to 100 maps to 0° to 360°. It goes past
			// 360° only for progress above 100, and then the arc's start rotates by START_INC.
			if (m_fSweep > 360) {
				m_fSweep -= 360;
				m_fStart += START_INC;
				if (m_fStart >= 360) {
					m_fStart -= 360;
				}
			}
		}
	}
	
	
	public void SetIsStop(boolean isStop) {
		this.m_isStop = isStop;
		invalidate();
	}
	
	public void SetCurrentPregress(int nPregress){
		m_pregress =nPregress;
		
		// Converts percent to degrees, for example 50 gives 180°.
		m_fSweep =(float) (nPregress*3.6);
		invalidate();
	}
	
	public void SetWaitState(boolean isWaiting) {
		m_isWaiting = isWaiting;
		invalidate();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setIsStart(boolean isStart) {
		m_isStart = isStart;
		invalidate();
	}
	
	public void setIsFirstClicked(boolean isFirstClicked){
		// Only stored. It triggers no redraw, and onDraw does not read it.
		m_isFirstClicked = isFirstClicked;
	}

	public int getCurrentProgress() {
		
		//获取进度条 进度
		return m_pregress;
	}

	public void setSuccessDownLoad(boolean isSuccess_download) {
		//设置状态
		m_isSuccess_download = isSuccess_download;
		invalidate();
	}

	public void setIsDownError(boolean isDownError) {
		m_isDownError = isDownError;
		invalidate();
	}

	public void setIsInstalled(boolean isIstalled) {
		m_isIstalled = isIstalled;
		invalidate();
	}
}
