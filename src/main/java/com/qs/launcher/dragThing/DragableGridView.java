/*
 * A grid of app icons in the launcher's folder view. A long press starts a drag, and while a
 * dragged icon hovers over the grid, neighbouring cells slide one step at a time with translate
 * animations before the adapter data is swapped. onItemLongClick records the start cell in the
 * adapter and the folder layout, then hands a DragInfo to the folder layout's startDrag. Drag
 * positions come back through handleMove: same-page drags go through itemMove and move, and drags
 * that began on another folder page go through Moveitem and movePage. mThisBeginPos, mThisEndPos,
 * mAnimStatus and mIsNeedChangeData are shared across these calls and are reset on every touch
 * down.
 */
package com.qs.launcher.dragThing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qs.launcher.Adapters.BaseGridAdapter;
import com.qs.launcher.DSManager.DSDownResult;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DropTarget;
import com.qs.launcher.FolderInfo;
import com.qs.launcher.Launcher;
import com.qs.launcher.dataThing.CellDataInfo;
import com.qs.launcher.dataThing.Info_BaseApps;
import com.qs.launcher.dataThing.Info_LocalApps;
import com.qs.launcher.dataThing.Info_NetApps;
import com.qs.launcher.dataThing.LogicLayer;
import com.qs.launcher.viewThing.FolderLayout;

import java.util.List;

public class DragableGridView extends GridView implements AdapterView.OnItemLongClickListener {
	
	private static final String TAG = "DragableGridView";
	/**
	 * Cell where the last local or recent app long press started, or -1; set only in
	 * onItemLongClick.
	 */
	public int mStartPos = -1;
	/**
	 * Index the dragged item occupies in this grid. handleMove reloads it from the adapter's
	 * mHoldPostion, and at the end of each shift chain it takes the value of mThisEndPos, so the
	 * next shift starts from where the item landed.
	 */
	public int mThisBeginPos = -1;
	public int mThisEndPos = -1;
	public int mDropPos = -1;
	public CellDataInfo.DragInfo dragInfo;

	/**
	 * Touch-down coordinates from onInterceptTouchEvent, copied into DragInfo as dragX and dragY.
	 */
	public int	mLastDownX;
	public int	mLastDownY;
	
	/**
	 * isAniming treats any value other than ANIM_STATUS_DEFAULT as busy. The last animation of a
	 * chain sets ANIMING at its start and DEFAULT at its end.
	 */
	public int	mAnimStatus = ANIM_STATUS_DEFAULT;	
	static public final int ANIM_STATUS_DEFAULT = 1;			//初始状态
	static public final int ANIM_STATUS_ANIMING = 2;			//正在进行动画
	static public final int ANIM_STATUS_NOT_ALLOW_ANIM = 3;		//禁止一切动画
	static public final int ANIM_STATUS_ANIM_COMPLETED = 4;		//动画结束

	/**
	 * When false, the end of a shift chain still updates positions and flags but leaves the
	 * adapter data untouched; every touch down sets it back to true.
	 */
	public boolean mIsNeedChangeData = true;
	public boolean animCompelted = false;
	private Launcher	mLauncher;
	/**
	 * Stored by the eight-argument itemMove so that move's end listener can pass them to
	 * exchangedata when isMove is true.
	 */
	private CellDataInfo cell		= null;
	private Info_NetApps netInfo	= null;
	private Info_LocalApps local	= null;
	private DSDownResult dResult	= null;
	
	/**
	 * True while the eight-argument itemMove animation is running.
	 */
	public boolean mbItemMoving = false;
	public boolean isAniming() {
		Log.d("mAnimStatus", " " + mAnimStatus);
		return mAnimStatus != ANIM_STATUS_DEFAULT;
	}
	/**
	 * 判断所属的ViewPager 
	 * @return
	 */
	public int getIndexOfViewPager() {
		// Returns -1 when no adapter is set.
		int ret = -1;
		BaseGridAdapter adapter = getAdapter();
		if (adapter != null) {
			ret = adapter.mIndex;
		}
		return ret;
	}	

	public DragableGridView(Context context) {
		super(context);
		init(context);
	}

