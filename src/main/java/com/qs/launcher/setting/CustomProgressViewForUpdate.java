/*
 * Draws an app-update status icon: one of four preloaded status bitmaps, a spinning wait arc, or a
 * progress ring with a center overlay bitmap, depending on the flags. onDraw checks the flags in a
 * fixed order (download success, download error, not started, installed, waiting), and the first
 * true one wins, so an error image shows only while success is false. The ring path goes through
 * DrawArcs, which draws the base circle, the arc, and the running or stopped overlay chosen by
 * m_isStop. Each setter stores a flag and calls invalidate, and while waiting onDraw invalidates
 * itself to keep the arc turning.
 */
package com.qs.launcher.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.qs.launcher.DSManager.DSResourceManager;
import com.qs.launcher.R;

public class CustomProgressViewForUpdate extends View 
{
	/**
	 * Degrees that m_fStart moves each time the sweep passes 360, which rotates the progress arc's
	 * starting point.
	 */
	private static final float START_INC = 4.0f;
	
	private float m_fSweep;
	/**
	 * Starts at 0, so the progress arc begins at 3 o'clock, the point drawArc measures from.
	 */
	private float m_fStart;
	private float m_fWaitStart = 0;
	private float m_fWaitSweep = 30;
	private boolean m_isWaiting = false;
	private boolean m_isStop = false;
	private boolean m_isStart = false;
	private boolean m_isSuccess_download;
	private Paint[] m_Paints;
	private boolean[] m_UseCenters;
	private boolean m_isIstalled;
	private boolean m_isDownError;
	public Resources m_resource;
	private Paint m_FramePaint;
	private Paint paint_waitting;
	/**
	 * Status and overlay bitmaps are all loaded once in the constructor, so onDraw only draws
	 * them.
	 */
	private Bitmap image_pregress_back;
	private Bitmap image_pregress_back_stop;
	private Bitmap market_uninstall;
	private Bitmap image_app_error;
	private Bitmap image_update;
	protected int CurrentProgress;
	private RectF newRectF_Waitting;
	private Bitmap image_app_installed;
	private int index;
	/**
	 * Raw progress from SetCurrentPregress, returned by getCurrentProgress.
	 */
	private int m_pregress;
	
	
    public CustomProgressViewForUpdate(Context context) 
    {
        this(context, null);
    }

