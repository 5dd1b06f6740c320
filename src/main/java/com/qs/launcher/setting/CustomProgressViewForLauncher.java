/*
 * Draws a circular progress ring for a launcher item, switching between a spinning wait arc and a
 * fixed progress arc. Callers set state through the setters: SetWaitState picks the mode and
 * SetCurrentPregress turns a 0–100 value into a sweep angle, and each setter calls invalidate so
 * onDraw repaints. onDraw sizes the ring from the measured size on every frame and hands it to
 * DrawArcs, which paints a full base circle and then the wait or progress arc on top. While
 * waiting, onDraw advances the wait angle and invalidates itself, so the spin continues until
 * SetWaitState(false) is called.
 */
package com.qs.launcher.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CustomProgressViewForLauncher extends View 
{
	/**
	 * Added to m_fStart each time the sweep passes 360; because it is 0 here, the progress arc's
	 * start never moves.
	 */
	private static final float START_INC = 0.0f;
	
	private float m_fSweep;
	/**
	 * Starting angle of the progress arc; drawArc measures clockwise from 3 o'clock, so -90 starts
	 * the arc at 12 o'clock.
	 */
	private float m_fStart = -90;
	/**
	 * Start angle of the wait arc, advanced 5 degrees per waiting frame and pulled back by 360
	 * once it passes 360.
	 */
	private float m_fWaitStart = START_INC;
	/**
	 * Fixed 30-degree length of the white wait arc.
	 */
	private float m_fWaitSweep = 30;
	private boolean m_isWaiting = false;
	/**
	 * m_isStop, m_isStart, m_isSuccess_download, m_isIstalled and m_isDownError are only stored
	 * and returned by their getters; the drawing code in this class reads only m_isWaiting and the
	 * angles.
	 */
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
	private Paint paint_progress;
	private int index;
	/**
	 * Raw progress value last passed to SetCurrentPregress, returned by getCurrentProgress.
	 */
	private int m_pregress;
	/**
	 * Ring bounds, rebuilt at the start of every onDraw from the measured size.
	 */
	private RectF newRectF_Waitting;
	protected int CurrentProgress;
	
	
    /**
     * Paints and the m_UseCenters array are created by the two-argument constructor, which layout
     * inflation uses and this one calls.
     */
    public CustomProgressViewForLauncher(Context context) 
    {
        this(context, null);
    }

    public CustomProgressViewForLauncher(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        m_resource=getResources();
        
        // Four paint and useCenter pairs; onDraw draws the base circle with index 2, a 5px blue
        // stroke with no center wedge.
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
        int nLineWidth= 5;
        
        m_Paints[2].setStrokeWidth(nLineWidth);
        m_Paints[2].setColor(0xFF0099FF);    //Blue
        m_UseCenters[2] = false;
        
        
        
        m_Paints[3] = new Paint(m_Paints[2]);
        m_Paints[3].setColor(0x88888888);    //Half gray
        m_UseCenters[3] = true;

        m_FramePaint = new Paint();
        m_FramePaint.setAntiAlias(true);
        m_FramePaint.setStyle(Style.STROKE);
        m_FramePaint.setStrokeWidth(0);
        
       
        // Copies m_Paints[0] to inherit anti-aliasing, then becomes a 5px white stroke for the
        // wait arc.
        this.paint_waitting = new Paint(this.m_Paints[0]);
        this.paint_waitting.setStyle(Style.STROKE);
        this.paint_waitting.setStrokeWidth(5);
        this.paint_waitting.setColor(0xffffffff);
        
        
        // The progress arc is drawn on an oval inset by 6px, so the outer edge of this 12px band
        // meets the base circle's line.
        this.paint_progress = new Paint(this.m_Paints[0]);
        this.paint_progress.setStyle(Style.STROKE);
        this.paint_progress.setStrokeWidth(12);
        this.paint_progress.setColor(0xFF0099FF);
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
     * Paints the base circle over the full 360 degrees with the caller's paint, then one arc on
     * top: the white wait arc on the oval itself, or the progress arc on rectSrc.
     */
    private void DrawArcs(Canvas canvas, RectF oval, boolean useCenter, Paint paint)
    {
    	// Shrinks the oval by 6px per side, truncated to whole pixels, which is half of
    	// paint_progress's 12px stroke. For example, an oval from 30 to 130 becomes 36 to 124.
    	RectF rectSrc=new RectF();
    	rectSrc.left=(int)oval.left+6;
    	rectSrc.top=(int)oval.top+6;
    	rectSrc.right=(int)oval.right-6;
    	rectSrc.bottom=(int)oval.bottom-6;
    	
    	
        RectF rectDst = new RectF(oval);
        rectDst.left += rectDst.width() / 32.0f+30f;
        rectDst.top += rectDst.width() / 32.0f+30f;
        rectDst.right = oval.right - rectDst.width() / 32.0f-30f;
        rectDst.bottom = oval.right - rectDst.width() / 32.0f-30f;
        if (m_isWaiting)
        {
            canvas.drawArc(oval, 0, 360, useCenter, paint);
            canvas.drawArc(oval, m_fWaitStart, m_fWaitSweep, false, this.paint_waitting);
        }
        else 
        {
               canvas.drawArc(oval, 0, 360, useCenter, paint);
               // useCenter is the caller's flag, which is false from onDraw, so this draws an open
               // arc rather than a pie wedge.
               canvas.drawArc(rectSrc, m_fStart, m_fSweep, useCenter, this.paint_progress);
        }
    }
    @SuppressLint("DrawAllocation")
	@Override
    public void onDraw(Canvas canvas) 
    {
    	// Integer math places the ring between 3/16 and 13/16 of the view, and the bottom edge is
    	// taken from the width like the right edge. For a 160px-wide view, left and right are 30
    	// and 130, and the bottom is 130 whatever the height.
    	newRectF_Waitting = new RectF(getMeasuredWidth()*3/16, getMeasuredHeight()*3/16,
    			getMeasuredWidth()*13/16, getMeasuredWidth()*13/16 );
    	
   
    	
    	if(m_isWaiting)
    	{
    		// drawColor uses SRC_OVER, so drawing TRANSPARENT leaves the canvas unchanged.
    		canvas.drawColor(Color.TRANSPARENT);
            DrawArcs(canvas, newRectF_Waitting, m_UseCenters[2], m_Paints[2]);
           		
        	// Moves the wait arc 5 degrees per frame; together with the invalidate below, this
        	// repeats on every frame while waiting.
        	m_fWaitStart+=5f;
            if (m_fWaitStart > 360)
            {
            	m_fWaitStart -= 360;
            }
            m_isWaiting=true;
            // Requests the next frame from inside onDraw, which keeps the spin going until
            // SetWaitState(false) makes the other branch run.
            invalidate();
    	}
    	else
    	{           
           	canvas.drawColor(Color.TRANSPARENT);
            DrawArcs(canvas, newRectF_Waitting, m_UseCenters[2], m_Paints[2]);
           
           // Only happens after a progress above 100 has been set. For example, 120 gives 432;
           // this frame still draws a full circle, and the reduced sweep of 72 appears at the next
           // redraw.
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
     * Maps percent to degrees: 25 gives 90, and 100 gives a full 360-degree circle.
     */
    public void SetCurrentPregress(int nPregress)
    {
    	m_pregress=nPregress;
    	this.m_fSweep=(float) (nPregress*3.6);
    	
    	invalidate(); //Redraw
    }

    /**
     * Selects the mode onDraw uses; setting true starts the self-invalidating spin.
     */
    public void SetWaitState(boolean isWaiting)
    {
    	m_isWaiting=isWaiting;  
    	invalidate();
    }

	/**
	 * index is a plain tag kept for the caller; drawing ignores it.
	 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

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