	public DragableGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragableGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		// Every constructor casts the context to Launcher, so the view must be created with a
		// Launcher context or the cast throws.
		this.mLauncher = (Launcher) context;
	}
	
	/**
	 * Move events are consumed here and not dispatched to the children
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// ACTION_MOVE is reported as handled without calling super, so neither the grid nor its
		// cells ever receive moves. Down, up and the other events go through normally.
		return ev.getAction() != MotionEvent.ACTION_MOVE
				? super.dispatchTouchEvent(ev) : true;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		switch(ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastDownX = (int)ev.getX();
				mLastDownY = (int)ev.getY();
				// Every down resets the animation state and the data flag so a new gesture starts
				// clean.
				mAnimStatus = ANIM_STATUS_DEFAULT;		//每次down,都要初始化状态
				mIsNeedChangeData = true;
				setOnItemLongClickListener(this);		//down的时候才允许long click
				break;
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		super.onLayout(changed, l, t, r, b);
	}

	public void handleMove(DropTarget.DragObject d) {
		// Drag positions are ignored while a shift chain runs, so fast drags cannot start
		// overlapping animations.
		if (!isAniming()) {
			if(mLauncher.m_FolderLayout.isSamePage){
				CellDataInfo.DragInfo dragInfo = (CellDataInfo.DragInfo)d.dragInfo;
				int[] loc = new int[2];
				// d.x and d.y are window coordinates and are converted to grid-local ones. For
				// example, a grid at (40,300) and a drag at (140,420) give (100,120).
				getLocationInWindow(loc);
				int xInView = d.x - loc[0];
				int yInView = d.y - loc[1];
				int pos = pointToPosition(xInView, yInView);
				// mHoldPostion is set on long press; -1 means the dragged item has no cell in this
				// grid yet.
				mThisBeginPos = getAdapter().mHoldPostion;
				Log.d("mHoldPostion", mThisBeginPos+"dragegridview");
				if(mThisBeginPos==-1){
					BaseGridAdapter adapter = getAdapter();
					if (adapter != null) {
						// If the item is missing from this page's local list, the grid's third
						// ancestor is a FolderLayout and the folder is showing, the folder
						// computes a drop position from the not-found index -1. The item is then
						// removed from the folder list and reinserted at that index, which becomes
						// both mHoldPostion and mThisBeginPos.
						int findIndex = adapter.mNavi.getLocalList().indexOf(
								dragInfo.info);
						if(findIndex==-1){
							View vpp = (View) this.getParent().getParent();
							View vppp = (View)vpp.getParent();
							if (vppp instanceof FolderLayout
									&& mLauncher.m_folderWithBack.isShowing()) 
							{
								getAdapter().mHoldPostion =mThisBeginPos = ((FolderLayout) vppp).getDropPosition(findIndex, false);
								((FolderLayout) vppp).m_cellDataParent.m_curNaviDetail
										.getLocalList().remove(
												(Info_LocalApps) dragInfo.info);
								((FolderLayout) vppp).m_cellDataParent.m_curNaviDetail
										.getLocalList().add(mThisBeginPos,
												(Info_LocalApps) dragInfo.info);
							}
						}
					}
				}
				mThisEndPos = pos;
				// A position of -1 (outside every cell) makes itemMove return at once; equal start
				// and end means nothing shifts.
				if (mThisBeginPos != mThisEndPos && mThisBeginPos!=-1) {			
					
						itemMove(mThisBeginPos, mThisEndPos, false, 1);
				
				}
			}else{
				
				CellDataInfo.DragInfo dragInfo = (CellDataInfo.DragInfo)d.dragInfo;
				int[] loc = new int[2];
				getLocationInWindow(loc);
				int xInView = d.x - loc[0];
				int yInView = d.y - loc[1];
				int pos = pointToPosition(xInView, yInView);
				// The drag began on another page. If that page comes before the current one, the
				// item enters at the first cell; otherwise it enters at the last cell of the page.
				if(mLauncher.m_FolderLayout.foldercurrentpage<mLauncher.m_FolderLayout.m_localFolderView.getCurrentItem()){
					Moveitem(0, pos, false, 1);
				}else{
					Moveitem(mLauncher.GetAppCountPerPage() - 1, pos, false, 1);
				}
			}
		}
	
	}

	public void Moveitem(int from ,int to , boolean isMove , int type){
	
		if(to!=-1){
			// An item entering from an earlier page with target 0: only the child at from slides
			// one cell width left. At the end the adapter exchanges folderstartposition with 0 and
			// isSamePage becomes true, so later moves take the same-page path.
			if(to==0&&mLauncher.m_FolderLayout.foldercurrentpage<mLauncher.m_FolderLayout.m_localFolderView.getCurrentItem()){
				View v = this.getChildAt(from);
				if (v == null) return;
				this.getChildAt(0);
				int x_move = -1;
				int y_move = 0;
				int addHeight = v.getHeight() + getVerticalSpacing();
				float heightRatio = (float) addHeight / v.getHeight();
				if (v != null && v.getVisibility() == View.VISIBLE) {
					Animation anim = getMoveAnimation(x_move, y_move);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						
							mAnimStatus = ANIM_STATUS_ANIMING;
							mLauncher.mAnimCompleted = 1;
							animCompelted = false;
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mLauncher.mAnimCompleted = 2;
							BaseGridAdapter a = getAdapter();
							if (mIsNeedChangeData) {
								a.exchangeItem(mLauncher.m_FolderLayout.folderstartposition, to);
							}
							mLauncher.m_FolderLayout.isSamePage = true;
							mThisBeginPos = mThisEndPos;
							animCompelted = true;
							mAnimStatus = ANIM_STATUS_DEFAULT;
						}
					});

					// Only type 1 starts the animation here; for any other type the animation is
					// built but never run, so its listener never fires.
					switch(type) {
					case 1:
						anim.setDuration(200);
						v.startAnimation(anim);
						break;
					}
				}	
			}else if(to==mLauncher.GetAppCountPerPage() - 1&&mLauncher.m_FolderLayout.foldercurrentpage>mLauncher.m_FolderLayout.m_localFolderView.getCurrentItem()){
				View v = this.getChildAt(from);
				if (v == null) return;
				this.getChildAt(0);
				int x_move = 1;
				int y_move = 0;
				int addHeight = v.getHeight() + getVerticalSpacing();
				float heightRatio = (float) addHeight / v.getHeight();
				if (v != null && v.getVisibility() == View.VISIBLE) {
					Animation anim = getMoveAnimation(x_move, y_move);
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						
							mAnimStatus = ANIM_STATUS_ANIMING;
							mLauncher.mAnimCompleted = 1;
							animCompelted = false;
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							mLauncher.mAnimCompleted = 2;
							BaseGridAdapter a = getAdapter();
							if (mIsNeedChangeData) {
								a.exchangeItem(mLauncher.m_FolderLayout.folderstartposition, to);
							}
							mLauncher.m_FolderLayout.isSamePage = true;
							mThisBeginPos = mThisEndPos;
							animCompelted = true;
							mAnimStatus = ANIM_STATUS_DEFAULT;
						}
					});

					switch(type) {
					case 1:
						anim.setDuration(200);
						v.startAnimation(anim);
						break;
					}
				}	
			}else{
				// Other targets shift every cell between target and source through movePage, in
				// the same way itemMove does.
				int nCloumns = getNumColumns();	
				int nNumMove = Math.abs(to - from);
				boolean isForward;
				if(to > from) isForward = true;
				else isForward = false;
	
				for(int i = 0 ; i < nNumMove ; i++) {
					boolean isLast;
					if(i == nNumMove - 1) isLast = true;
					else isLast = false;
					
					// Example with 4 columns, from 2 and to 5: three calls go forward to
					// movePage(5, n 1), movePage(4, n 2) and movePage(3, n 3, last). Because %
					// binds before +, n is i + to % nCloumns.
					if (from > to) movePage(to + i, isForward, isLast, i + to % nCloumns,type,to);
					else movePage(to - i, isForward, isLast, to % nCloumns + i,type,to);
				}
			}
		

		}
	}
	
	/**
	 * Shifts the cells between from and to by one step each toward the slot the dragged item left;
	 * the cell at from itself is not animated.
	 */
	public void itemMove(int from ,int to , boolean isMove , int type){
		if(to!=-1){
			int nCloumns = getNumColumns();
			int nNumMove = Math.abs(to - from);
			boolean isForward;
			if (to > from)
				isForward = true;
			else
				isForward = false;

			for (int i = 0; i < nNumMove; i++) {
				boolean isLast;
				if (i == nNumMove - 1)
					isLast = true;
				else
					isLast = false;

				// Example with from 6 and to 1: there are five backward calls, move(1) through
				// move(5). Each cell moves one cell right or wraps to the start of the next row,
				// and only move(5) carries the completion listener.
				if (from > to)
					move(to + i, isForward, isLast, i + to % nCloumns, type,
							isMove);
				else
					move(to - i, isForward, isLast, to % nCloumns + i, type,
							isMove);
			}
		}
	}
	
	/**
	 * Computes the offset in cells from from to to. A to of -1 means a spot left of column 0 and
	 * one row above the grid. Example with 4 columns and from 6: x = -(6 % 4) = -2 and y = -(6 / 4
	 * + 1) = -2.
	 */
	public void itemMove(int from, int to, boolean isMove, int type, CellDataInfo cell, Info_NetApps netInfo, Info_LocalApps local, DSDownResult dResult) {
		this.cell = cell;
		this.netInfo = netInfo;
		this.local = local;
		this.dResult = dResult;
		
		int nCloumns = getNumColumns();
		float x;
		float y;
		if (to == -1) {
			x = -(from % nCloumns);
			y = -(from / nCloumns + 1);
		}
		else {
			x = to % nCloumns - from % nCloumns;
			y = to / nCloumns - from / nCloumns;
		}
		View v = this.getChildAt(from);
		
		// Nothing animates or changes when isMove is false.
		if(isMove) {
			Animation anim = getMoveAnimation(x, y);
			
			switch(type) {
			case 0:
				anim.setDuration(500);
				break;
			
			case 1:
				anim.setDuration(500);
				break;
			}
		
			anim.setAnimationListener(new Animation.AnimationListener() {			
				@Override
				public void onAnimationStart(Animation animation) {
					mbItemMoving = true;
					getAdapter().canItemMove = false;
					// The destination cell is hidden while the item slides onto it.
					if (getChildAt(to) != null) {
						getChildAt(to).setVisibility(View.INVISIBLE);
					}
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) 
				{
				}
				
				@Override
				public void onAnimationEnd(Animation animation) 
				{
					// The data swap runs only after the slide finishes.
					exchangedata(cell, netInfo, local, dResult);
					
					BaseGridAdapter a = getAdapter();
					a.canItemMove = true;
					
					if(to == -1) {
						// the item leaves the grid, nothing to shift
					}
					else {
						int nNumMove = Math.abs(to - from);
						boolean isForward;
						if(to > from) isForward = true;
						else isForward = false;
						if(!isMove)
						{
							for(int i = 0 ; i < nNumMove ; i++) {
								boolean isLast;
								if(i == nNumMove - 1) isLast = true;
								else isLast = false;

								if (from > to) move(to + i, isForward, isLast, to % nCloumns + i,type,isMove);
								else move(to - i, isForward, isLast, to % nCloumns + i,type,isMove);
							}
						}
					}
					mbItemMoving = false;
				}
			});
			
			if (v != null) {
				v.startAnimation(anim);
			}
		}
	}
	
	/**
	 * Animates one cell by one position. Going forward, it moves one column left or wraps from
	 * column 0 to the last column of the row above; going backward, it does the reverse.
	 */
	private void move(int from ,boolean isforward ,boolean isLast ,int n ,int type ,boolean isMove) {
		final View v = this.getChildAt(from);
		if (v == null) return;
		final int verticalSpacing = getVerticalSpacing();
		int addHeight = v.getHeight() + verticalSpacing;
		// Row pitch in units of the cell's own height. For example, height 100 and spacing 20 give
		// 1.2.
		final float y_move = (float)addHeight/(float) v.getHeight();
		if(v != null && v.getVisibility() == View.VISIBLE) 
		{
			int nCloumns = getNumColumns();
			float x;
			float y;
			// Example with 4 columns going forward: cell 4 (column 0) gets x 3 and y -1.2, landing
			// on cell 3, while cell 5 gets x -1.
			if(isforward) {
				if(from % nCloumns == 0)  {
					x = nCloumns - 1;
					y = -y_move;
				}
				else {
					x = -1;
					y = 0;
				}
			}
			else {
				if(from % nCloumns == nCloumns - 1)  {
					x = -(nCloumns - 1);
					y = y_move;
				}
				else {
					x = 1;
					y = 0;
				}
			}
			Animation anim = getMoveAnimation(x, y);
			// Only the last cell of a chain gets a listener, so status and data updates happen
			// once per chain.
			if(isLast){
				anim.setAnimationListener(new Animation.AnimationListener() {				
					@Override
					public void onAnimationStart(Animation animation) {
						mAnimStatus = ANIM_STATUS_ANIMING;
						mLauncher.mAnimCompleted = 1;
						animCompelted = false;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						// If isMove, the fields stored by the eight-argument itemMove are
						// exchanged. Otherwise the adapter swaps mThisBeginPos and mThisEndPos,
						// and the begin position follows the item.
						if (isMove) {
							exchangedata(cell, netInfo, local, dResult);
						}
						else {
							mLauncher.mAnimCompleted = 2;
							BaseGridAdapter a = getAdapter();
							if (mIsNeedChangeData) {
								a.exchange(mThisBeginPos, mThisEndPos);
							}					
							mThisBeginPos = mThisEndPos;
							animCompelted = true;
						}
						mAnimStatus = ANIM_STATUS_DEFAULT;
					}
				});
			}
			
			// Type 0 runs 100 ms, staggered by row: delay is n / nCloumns * 100 / 2, so n 9 with 4
			// columns waits 100 ms. Type 1 starts at once for 200 ms.
			switch(type) {
			case 0:
				anim.setDuration(100);
				postDelayed(new Runnable() {							
					@Override
					public void run() {
						v.startAnimation(anim);
					}
				}, n / nCloumns * anim.getDuration() / 2);
				break;
			
			case 1:
				if (isMove) {
					anim.setDuration(200);
				}
				else {
					anim.setDuration(200);
				}
				v.startAnimation(anim);
				break;
			}
		}	
	}
	
	/**
	 * Uses the same geometry as move. The chain's end exchanges folderstartposition with pos and
	 * sets isSamePage, which switches handleMove to the same-page path.
	 */
	private void movePage(int from ,boolean isforward ,boolean isLast ,int n ,int type ,int pos) {
		final View v = this.getChildAt(from);
		if (v == null) return;
		this.getChildAt(0);
		final int verticalSpacing = getVerticalSpacing();
		int addHeight = v.getHeight() + verticalSpacing;
		final float y_move = (float)addHeight/(float) v.getHeight();
		if(v != null && v.getVisibility() == View.VISIBLE) {
			int nCloumns = getNumColumns();
			float x;
			float y;
			if(isforward) {
				if(from % nCloumns == 0)  {
					x = nCloumns - 1;
					y = -y_move;
				}
				else {
					x = -1;
					y = 0;
				}
			}
			else {
				if(from % nCloumns == nCloumns - 1)  {
					x = -(nCloumns - 1);
					y = y_move;
				}
				else {
					x = 1;
					y = 0;
				}
			}
			Animation anim = getMoveAnimation(x, y);
			if(isLast){
				anim.setAnimationListener(new Animation.AnimationListener() {				
					@Override
					public void onAnimationStart(Animation animation) {
						mAnimStatus = ANIM_STATUS_ANIMING;
						mLauncher.mAnimCompleted = 1;
						animCompelted = false;
					}
					
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					
					@Override
					public void onAnimationEnd(Animation animation) {
						mLauncher.mAnimCompleted = 2;
						BaseGridAdapter a = getAdapter();
						if (mIsNeedChangeData) {
							a.exchangeItem(mLauncher.m_FolderLayout.folderstartposition, pos);
						}
						mLauncher.m_FolderLayout.isSamePage = true;
						mThisBeginPos = mThisEndPos;
						animCompelted = true;
						mAnimStatus = ANIM_STATUS_DEFAULT;
					}
				});
			}
			
			switch(type) {
			case 0:
				anim.setDuration(100);
				postDelayed(new Runnable() {							
					@Override
					public void run() {
						v.startAnimation(anim);
					}
				}, n / nCloumns * anim.getDuration() / 2);
				break;
			
			case 1:
				anim.setDuration(200);
				v.startAnimation(anim);
				break;
			}
		}	
	}
	
	/**
	 * Offsets are multiples of the view's own size, so x 1 moves one cell width right.
	 */
	public Animation getMoveAnimation(float x, float y) {
		return new TranslateAnimation(
        		Animation.RELATIVE_TO_SELF, 0,
        		Animation.RELATIVE_TO_SELF, x, 
        		Animation.RELATIVE_TO_SELF, 0,
        		Animation.RELATIVE_TO_SELF, y
        		);
	}
	
	@Override
	public int pointToPosition(int x, int y){
		Rect frame = new Rect();
		final int count = getChildCount();
		for (int i = 0; i <= count-1; i++) {

			final View child = getChildAt(i);
			child.getHitRect(frame);
			if (frame.contains(x, y)) {
				Log.d("dropPosition", "rect"+child.getLeft()+"//"+child.getTop()+"//"+child.getRight()+"//"+child.getBottom());
				return i;
			}
		}
		return -1;
	}
	
	@Override
	public BaseGridAdapter getAdapter() {
		// Any adapter set on this grid must be a BaseGridAdapter or this cast throws.
		return (BaseGridAdapter) super.getAdapter();
	}
	
	public boolean IsAppExists(Context context, String packageName) {
		// Null or empty names count as not installed; an unknown package surfaces as
		// NameNotFoundException and returns false.
		if (packageName == null || "".equals(packageName)) return false;
		try {
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// No new drag starts while the launcher is already dragging.
		if(mLauncher.isDragging()) {
			return false;
		}
		
		// The hold position is recorded before the type check, because handleMove and movePage
		// read these values later.
		getAdapter().mHoldPostion =  position;
		mLauncher.m_FolderLayout.folderstartposition = position;
		//begin dataInfo
		CellDataInfo.DragInfo dragInfo = new CellDataInfo.DragInfo();
		mThisBeginPos = -1;
		
		Info_BaseApps base = (Info_BaseApps) getAdapter().getItem(position);
		if (base == null) {
			return false;
		}
		
		// Local and recent apps fill the DragInfo. Net apps consume the click without a drag.
		// Other types skip the fill but continue.
		switch (base.getAppsType()) {
		case Info_BaseApps.APPS_TYPE_LOCAL_APP:
		case Info_BaseApps.APPS_TYPE_RECENT_APP:
			dragInfo.info = base;
			dragInfo.drag = view;
			dragInfo.dragX = mLastDownX;
			dragInfo.dragY = mLastDownY;
			dragInfo.spanX = view.getWidth();
			dragInfo.spanY = view.getHeight();
			dragInfo.posInPage = position;
			dragInfo.classId = getAdapter().mClassId;
			dragInfo.m_nItemType = 1;
			getLocationInWindow(dragInfo.locInWindow);
			getLocationOnScreen(dragInfo.locOnScreen);
			mStartPos = position;
			mThisBeginPos = -1;
			mThisEndPos = -1;
			mDropPos = -1;
			
			// For an installed app, the cell's new marker is cleared: the image at index 1 of the
			// cell's frame is hidden, DSManager drops the package's new flag and the folder icon
			// recomputes its show-new state. The cast chain expects LinearLayout, then
			// FrameLayout, then ImageView.
			if (IsAppExists(mLauncher, base.GetPackgaeName())) {
				
				LinearLayout theLinear = (LinearLayout)view;
				if (theLinear != null) {
					FrameLayout theFrame = (FrameLayout)theLinear.getChildAt(0);
					if (theFrame != null) {
						ImageView theImageNew = (ImageView)theFrame.getChildAt(1);
						if (theImageNew != null) {
							Info_LocalApps theLocal = null;
							if (base instanceof Info_LocalApps) {
								theLocal = (Info_LocalApps)base;
								if (theLocal.GetIntent() != null) {
									theLocal.GetIntent().getComponent();
									DSManager.Instance().RemoveNew(theLocal.GetPackgaeName());
									FolderInfo theInfo = mLauncher.GetFolderInfoByDataIndex(mLauncher.m_nCurrentShowFolderIndex);
									CellDataInfo theCell = LogicLayer.Instance(mLauncher).m_AllList.GetAllListCellData().get(mLauncher.m_nCurrentShowFolderIndex);
									List<Info_LocalApps> theCellLocal = theCell.m_curNaviDetail.getLocalList();
									boolean isShowNew = mLauncher.IsFolderIconShowNew(theCellLocal);
									if (theInfo != null) {
										theInfo.SetIsShowNew(isShowNew);
										theInfo.itemsChanged();
									}
								}
							}
							theImageNew.setVisibility(View.GONE);
						}
					}
				}
			}
			
			break;

		case Info_BaseApps.APPS_TYPE_NET_APP:
			return true;

		default:
			break;
		}
		
		//end dataInfo
		if(!mLauncher.m_FolderLayout.isShowing()){
			return true;
		}
		if(mLauncher.m_FolderLayout.m_localFolderView == null){
			return false;
		}
		// Converts the page cell to a folder-list index. For example, page 2 with 12 apps per page
		// and position 3 gives 27.
		int pos = mLauncher.m_FolderLayout.m_localFolderView.getCurrentItem() * mLauncher.GetAppCountPerPage() + position;
		int length = mLauncher.m_FolderLayout.m_cellDataParent.m_curNaviDetail.getLocalList().size();
		if(pos<length){
			Info_LocalApps info = mLauncher.m_FolderLayout.m_cellDataParent.m_curNaviDetail.getLocalList().get(pos);
			if (info == null) {
				return false;
			}
			// Drags start only for non-shortcut entries whose package is neither of two fixed
			// names. The dragging flag, both page markers and isSamePage are set before startDrag.
			if ((info.getStatus() != Info_LocalApps.STATUS_SHORTCUT) 
					&& (!info.getPkgName().equals("com.qs.launcher"))&& (!info.getPkgName().equals("com.ky.launcher"))
					) {
				mLauncher.mbIsDragging = true;
				mLauncher.m_FolderLayout.firstcurpage = mLauncher.GetFolderLayout().m_localFolderView.getCurrentItem();
				mLauncher.m_FolderLayout.foldercurrentpage = mLauncher.GetFolderLayout().m_localFolderView.getCurrentItem();
				mLauncher.m_FolderLayout.isSamePage = true;
				mLauncher.m_FolderLayout.startDrag(dragInfo);
			}
		}
		return true;
	}
	
	/**
	 * Replaces the net entry with a new local entry at the head of the list, built from the
	 * download result with downloading status. It then saves the entry to the database and lets
	 * the cell readjust positions.
	 */
	public void exchangedata(CellDataInfo cell, Info_NetApps netInfo, Info_LocalApps local, DSDownResult dResult) {
		cell.m_curNaviDetail.getNetList().remove(netInfo);
		Info_LocalApps newLocal = new Info_LocalApps(dResult.miKyid, cell.getClassId(), Info_LocalApps.STATUS_DOWNLOADING, dResult.mstrPakageID, 
				null, dResult.mstrName, null, dResult.mstrIconLocal, netInfo.m_strIconUrl);
		
		newLocal.m_nDownloadStatus = 6;	   
		newLocal.m_isLocalItemCanFresh = true;
		cell.m_curNaviDetail.getLocalList().add(0, newLocal);
		
		LogicLayer.Instance(mLauncher).mDbHelper.updateAppsInfo(cell, newLocal);	
		cell.adjustItemPosion(true, mLauncher);
	}
	
	public void refresh(int from, int to) 
	{
		// The range is inclusive and works in either order, so refresh(5, 2) refreshes 2 through
		// 5.
		int begin = Math.min(from, to);
		int end = Math.max(from, to);
		BaseGridAdapter adapter = getAdapter();
		if (adapter != null) 
		{
			for (int i = begin ; i <= end ; i++) 
			{
				adapter.refresh(i);
			}
		}
	}
	
	public void refresh(int pos) {
		refresh(pos, pos);
	}	
	
	public void refresh() {
		BaseGridAdapter adapter = getAdapter();		
		if(adapter != null) {
			adapter.refresh();
		}
	}
	
	public void setAdapter(BaseGridAdapter adapter) {
		super.setAdapter(adapter);
		// Links the adapter back to this grid; a null adapter is set but not linked.
		if (adapter != null) adapter.setDragableGridView(this);
	}
}