    public CustomProgressViewForUpdate(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        m_resource=getResources();
        
        m_Paints = new Paint[4];
        m_UseCenters = new boolean[4];
        
        m_Paints[0] = new Paint();
        m_Paints[0].setAntiAlias(true);
        m_Paints[0].setStyle(Style.FILL);
        m_Paints[0].setColor(0x88FF0000);    //Half red
        m_UseCenters[0] = false;

        m_Paints[1] = new Paint(m_Paints[0]);
        m_Paints[1].setColor(0x8800FF00);    //Half green
        m_UseCenters[1] = true;

        m_Paints[2] = new Paint(m_Paints[0]);
        m_Paints[2].setStyle(Style.STROKE);
        int nLineWidth= 2;
        
        m_Paints[2].setStrokeWidth(nLineWidth);
        m_Paints[2].setColor(0xFF0099FF);    //Blue
        m_UseCenters[2] = false;
        
       
        // 4px blue stroke for the progress arc, drawn over the 2px base circle of m_Paints[2].
        m_Paints[3] = new Paint(m_Paints[2]);
        m_Paints[3].setStyle(Style.STROKE);
        int lineWidth= 4;
        m_Paints[3].setStrokeWidth(lineWidth);
        m_Paints[3].setColor(0xFF0099FF);    //Blue
        m_UseCenters[3] = false;

        m_FramePaint = new Paint();
        m_FramePaint.setAntiAlias(true);
        m_FramePaint.setStyle(Style.STROKE);
        m_FramePaint.setStrokeWidth(0);
        
       
        // Copies m_Paints[0] for anti-aliasing, then becomes a 2px white stroke for the wait arc,
        // the same width as the base circle.
        this.paint_waitting = new Paint(this.m_Paints[0]);
        this.paint_waitting.setStyle(Style.STROKE);
        this.paint_waitting.setStrokeWidth(nLineWidth);
        this.paint_waitting.setColor(0xffffffff);
        // Loaded through the shared DSResourceManager instance; the two overlay bitmaps are
        // requested with two extra arguments, and the four status images without them.
        image_pregress_back=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.image_pregress_back,50,50);
        image_pregress_back_stop=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.image_pregress_back_stop,50,50);
        this.market_uninstall=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.market_uninstall);
        this.image_app_error=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.image_app_error);
        this.image_update=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.image_update);
        this.image_app_installed=DSResourceManager.Instance().GetBitmapFromResource(R.drawable.image_app_installed);
    }
    
    public boolean isM_isWaiting()
    {
		return m_isWaiting;
	}

	public boolean isM_isStop() 
	{
		return m_isStop;
	}
	
	public  boolean isM_isStart()
	{
		return m_isStart;
	}
	
	public boolean isM_isSuccess_download() 
	{
		return m_isSuccess_download;
	}

	public boolean isM_isDownError()
	{
		return m_isDownError;
	}
	
	public boolean isM_isIstalled() 
	{
		return m_isIstalled;
	}
    
    /**
     * Draws a full base circle with the caller's paint, then either the white 30-degree wait arc
     * on the oval, or the progress arc on rectSrc followed by the overlay bitmap.
     */
    private void DrawArcs(Canvas canvas, RectF oval, boolean useCenter, Paint paint)
    {
    	// Insets the oval by 3px per side, truncated to whole pixels. The 4px progress band then
    	// lies 1 to 5px inside the edge, just inside the 2px base line, which spans 1px either
    	// side of it.
    	RectF rectSrc=new RectF();
    	rectSrc.left=(int)oval.left+3;
    	rectSrc.top=(int)oval.top+3;
    	rectSrc.right=(int)oval.right-3;
    	rectSrc.bottom=(int)oval.bottom-3;
    	
    	
        // Overlay area: shrinks the oval by width/32 on the left and top, then on the right and
        // bottom by the already reduced width/32, with the bottom taken from oval.right. For an
        // oval from 36 to 92, this gives about 37.75 to 90.3 on each axis.
        RectF rectDst = new RectF(oval);
        rectDst.left += rectDst.width() / 32.0f;
        rectDst.top += rectDst.width() / 32.0f;
        rectDst.right = oval.right - rectDst.width() / 32.0f;
        rectDst.bottom = oval.right - rectDst.width() / 32.0f;
        if (m_isWaiting)
        {
            canvas.drawArc(oval, 0, 360, useCenter, paint);
            canvas.drawArc(oval, m_fWaitStart, m_fWaitSweep, false, this.paint_waitting);
        }
        else 
        {
               canvas.drawArc(oval, 0, 360, useCenter, paint);
               canvas.drawArc(rectSrc, m_fStart, m_fSweep, useCenter, m_Paints[3]);
               // m_isStop swaps the overlay between the running and stopped images; the ring
               // itself looks the same in both cases.
               if(!m_isStop)
               {
            	   canvas.drawBitmap(image_pregress_back, null, rectDst, paint);
               }
               else
               {
            	   canvas.drawBitmap(image_pregress_back_stop, null, rectDst, paint);
   
               }
        }
    }
    @SuppressLint("DrawAllocation")
	@Override
    public void onDraw(Canvas canvas) 
    {
    	// Places the ring between w/4+w/32 and 3w/4-w/32; the vertical quarters use the height,
    	// but the 1/32 terms use the width. In integer math, a 128x128 view gives 36 to 92 on both
    	// axes.
    	newRectF_Waitting = new RectF(getMeasuredWidth()*4/16+getMeasuredWidth()*4/128, getMeasuredHeight()*4/16+getMeasuredWidth()*4/128,
    			getMeasuredWidth()*12/16-getMeasuredWidth()*4/128, getMeasuredHeight()*12/16-getMeasuredWidth()*4/128);
    			
        // Status bitmap area, nearly the full width: for a 128x128 view it spans x 12 to 118 and y
        // 36 to 91.
        Rect rectDst = new Rect(getMeasuredWidth()*3/32, getMeasuredHeight()*3/16+getMeasuredHeight()*3/32,
        		getMeasuredWidth()*59/64, getMeasuredHeight()*13/16-getMeasuredHeight()*13/128);

    	
        // The order of these checks sets the priority; for example, a view flagged as both
        // downloaded and installed shows market_uninstall.
        if(m_isSuccess_download)
        {
        	canvas.drawBitmap(this.market_uninstall, null, rectDst, null);
        }
        else if(m_isDownError)
        {
        	canvas.drawBitmap(this.image_app_error, null, rectDst, null);
        }
        else if(!m_isStart)
        {
        	canvas.drawBitmap(this.image_update, null, rectDst, null);
        }
        else if(m_isIstalled)
        {
        	canvas.drawBitmap(this.image_app_installed, null, rectDst, null);
        }
        else if(m_isWaiting)
    	{
    		canvas.drawColor(Color.TRANSPARENT);
            DrawArcs(canvas, newRectF_Waitting, m_UseCenters[2], m_Paints[2]);
           		
        	// Moves the arc 5 degrees per frame; with the invalidate below, it keeps turning until
        	// SetWaitState(false) is called.
        	m_fWaitStart+=5f;
            if (m_fWaitStart > 360)
            {
            	m_fWaitStart -= 360;
            }
            m_isWaiting=true;
            invalidate();
    	}
        else if(!m_isStart)
        {
        	canvas.drawBitmap(this.image_update, null, rectDst, null);
        }
    	else
    	{           
           	canvas.drawColor(Color.TRANSPARENT);
            DrawArcs(canvas, newRectF_Waitting, m_UseCenters[2], m_Paints[2]);
           
           // Only after a progress above 100 has been set. For example, 110 gives 396, which drops
           // to 36 while the start angle advances 4 degrees; this frame still draws the larger
           // sweep, and the change shows at the next redraw.
           if(m_fSweep > 360)
           {
        	   m_fSweep=m_fSweep-360;
        	   m_fStart += START_INC;
               if (m_fStart >= 360)
               {
                   m_fStart -= 360;
               }
           }
    	}
    }
    
    
    public void SetIsStop(boolean isStop)
    {
    	m_isStop=isStop;
    	invalidate();
    }

    
    /**
     * Maps percent to degrees, 0 to 100 onto 0 to 360; for example, 40 gives 144.
     */
    public void SetCurrentPregress(int nPregress)
    {
    	m_pregress=nPregress;
    	this.m_fSweep=(float) (nPregress*3.6);
    	
    	invalidate(); //Redraw
    }

    public void SetWaitState(boolean isWaiting)
    {
    	m_isWaiting=isWaiting;
    	
    	invalidate();
    }

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * False makes onDraw show image_update, ahead of the installed, waiting and progress states.
	 */
	public void setIsStart(boolean isStart) 
	{
		m_isStart=isStart;
		invalidate();
	}
	
	public int getCurrentProgress()
	{
		return this.m_pregress;
	}

	public void setSuccessDownLoad(boolean isSuccess_download)
	{
		this.m_isSuccess_download=isSuccess_download;
		invalidate();
	}
	
	public void setIsDownError(boolean isDownError)
	{
		this.m_isDownError=isDownError;
		invalidate();
	}

	public void setIsInstalled(boolean isIstalled)
	{
		this.m_isIstalled=isIstalled;
		invalidate();
	}
}
