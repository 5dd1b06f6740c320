/*
 * A ViewFlipper that turns pages on horizontal flings and redraws a row of dots that marks the
 * page being shown. Touches reach onTouch, which passes them to the GestureDetector, and the
 * detector calls onFling. onFling picks slide animations, flips the page, moves nowCount and
 * rebuilds the dots through flipperPointToBlack. The caller must call flipperPointToBlack once
 * with the dot container before the first fling, because onFling passes the stored pointContainer
 * to it and that field stays null until then.
 */
package com.qs.launcher.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.qs.launcher.R;

public class MarketDetialViewFliper extends ViewFlipper implements GestureDetector.OnGestureListener,View.OnTouchListener {
	private GestureDetector mGestureDetector;
	private ViewGroup pointContainer;
	/**
	 * Page index as tracked by swipes. It can drop below zero after backward swipes and is wrapped
	 * into range only inside flipperPointToBlack.
	 */
	int nowCount=0;
	/**
	 * Display density, used to turn the 5 dp dot size into pixels.
	 */
	float scale=0;
	private Context ctx;
	public MarketDetialViewFliper(Context context) {
		super(context);
		ctx = context;
		mGestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
		// onDown returns false, so the detector does not claim ACTION_DOWN. Being long-clickable
		// makes the view's own touch handling claim it instead, so later MOVE and UP events still
		// arrive and a fling can be recognized.
		setLongClickable(true);
		scale = getResources().getDisplayMetrics().density;
	}
	public MarketDetialViewFliper(Context context, AttributeSet attrs) {
		super(context, attrs);
		ctx = context;
		mGestureDetector = new GestureDetector(this);
		setOnTouchListener(this);
		setLongClickable(true);
		scale = getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		// A swipe that travels more than 150 px vertically is consumed without flipping, so
		// diagonal drags do not turn pages.
		float  yDistance=Math.abs(e1.getY()-e2.getY());
        if (yDistance>150) {
			return true;
		}
        // Swipe right shows the previous page, swipe left the next one
        if (((e2.getX() - e1.getX()) > 100) && (Math.abs(velocityX) > 100)) {     
            // Flips only while visible, so nowCount and the dots stay unchanged for a hidden
            // flipper.
            if(getVisibility() == View.VISIBLE){
            	 // The new page slides in from one parent width to the left (-1 to 0), and the old
            	 // page slides out to the right (0 to +1), each over 500 ms.
            	 TranslateAnimation prevInAnimation = new TranslateAnimation(  
        	        	    Animation.RELATIVE_TO_PARENT, -1.0f,   
        	        	    Animation.RELATIVE_TO_PARENT, 0f,   
        	        	    Animation.RELATIVE_TO_PARENT, 0f,   
        	        	    Animation.RELATIVE_TO_PARENT, 0f);  
        	        	prevInAnimation.setDuration(500);
        	        	setInAnimation(prevInAnimation);
        	        	TranslateAnimation prevOutAnimation = new TranslateAnimation(  
        	        	  
        	        	    Animation.RELATIVE_TO_PARENT, 0.0f,   
        	        	    Animation.RELATIVE_TO_PARENT, +1.0f,   
        	        	    Animation.RELATIVE_TO_PARENT, 0f,   
        	        	    Animation.RELATIVE_TO_PARENT, 0f);  
        	        	prevOutAnimation.setDuration(500);  
        	        	setOutAnimation(prevOutAnimation);
        	        	// The count can go negative here, for example from 0 to -1. With 4 pages,
        	        	// flipperPointToBlack wraps it to 3, which matches the wrap-around done by
        	        	// showPrevious.
        	        	nowCount--;
                    showPrevious();
                    flipperPointToBlack(pointContainer,nowCount);
                }
        }  
        
        else   if (((e1.getX() - e2.getX()) > 100) && (Math.abs(velocityX) > 100)) {     	
            if(getVisibility() == View.VISIBLE){
            	// Mirror of the backward case: the new page enters from the right (1 to 0) and the
            	// old page leaves to the left (0 to -1).
            	TranslateAnimation nextInAnimation = new TranslateAnimation(  
        	        	    Animation.RELATIVE_TO_PARENT, 1.0f,   
        	        	    Animation.RELATIVE_TO_PARENT, 0f,   
        	        	    Animation.RELATIVE_TO_PARENT, 0f,   
        	        	    Animation.RELATIVE_TO_PARENT, 0f);  
        	        	nextInAnimation.setDuration(500);  
        	        	setInAnimation(nextInAnimation);
        	        	TranslateAnimation nextOutAnimation = new TranslateAnimation(  
        	        	  
        	        	    Animation.RELATIVE_TO_PARENT, 0.0f,   
        	        	    Animation.RELATIVE_TO_PARENT, -1.0f,   
        	        	    Animation.RELATIVE_TO_PARENT, 0f,   
        	        	    Animation.RELATIVE_TO_PARENT, 0f);  
        	        	nextOutAnimation.setDuration(500);  
        	        	setOutAnimation(nextOutAnimation);
        	        
                    showNext();
                    // The count can pass the page count. With 3 pages, a count of 3 marks dot 3 %
                    // 3 = 0.
                    nowCount++;
                    flipperPointToBlack(pointContainer,nowCount);
                   
            }
        }
        
		// Every fling is reported as handled, even one too short or too slow to flip a page.
		return true;
	}
	@Override
	public void onLongPress(MotionEvent e) {
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return this.mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Saves the container and count for later flings, clears the container, and adds one dot
	 * ImageView per child. The getLayoutParams cast needs the container to be a LinearLayout, and
	 * no dots are drawn when the flipper has no children.
	 */
	public void flipperPointToBlack(ViewGroup view,int count ){
		nowCount=count;
		this.pointContainer=view;
		view.removeAllViews();
		 int totalCount=getChildCount();
		 // Adds the page count until the index is non-negative, for example -5 with 4 pages gives
		 // 3. The totalCount > 0 guard stops this loop from running forever when there are no
		 // pages.
		 while(totalCount>0 && nowCount<0){
			 nowCount+=totalCount;
		 }
		 for(int i=0;i<totalCount;i++){
			 ImageView point=new ImageView(ctx);
			 view.addView(point);
			 LinearLayout.LayoutParams  pointparams=(LinearLayout.LayoutParams) point.getLayoutParams();
			 pointparams.width=DisplayUtils.dip2px(5, scale);
			 pointparams.height=DisplayUtils.dip2px(5, scale);
			 // The 12 px left margin is raw pixels and is not scaled by density like the dot size
			 // is.
			 pointparams.setMargins(12, 0, 0, 0);
			 point.setLayoutParams(pointparams);
			 // The modulo maps counts past the last page back to the start, so exactly one dot is
			 // black.
			 int black=nowCount % totalCount;
			 if(i==black){
				point.setBackgroundResource(R.drawable.market_detail_point_black); 
			 }else{
				point.setBackgroundResource(R.drawable.market_detail_point_white); 
			 }
		 }
	}
	
}
