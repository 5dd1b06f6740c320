/*
 * Runs a launcher folder panel with two ViewPagers, one for local apps and one for net apps, whose
 * pages are DragableGridView grids built from the folder's CellDataInfo. OpenFolderLayout is the
 * entry point: it lazily wires the views, clears and rebuilds the grid lists, binds the shared
 * pager adapters and picks a tab, which the two top buttons later switch through m_clickListener.
 * m_cellDataParent, the two grid lists, m_nFolderCurrentState and the m_isLocalSeted/m_isNetSeted
 * flags are shared by all paths. When a pager settles, more net app data is requested from
 * DSManager page by page. Acting as drag source and drop target, the panel reorders items and
 * hands deferred drops to the Launcher's handler.
 */
package com.qs.launcher.viewThing;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qs.launcher.Adapters.BaseGridAdapter;
import com.qs.launcher.Adapters.LocalFolderGridAdapter;
import com.qs.launcher.Adapters.NetFolderGridAdapter;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DragController;
import com.qs.launcher.DragScroller;
import com.qs.launcher.DragSource;
import com.qs.launcher.DropTarget;
import com.qs.launcher.FolderInfo;
import com.qs.launcher.Launcher;
import com.qs.launcher.R;
import com.qs.launcher.dataThing.CellDataInfo;
import com.qs.launcher.dataThing.Info_BaseApps;
import com.qs.launcher.dataThing.Info_LocalApps;
import com.qs.launcher.dataThing.Info_NaviDetails;
import com.qs.launcher.dataThing.LogicLayer;
import com.qs.launcher.dragThing.DragableGridView;

import java.util.ArrayList;

public class FolderLayout extends LinearLayout implements DragSource, DragScroller, DropTarget ,ViewPager.OnPageChangeListener,DragController.DragListener {
	
	private static final int DRAG_BITMAP_PADDING = 5;
	/**
	 * Page size used only by the two-argument requestNetAppsIfNeed; the other paging math divides
	 * by mLauncher.GetAppCountPerPage().
	 */
	public static final int MAX_COUNT_PER_PAGE = 9; 
	/**
	 * Scratch buffer that beginDragShared fills with the dragged cell's position in the drag
	 * layer.
	 */
	int[] 					mTempXY = new int[2];
	private Launcher 		mLauncher;
	private ImageView		m_imageLocal 		= null;
	private ImageView 		m_imageNet 			= null;
	/**
	 * Set true when onDrop hands the drop to the launcher's handler, so that onDropCompleted
	 * passes the result to mLauncher.ToDropCompleted instead of restoring the cell itself; the
	 * immediate drop paths reset it to false.
	 */
	public boolean 			mDropComplete = false;
	public boolean          m_isOnePage=false;//判断文件夹是否是只有本地页或者只有网络页还是两页
	public CellDataInfo		m_cellDataParent;
	public int				miRequestDateResult=0; //联网获取网络程序的返回值
	/**
	 * Cap on how many grids a pager gets and the modulus that maps a pager position to a grid
	 * index. The net branch of PrepareData declares a local with the same name, so it reads this
	 * field as this.m_nMaxPageCount.
	 */
	public int              m_nMaxPageCount = 10;//文件夹的最大页数
	public int              m_nOffNumber = 1;
	public int foldercurrentpage;
	/**
	 * Compared with the local pager's current item in scrollLeft, scrollRight and doDrop to tell
	 * whether a drag is still on the page it began on.
	 */
	public int firstcurpage;
	/**
	 * Set to 2 by scrollLeft and 1 by scrollRight when an arrow scroll lands on a page other than
	 * firstcurpage.
	 */
	public int folderLayout_scroll;
	public int folderstartposition=-1;
	public boolean isSamePage=true;
	public static final String TAG_FOLDER = "FolderAdapter_init";
	
	/**
	 * Page count that the item count needs, ceil(count / per-page). For example, 20 apps at 9 per
	 * page gives ceil(2.22) = 3.
	 */
	public int 				mMaxPageCount;
	public static final  	int	FOLDER_STATE_LOCAL=1;
	public static final  	int	FOLDER_STATE_NET=2;
	
	/**
	 * Returns the net grid at position modulo m_nMaxPageCount, so with a cap of 10 position 12
	 * maps to grid 2. Gives null when the list is empty or the wrapped index is past its end, and
	 * callers must check for that.
	 */
	public DragableGridView getNetGridViewItem(int position) {
		DragableGridView v = null;
		if (this.m_listNetGridView == null || this.m_listNetGridView.size() == 0) {
			return v;
		}

		try {
			v = this.m_listNetGridView.get(position%m_nMaxPageCount);
		} catch (IndexOutOfBoundsException e) {
			return v;
		}
		return v;
	}
	/**
	 * Local-pager counterpart of getNetGridViewItem, with the same modulo wrap and the same null
	 * results.
	 */
	public DragableGridView getLocalGridViewItem(int position) 
	{
		DragableGridView v = null;
		if (this.m_listLocalGridView == null || this.m_listLocalGridView.size() == 0) {
			return v;
		}

		try {
			v = this.m_listLocalGridView.get(position%m_nMaxPageCount);
		} catch (IndexOutOfBoundsException e) {
			return v;
		}
		return v;
	}

	public NetFolderView 				m_localFolderView;			//本地应用的控件
	public NetFolderView				m_netFolderView;	//网络应用的控件
	/**
	 * Sets the offscreen limit of both pagers to the net page count plus one, so every net page
	 * stays attached. For example, 20 net apps at 9 per page gives ceil(2.22) + 1 = 4. Does
	 * nothing until folder data with a current detail is set.
	 */
	public void SetNetMaxPageCount()
	{
		if( m_cellDataParent == null || m_cellDataParent.m_curNaviDetail == null) return;
		int nCount = m_cellDataParent.m_curNaviDetail.GetNetCount();

		int nPageCount = ( (int)Math.ceil( (float)nCount / (float)mLauncher.GetAppCountPerPage() ) ) + 1;
		m_localFolderView.setOffscreenPageLimit(nPageCount);
		m_netFolderView.setOffscreenPageLimit(nPageCount);
	}
	/**
	 * Applies nParam as the local pager's offscreen limit; callers pass the local grid count so no
	 * local page is destroyed while the folder is open.
	 */
	public void SetLocalMaxPageCount(int nParam)
	{
		if( m_cellDataParent == null || m_cellDataParent.m_curNaviDetail == null) return;
		m_localFolderView.setOffscreenPageLimit(nParam);
	}
	public void SetMaxPageCount(int num)
	{
	}
	/**
	 * init casts the context to Launcher, so this view can only be inflated with a Launcher
	 * context; any other context throws ClassCastException.
	 */
	public FolderLayout(Context context) 
	{
		super(context);
		init(context);
		if(m_cellDataParent!=null)
		{  
			if(m_cellDataParent.m_adapterFolderLocal==null)
				m_cellDataParent.m_adapterFolderLocal=new LocalFolderAdapter();
			if(m_cellDataParent.m_adapterFolderNet==null)
				m_cellDataParent.m_adapterFolderNet=new NetFolderAdapter();
		}
	}
	public FolderLayout(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
		if(m_cellDataParent!=null)
		{   
			if(m_cellDataParent.m_adapterFolderLocal==null)
				m_cellDataParent.m_adapterFolderLocal=new LocalFolderAdapter();
			if(m_cellDataParent.m_adapterFolderNet==null)
				m_cellDataParent.m_adapterFolderNet=new NetFolderAdapter();
		}
	}
	public FolderLayout(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);	
		if(m_cellDataParent!=null)
		{   
			if(m_cellDataParent.m_adapterFolderLocal==null)
				m_cellDataParent.m_adapterFolderLocal=new LocalFolderAdapter();
			if(m_cellDataParent.m_adapterFolderNet==null)
				m_cellDataParent.m_adapterFolderNet=new NetFolderAdapter();
		}		
	}	
	private void init(Context context) {
		mLauncher = (Launcher)context;	
	}
	/**
	 * When true, the next instantiateItem that meets an unbound grid binds it to position + 1
	 * instead of position, and then clears the flag.
	 */
	private boolean m_isCallSetCurrentFunction = false;
	public void SetIsCallSetCurrentFunction( boolean bParam)
	{
		 m_isCallSetCurrentFunction = bParam ;
	}
	/**
	 * The two pagers are looked up through mLauncher.m_FolderLayout, while the tab buttons and the
	 * page-dot row come from this view's own tree. Must run before any method that touches the
	 * pagers, buttons or dot row; OpenFolderLayout calls it the first time.
	 */
	private void SetupViews() 
	{		
		m_localFolderView = (NetFolderView)mLauncher.m_FolderLayout.findViewById(R.id.folder_view);
		m_netFolderView=(NetFolderView)mLauncher.m_FolderLayout.findViewById(R.id.folder_view1);

		LinearLayout theLinear=(LinearLayout)findViewById(R.id.top_button_comb);
		
		m_imageLocal=(ImageView)theLinear.findViewById(R.id.folder_local_button);
		m_imageLocal.setOnClickListener(m_clickListener);
		m_imageNet=(ImageView)theLinear.findViewById(R.id.folder_net_button);
		m_imageNet.setOnClickListener(m_clickListener);
		
		m_indextipLinearLayout = (LinearLayout)this.findViewById(R.id.ll_folder_tip);
		if(m_nMaxPageCount !=-1)
			SetMaxPageCount(m_nMaxPageCount);
	}
	/**
	 * One grid per page for each pager. The pager adapters read their page count and page views
	 * straight from these lists.
	 */
	public ArrayList< DragableGridView > m_listLocalGridView = new ArrayList< DragableGridView >();
	public ArrayList< DragableGridView > m_listNetGridView = new ArrayList< DragableGridView >();
	/**
	 * Builds grids only for the tab named by m_nFolderCurrentState. An empty folder still gets one
	 * blank grid, so the pager has a page to show. Otherwise it adds min(needed pages,
	 * m_nMaxPageCount) grids whenever the list holds fewer than that. The loop appends the full
	 * count, not the shortfall, so every caller clears the list first.
	 */
	public void PrepareData(CellDataInfo theParentInfo) 
	{		
		m_cellDataParent=theParentInfo;
		if(m_nFolderCurrentState == FOLDER_STATE_LOCAL)
		{
			int nAllAppsCount = m_cellDataParent.m_curNaviDetail.getLocalList().size();
			// For example, 20 local apps at 9 per page gives ceil(2.22) = 3 pages.
			mMaxPageCount = (int)Math.ceil((float) nAllAppsCount / (float) mLauncher.GetAppCountPerPage());				
			
			if( nAllAppsCount == 0)
			{
				DragableGridView v = null;
				v = (DragableGridView)Launcher.m_stInflater.inflate(R.layout.folder_gridview, mLauncher.m_FolderLayout.m_localFolderView, false);
				// The density is cast to int before multiplying, so a density of 1.5 gives 10 px
				// of spacing and a density of 3.0 gives 30 px.
				v.setVerticalSpacing(1 * (int) mLauncher.getResources().getDisplayMetrics().density * 10);						
				m_listLocalGridView.add(v);
			}else
			{
				int nNeedGridCount = 0;
				if( mMaxPageCount > m_nMaxPageCount )
					nNeedGridCount = m_nMaxPageCount;
				else
					nNeedGridCount = mMaxPageCount;
					
				if(m_listLocalGridView.size()<nNeedGridCount)
				{
					for( int index = 0; index < nNeedGridCount; index++ )
					{
						DragableGridView v = (DragableGridView)Launcher.m_stInflater.inflate(R.layout.folder_gridview, mLauncher.m_FolderLayout.m_localFolderView, false);
						
						v.setVerticalSpacing(1 * (int) mLauncher.getResources().getDisplayMetrics().density * 10);
						m_listLocalGridView.add(v);
					}
				}
			}
		}
		else
		{
			int nAllAppsCount = m_cellDataParent.m_curNaviDetail.GetNetCount();
			mMaxPageCount = (int)Math.ceil((float) nAllAppsCount / (float) mLauncher.GetAppCountPerPage());
			int m_nMaxPageCount = 0;
			if( nAllAppsCount == 0 )
			{
				DragableGridView v = null;
				v = (DragableGridView)Launcher.m_stInflater.inflate(R.layout.folder_gridview, mLauncher.m_FolderLayout.m_netFolderView, false);
				v.setVerticalSpacing(1 * (int) mLauncher.getResources().getDisplayMetrics().density * 10);
				m_listNetGridView.add(v);				
			}else
			{
				// Caps the net grid count at the field value; for example, 25 pages needed with a
				// cap of 10 builds 10 grids.
				if( mMaxPageCount > this.m_nMaxPageCount )
					m_nMaxPageCount = this.m_nMaxPageCount;
				else
					m_nMaxPageCount = mMaxPageCount;

				if(m_listNetGridView.size()<m_nMaxPageCount)
				{
					for( int index = 0; index < m_nMaxPageCount; index++ )
					{
						DragableGridView v = null;
						v = (DragableGridView)Launcher.m_stInflater.inflate(R.layout.folder_gridview, mLauncher.m_FolderLayout.m_netFolderView, false);
						v.setVerticalSpacing(1 * (int) mLauncher.getResources().getDisplayMetrics().density * 10);						
						m_listNetGridView.add(v);
					}
				}
			}			
		}
	}
	/**
	 * Whether each pager's adapter has been bound since the last OpenFolderLayout. While a flag is
	 * false, the tab click clears and rebuilds that pager's grids.
	 */
	public boolean	m_isLocalSeted	=	false;
	public boolean	m_isNetSeted	=	false;
	/**
	 * Chooses which tab PrepareData builds for and whether the net request methods do anything;
	 * both request methods return early in the local state.
	 */
	public int				m_nFolderCurrentState	=	FOLDER_STATE_LOCAL;
	
	/**
	 * Records the page index of the most recent net data request.
	 */
	public int mCurrentPage=0;
	/**
	 * Drives the loading indicator. MSG_FOLDER_DATA_LOAD_COMPLETE hides it after 300 ms. Any other
	 * message, such as MSG_FOLDER_DATA_UNLOAD_COMPLETE sent before each fetch, shows it, but only
	 * while the workspace is not visible.
	 */
	@SuppressLint("HandlerLeak")
	public Handler m_FolderDownloadHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			super.handleMessage(msg); 
			if (msg.what == MSG_FOLDER_DATA_LOAD_COMPLETE) {
				if(mLauncher.m_FolderLoading!=null)
				{
					new Handler().postDelayed(new Runnable() {				
						@Override
						public void run() {			
							mLauncher.m_FolderLoading.setVisibility(View.GONE);
						}
					}, 300);
				}
			} else {
				if(mLauncher.m_FolderLoading!=null&&mLauncher.GetWorkspace().getVisibility()!=View.VISIBLE)
					mLauncher.m_FolderLoading.setVisibility(View.VISIBLE);
			}

		}
	};
	/**
	 * Any click on a view other than the local button is treated as the net button. Each branch
	 * hides the loading view, updates the state and icons, binds or rebuilds the pager, shows one
	 * pager, hides the other and rebuilds the page dots for the grid count.
	 */
	private OnClickListener m_clickListener=new OnClickListener() 
	{
		@SuppressWarnings("null")
		@Override
		public void onClick(View v) 
		{			
			if(v.getId()==R.id.folder_local_button)
			{
				if(mLauncher.m_FolderLoading!=null)
					mLauncher.m_FolderLoading.setVisibility(View.GONE);
				m_nFolderCurrentState=FOLDER_STATE_LOCAL;
				m_imageLocal.setImageResource( R.drawable.local_foucus);
				m_imageNet.setImageResource( R.drawable.net_unfocus);
				if(!m_isLocalSeted)
				{
					m_listLocalGridView.clear();
					m_localFolderView.removeAllViews();
					m_localFolderView.setAdapter(null);
					PrepareData(m_cellDataParent);
					m_localFolderView.setAdapter(m_cellDataParent.m_adapterFolderLocal);
					m_isLocalSeted = true;
			
				} else {
					int nLocalSize = m_cellDataParent.m_curNaviDetail.getLocalList().size();
					
					// Rebuilds when the local list outgrew the grids: with 3 grids at 9 per page,
					// a 28th app triggers a rebuild.
					if(nLocalSize>m_listLocalGridView.size()*mLauncher.GetAppCountPerPage())
					{
						m_listLocalGridView.clear();
						m_localFolderView.removeAllViews();
						m_localFolderView.setAdapter(null);
						PrepareData(m_cellDataParent);
						m_localFolderView.setAdapter(m_cellDataParent.m_adapterFolderLocal);
						m_isLocalSeted = true;
					}

				}
				SetLocalMaxPageCount(m_listLocalGridView.size());
				m_localFolderView.setVisibility(View.VISIBLE);
				m_netFolderView.setVisibility(View.GONE);
				initFolderTip(m_listLocalGridView.size());
			}			
			else
			{
				if(mLauncher.m_FolderLoading!=null)
					mLauncher.m_FolderLoading.setVisibility(View.GONE);
				m_nFolderCurrentState=FOLDER_STATE_NET;
				if(!m_isNetSeted)
				{
					m_listNetGridView.clear();
					m_netFolderView.removeAllViews();
					m_netFolderView.setAdapter(null);
					PrepareData(m_cellDataParent);
					m_netFolderView.setAdapter(m_cellDataParent.m_adapterFolderNet);
					m_isNetSeted = true;
				}
				
				m_imageLocal.setImageResource( R.drawable.local_unfocus);
				m_imageNet.setImageResource(R.drawable.net_focus);
				// Runs after the state is set to net, so the request guard inside
				// requestNetAppsIfNeed passes.
				requestNetAppsIfNeed();
				SetNetMaxPageCount();
				m_netFolderView.setVisibility(View.VISIBLE);
				m_localFolderView.setVisibility(View.GONE);
				initFolderTip(m_listNetGridView.size());
			}
		}
	};
	/**
	 * Opens the folder on theToParentData. The state is forced to local before PrepareData, so the
	 * first build always makes local grids; the two bound flags are reset afterwards. Shows the
	 * net tab when there are no local apps and the local tab otherwise. In both cases it ends by
	 * calling the click listener, which finds the flag false and clears and rebuilds that pager's
	 * grids through PrepareData.
	 */
	public void OpenFolderLayout( CellDataInfo theToParentData,boolean isOnePage ) 
	{		
		// 打开菜单的时候去请求第一块
		mbCanrefresh=true;
		m_nFolderCurrentState=FOLDER_STATE_LOCAL;
		m_isOnePage = isOnePage;		
		m_cellDataParent = theToParentData;
		if(m_localFolderView==null)
			SetupViews();
		m_listLocalGridView.clear();
		m_listNetGridView.clear();
		m_localFolderView.removeAllViews();
		m_localFolderView.setAdapter(null);
		PrepareData(theToParentData);
		m_isLocalSeted	=	false;
		m_isNetSeted	=	false;
		//设置打开文件夹动画
		m_localFolderView.setTransitionEffect(AnimationViewPager.TransitionEffect.Standard); 
		if(m_cellDataParent.m_adapterFolderLocal==null)
		{   
			m_cellDataParent.m_adapterFolderLocal=new LocalFolderAdapter();
		}
		
		if(m_cellDataParent.m_adapterFolderNet==null)
		{   
			m_cellDataParent.m_adapterFolderNet=new NetFolderAdapter();
		}
		
		if(m_cellDataParent.m_curNaviDetail.getLocalList().size()<=0)
		{			
			int nAllAppsCount = m_cellDataParent.m_curNaviDetail.GetNetCount();
			mMaxPageCount = (int)Math.ceil((float) nAllAppsCount / (float) mLauncher.GetAppCountPerPage());
			int nNeedGridCount = 0;
			if( mMaxPageCount > m_nMaxPageCount )
				nNeedGridCount = m_nMaxPageCount;
			else
				nNeedGridCount = mMaxPageCount;
			if(m_listNetGridView.size()<nNeedGridCount)
			{
				// Starts at 1, so this adds one grid fewer than nNeedGridCount; the onClick call
				// below rebuilds the net list anyway.
				for( int index = 1; index < nNeedGridCount; index++ )
				{
					DragableGridView v = (DragableGridView)Launcher.m_stInflater.inflate(R.layout.folder_gridview, mLauncher.m_FolderLayout.m_netFolderView, false);
					v.setVerticalSpacing(1 * (int) mLauncher.getResources().getDisplayMetrics().density * 10);
					m_listNetGridView.add(v);
				}
			}
			requestNetAppsIfNeed();
			SetNetMaxPageCount();
			m_netFolderView.setAdapter(m_cellDataParent.m_adapterFolderNet);
			m_imageLocal.setImageResource(R.drawable.local_unfocus);
			m_imageNet.setImageResource(R.drawable.net_focus);
			m_nFolderCurrentState	=	FOLDER_STATE_NET;
			m_netFolderView.setVisibility(View.VISIBLE);
			m_localFolderView.setVisibility(View.GONE);
			initFolderTip(m_listNetGridView.size());
			m_clickListener.onClick( m_imageNet );
			
		}else
		{
			SetLocalMaxPageCount(m_listLocalGridView.size());
			
			m_localFolderView.setAdapter(m_cellDataParent.m_adapterFolderLocal);
			m_imageNet.setImageResource(R.drawable.net_unfocus);
			m_imageLocal.setImageResource(R.drawable.local_foucus);
			m_nFolderCurrentState	=	FOLDER_STATE_LOCAL;
			m_localFolderView.setVisibility(View.VISIBLE);
			m_netFolderView.setVisibility(View.GONE);
			initFolderTip(m_listLocalGridView.size());
			m_clickListener.onClick( m_imageLocal );
		}

		
		// Both pagers share this listener, so page changes on either update the same dot array and
		// trigger data requests.
		m_localFolderView.setOnPageChangeListener(this);
		m_netFolderView.setOnPageChangeListener(this);
		m_localFolderView.setCurrentItem(0);
		
		refreshCurPage();
	}
	
	@Override 
	public boolean supportsFlingToDelete() {
		return false;
	}
	@Override
	public void onFlingToDeleteCompleted() {
		Log.d(TAG, "onFlingToDeleteCompleted");
	}

	/**
	 * Runs when a drag that began here ends. A deferred drop is passed to the launcher. Otherwise
	 * a failed drop restores the original cell and the folder icon, a cancelled drop shows the
	 * cell again, and positions are re-adjusted. Folders with less than one page of apps then get
	 * moveRefushData. After 100 ms the drag view is removed and the controller ends and cancels
	 * the drag.
	 */
	@Override
	public void onDropCompleted(View target, DragObject d,
			boolean success, boolean isFlingToDelete) {
		if (mDropComplete) {
			mLauncher.ToDropCompleted(target, d, isFlingToDelete, success);
		} else {
			if (!success && mDragInfo != null) {
				d.dragView.setVisibility(View.GONE);
				CellDataInfo.DragInfo xInfo = (CellDataInfo.DragInfo) d.dragInfo;
				xInfo.drag.destroyDrawingCache();
				xInfo.drag.setVisibility(View.VISIBLE);
				mLauncher.GetDeleteBar().m_isShowDeleteBar = true;
				mLauncher.GetDeleteBar().onDragEnd();
				final Info_LocalApps NetApp = (Info_LocalApps) xInfo.info;
				mLauncher.GetDeleteBar().m_isShowDeleteBar = false;
				// Finds the folder's data index by class id and uses it to locate the FolderInfo
				// whose icon is redrawn.
				int nDataIndex = LogicLayer.Instance(null).m_AllList.GetCellDataIndex(m_cellDataParent.m_curNaviDetail.GetClassID());
				FolderInfo theInfo = mLauncher.GetFolderInfoByDataIndex( nDataIndex );
				
				if( theInfo != null )
				{		
					mLauncher.UpdateFoldetIcon( theInfo );
					
				}
			}
			if (d.cancelled && mDragInfo != null && mDragInfo.drag != null) {
				mDragInfo.drag.setVisibility(View.VISIBLE);
			}
			mDragInfo = null;
			m_cellDataParent.adjustItemPosion(true,mLauncher);
			
		}
		CellDataInfo destCell=m_cellDataParent;
		if (destCell.m_curNaviDetail.getAllAppsCount()<mLauncher.GetAppCountPerPage()) 
		{
			LogicLayer.Instance(null).moveRefushData(destCell);
		}
		new Handler().postDelayed(new Runnable() {				
			@Override
			public void run() {			
				if (mLauncher.getDragController().mDragObject.dragView != null) {
					mLauncher.getDragController().mDragObject.dragView.remove();
				}
				mLauncher.getDragController().endDrag();
				mLauncher.getDragController().cancelDrag();
			}
		}, 100);
	}

	@Override
	public boolean isDropEnabled() {
		Log.d(TAG, "isDropEnabled");
		return true;
	}

	/**
	 * When mLauncher.mAnimCompleted is 2 or 3, the drop is applied here at once. Otherwise
	 * (onDragOver resets it to 0) a message with what = 4 goes to the launcher's handler. It is
	 * sent after 320 ms while the current local grid's animation is unfinished, and immediately
	 * once it is done. Either deferred path sets mDropComplete.
	 */
	@Override
	public void onDrop(DragObject dragObject) {
		Log.d(TAG, "onDrop");
		if (mLauncher.mAnimCompleted == 2) {
			dragObject.dragView.setVisibility(View.GONE);
			CellDataInfo.DragInfo xInfo = (CellDataInfo.DragInfo) dragObject.dragInfo;
			xInfo.drag.destroyDrawingCache();
			doDrop(dragObject);
			xInfo.drag.setVisibility(View.VISIBLE);
			refreshUI();
			mDropComplete = false;
		} else if (mLauncher.mAnimCompleted == 3) {
			dragObject.dragView.setVisibility(View.GONE);
			CellDataInfo.DragInfo xInfo = (CellDataInfo.DragInfo) dragObject.dragInfo;
			xInfo.drag.destroyDrawingCache();
			doDrop(dragObject);
			xInfo.drag.setVisibility(View.VISIBLE);
			refreshUI();
			mDropComplete = false;
		} else {
			if (getLocalGridViewItem(m_localFolderView.getCurrentItem()).animCompelted == false) {
				final Message msg = new Message();
				msg.what = 4;
				msg.obj = dragObject;
				mLauncher.mDrageView = dragObject.dragView;
				this.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mLauncher.m_handleDataLoad.sendMessage(msg);
					}
				}, 320);
				mDropComplete = true;
			} else {
				Message msg = new Message();
				msg.what = 4;
				msg.obj = dragObject;
				mLauncher.mDrageView = dragObject.dragView;
				mLauncher.m_handleDataLoad.sendMessage(msg);
				mDropComplete = true;
			}

		}
	}

	/**
	 * Locks the current grid's animation state before re-laying out. A running animation is told
	 * not to change data, and an idle grid is blocked from starting one. Only a drag whose source
	 * is a FolderLayout re-adjusts the destination cell's item positions.
	 */
	public void doDrop(DragObject dragObject) {
		CellDataInfo.DragInfo dragInfo = (CellDataInfo.DragInfo) dragObject.dragInfo;
		Info_LocalApps info = (Info_LocalApps) dragInfo.info;
		CellDataInfo destCell=m_cellDataParent;
		Rect r = new Rect();
		m_localFolderView.getGlobalVisibleRect(r);
		DragableGridView dragaGridView = getCurrentGridView();
		if (dragaGridView.mAnimStatus == DragableGridView.ANIM_STATUS_ANIMING) {
			dragaGridView.mIsNeedChangeData = false;
		} else if (dragaGridView.mAnimStatus == DragableGridView.ANIM_STATUS_DEFAULT) {
			dragaGridView.mAnimStatus = DragableGridView.ANIM_STATUS_NOT_ALLOW_ANIM;
		}
		int pos = getCurrentGridView().pointToPosition(dragObject.x - r.left,
				dragObject.y - r.top);
		Log.d("dropPosition", pos + "//" + dragObject.x + "//" + dragObject.y
				+ "//" + r.left + "//" + r.top);
		if (dragObject.dragSource instanceof FolderLayout) {
			final CellDataInfo sourceCell = LogicLayer.Instance(null).m_AllList.getCellLayoutByClassId(dragInfo.classId);

			int nSourceClassId=sourceCell.getClassId();
			int	nDestClassId=destCell.getClassId();
			if(mLauncher.m_FolderLayout.firstcurpage == m_localFolderView.getCurrentItem())
			{
				destCell.adjustItemPosion(true,mLauncher);
			}
			else
			{
				destCell.adjustItemPosion(true,mLauncher);
			}
		}
	}

	@Override
	public void onDragEnter(DragObject dragObject) {
		Log.d(TAG, "onDragEnter");
		Log.d("draging", "onDragEnter");
	}

	/**
	 * Maps the drag point into the current local grid and compares the adapter's hold position
	 * with the cell under the pointer. While no hold is set and the item is missing from the
	 * adapter's list, it takes a drop slot from the FolderLayout three parents up. It stores that
	 * slot as the hold and moves the item to it in that folder's local list. Returns true when
	 * pointer and hold are on the same cell.
	 */
	public boolean isIdenticalPosition(DragObject d) {
		CellDataInfo.DragInfo xInfo = (CellDataInfo.DragInfo) d.dragInfo;
		DragableGridView grid = null;
		if (mLauncher.m_FolderLayout.isShowing()) {
			grid = mLauncher.m_FolderLayout.getLocalGridViewItem(mLauncher.m_FolderLayout.m_localFolderView.getCurrentItem());
		} 
		int[] loc = new int[2];
		grid.getLocationInWindow(loc);
		int xInView = d.x - loc[0];
		int yInView = d.y - loc[1];
		int pos = grid.pointToPosition(xInView, yInView);
		int mThisBeginPos = grid.getAdapter().mHoldPostion;
		int mThisEndPos = pos;
		Log.d("mHoldPostion", mThisBeginPos+"dragover");
		if(mThisBeginPos==-1){
			BaseGridAdapter adapter = grid.getAdapter();
			if (adapter != null) {

				int findIndex = adapter.mNavi.getLocalList().indexOf(xInfo.info);
				if(findIndex==-1)
				{
					
					View vpp=(View)this.getParent().getParent();
					View vppp=(View)vpp.getParent();
				if(vppp instanceof FolderLayout)
				{
					BaseGridAdapter adapter1 = grid.getAdapter();
					mThisBeginPos = ((FolderLayout)vppp).getDropPosition(findIndex, false);
					adapter1.mHoldPostion = mThisBeginPos;
					((FolderLayout)vppp).m_cellDataParent.m_curNaviDetail.getLocalList().remove((Info_LocalApps)xInfo.info);
					((FolderLayout)vppp).m_cellDataParent.m_curNaviDetail.getLocalList().add(mThisBeginPos,(Info_LocalApps)xInfo.info);
				}
					
				}
			}
		}
		if(mThisBeginPos==mThisEndPos){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Resets mLauncher.mAnimCompleted to 0, which sends the next onDrop down the deferred path. It
	 * also marks the grid's animation unfinished whenever the pointer left the held cell.
	 */
	@Override
	public void onDragOver(final DragObject dragObject) {
		if (dragObject.dragInfo instanceof CellDataInfo.DragInfo) {
			mLauncher.mAnimCompleted = 0;
			mLauncher.m_isFolderLayout = true;
			final int x = dragObject.x;
			final int y = dragObject.y;
			// The local pager's current grid is used even when the net pager is the one shown.
			final DragableGridView grid = getLocalGridViewItem(m_localFolderView.getCurrentItem());
						
			if (!isIdenticalPosition(dragObject)) {
				grid.animCompelted = false;
			}
			// 拖动位置停留 100ms 未变时才处理移动
			this.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (x == dragObject.x && dragObject.y == y) {
						grid.handleMove(dragObject);
					}
				}
			}, 100);
		}
	}
	@Override
	public void onDragExit(DragObject dragObject) {
	}

	@Override
	public void onFlingToDelete(DragObject dragObject, int x, int y, PointF vec) {
	}

	@Override
	public DropTarget getDropTargetDelegate(DragObject dragObject) {
		return this;
	}

	@Override
	public boolean acceptDrop(DragObject dragObject) {
		Log.d(TAG, "acceptDrop");
		return true;
	}

	/**
	 * Reports the panel as sitting at the drag layer's origin.
	 */
	@Override
	public void getLocationInDragLayer(int[] loc) {
		loc[0] = 0;
		loc[1] = 0;
	}

	@Override
	public void onDragStart(DragSource source, Object info, int dragAction) {
	}

	@Override
	public void onDragEnd() {
	}

	@Override
	public boolean onEnterScrollArea(int x, int y, int direction) {
		return true;
	}

	@Override
	public boolean onExitScrollArea() {
		return true;
	}

	/**
	 * Clears the hold position on the local grid at index modulo m_nMaxPageCount; it does nothing
	 * when that grid has no adapter.
	 */
	public void resetHoldPosition(int index, boolean b) {
		BaseGridAdapter adapter = m_listLocalGridView.get(index%m_nMaxPageCount).getAdapter();
		if (adapter != null && adapter.mHoldPostion != -1) {
			adapter.mHoldPostion = -1;
		}
		if (adapter != null)
			adapter.mHoldPostion = -1;

	}
	/**
	 * Refreshes recent local data only for the folder whose class id is -1.
	 */
	public void closeFolderLayout(){
		if(m_cellDataParent.getClassId()==-1)
			m_cellDataParent.RefreshRecentLocal();
	}
	
	/**
	 * Set by setup; startDrag uses it, so setup must be called before any drag begins.
	 */
	private DragController 	mDragController;
	/**
	 * The cell being dragged out of this panel. onDropCompleted clears it, and while it is set a
	 * failed drop restores the cell.
	 */
	public CellDataInfo.DragInfo 		mDragInfo;

	public void setup(DragController dragController) {
		mDragController = dragController;
	}

	/**
	 * Starts a drag only in touch mode, hiding the original cell so that only the drag image is
	 * visible.
	 */
	public void startDrag(CellDataInfo.DragInfo dragInfo) {
		View child = dragInfo.drag;

		if (child.isInTouchMode()) {
			mDragInfo = dragInfo;
			child.setVisibility(View.GONE);
			child.clearFocus();
			child.setPressed(false);

			beginDragShared(child, this, dragInfo);
		}
	}

	/**
	 * Rebuilds v's drawing cache with a transparent background and returns a bitmap made from it;
	 * beginDragShared recycles the result after the drag starts.
	 */
	public static Bitmap createDragBitmap(View v) {
		v.destroyDrawingCache();
		v.setDrawingCacheEnabled(true);
		v.buildDrawingCache();
		v.setDrawingCacheBackgroundColor(0);
		Bitmap bm = Bitmap.createBitmap(v.getDrawingCache(true));
		return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(),
				bm.getHeight());
	}

	/**
	 * Centers the bitmap over the scaled child. For example, with a 100 px bitmap, a 100 px child
	 * and a scale of 0.8, the x offset is (100 - 80) / 2 = 10, so dragLayerX = cell x - 10. Y is
	 * shifted by the child's top padding, and dragRect marks the child's area inside the bitmap.
	 * The bitmap is recycled right after startDrag returns.
	 */
	private void beginDragShared(View child, DragSource source, CellDataInfo.DragInfo info) {
		getResources();
		Bitmap b = createDragBitmap(child);

		final int bmpWidth = b.getWidth();
		final int bmpHeight = b.getHeight();

		mLauncher.getDragLayer().getLocationInDragLayer(child, mTempXY);
		int dragLayerX = Math.round(mTempXY[0] - (bmpWidth - child.getScaleX()
				* child.getWidth()) / 2.0f);
		int dragLayerY = Math.round(mTempXY[1] - (bmpHeight - child.getScaleY()
				* bmpHeight) / 2.0f);
		int top = child.getPaddingTop();
		int left = (bmpWidth - child.getWidth()) / 2;
		int right = left + child.getWidth();
		int bottom = top + child.getHeight();

		dragLayerY += top;

		Point dragVisualizeOffset = new Point(-2, 22);
		Rect dragRect = new Rect(left, top, right, bottom);
		mDragController.startDrag(b, dragLayerX, dragLayerY, source, info,
				DragController.DRAG_ACTION_MOVE, dragVisualizeOffset, dragRect,
				child.getScaleX());
		b.recycle();
	}

	/**
	 * Mode 0 removes app. An installed local app instead triggers an uninstall and returns early,
	 * leaving the list alone and skipping refreshCurPage. Any other app has its download stopped
	 * when its status is 6, 5, 1 or 0, then deleted, then is removed from the list. Mode 1 inserts
	 * app at destPos in the local list. Any other mode only refreshes.
	 */
	public void adjustItem(int pos, int destPos,Info_LocalApps app, int mode) {
		switch (mode) {
		case 0: { 
				if (app.getAppsType() == Info_BaseApps.APPS_TYPE_LOCAL_APP && app.isInstalled()) {
					refreshUI();
					mLauncher.unInstallApk(app.getPkgName(), app.getKYId());
					return;
				} else {
					if(app.m_nDownloadStatus==6||
							app.m_nDownloadStatus==5||
							app.m_nDownloadStatus==1||
							app.m_nDownloadStatus==0)
					{
						DSManager.Instance().StopDown(app.getKYId(), false);
					}
					DSManager.Instance().DeleteDown(app.getPkgName());
				}
				m_cellDataParent.m_curNaviDetail.removeItemFromList(app);
				break;
			}
			case 1: {
				
				m_cellDataParent.m_curNaviDetail.getLocalList().add(destPos, app);
				break;
			}
		}
		refreshUI();
		refreshCurPage();
	}

	public boolean isShowing() {
		return getVisibility() == View.VISIBLE;
	}

	/**
	 * Clears the current grid adapter's download-item index, then notifies whichever pager is
	 * visible. Calling it before a grid exists throws.
	 */
	public void refreshUI() {
		mLauncher.m_FolderLayout.getCurrentGridView().getAdapter().m_nCurrentDownItem = -1;
		if(m_localFolderView.getVisibility()==View.VISIBLE)
			m_localFolderView.getAdapter().notifyDataSetChanged();
		else
			m_netFolderView.getAdapter().notifyDataSetChanged();
	}	
	@SuppressWarnings("unused")
	private static final String TAG = "FolderLayout";

	/**
	 * Skipped while a pager is scrolling or before folder data is set; otherwise refreshes every
	 * grid in both lists.
	 */
	public void refreshAll() {
		if( isSrolling() || m_cellDataParent == null)
			return;
		if (m_listLocalGridView != null) {
			for (DragableGridView v : m_listLocalGridView) {
				if (v != null) {
					v.refresh();
				}
			}
		}
		
		if (m_listNetGridView != null) {
			for (DragableGridView v : m_listNetGridView) {
				if (v != null) {
					v.refresh();
				}
			}
		}
	}

	/**
	 * Returns 0 when no folder data is set.
	 */
	public int getClassId() {
		return m_cellDataParent == null ? 0
				: m_cellDataParent.getClassId();
	}
	
	public void requestNetAppsIfNeed() {
		requestNetAppsIfNeed( 0 );
	}
	/**
	 * Maps a flat item index to its page; for example, 20 at 9 per page is page 2.
	 */
	public int getPageIndexByPosition( int pos )
	{
		return pos/mLauncher.GetAppCountPerPage();
	}
	/**
	 * Reads the grid list of whichever pager is visible. Returns null when the pagers are not
	 * wired yet, the list is empty, or the wrapped index is past the list end. For example,
	 * current item 11 with a cap of 10 maps to grid 1.
	 */
	public DragableGridView getCurrentGridView() 
	{
		int nCurrent=-100;
		DragableGridView view = null;
		if (m_localFolderView!=null)
		{
			if(m_localFolderView.getVisibility()==View.VISIBLE)
			{
				nCurrent = m_localFolderView.getCurrentItem();
				if (this.m_listLocalGridView == null || this.m_listLocalGridView.size() == 0) {
					return view;
				}
				int nRes = nCurrent%m_nMaxPageCount;
				if(nRes>=m_listLocalGridView.size())
					return view;
				view = this.m_listLocalGridView.get(nCurrent%m_nMaxPageCount);
			}
			else
			{
				nCurrent = m_netFolderView.getCurrentItem();
				if (this.m_listNetGridView == null || this.m_listNetGridView.size() == 0) {
					return view;
				}
				int nRes = nCurrent%m_nMaxPageCount;
				if(nRes>=m_listNetGridView.size())
					return view;
				view = this.m_listNetGridView.get(nCurrent%m_nMaxPageCount);
			}
		}
		return view;
	}

	/**
	 * Last scroll state reported by either pager; isSrolling compares it with SCROLL_STATE_IDLE.
	 */
	private int mFolderViewScollerState;
	/**
	 * Net state only. While fewer items are loaded than the total and than page newPageIndex
	 * needs, it shows the loading view and fetches a page-sized range with an inclusive end. For
	 * example, at 9 per page, page 1 and 9 loaded: if m_nNetPos is at least 18 it fetches 18..26,
	 * else 9..17. When the loaded count is not a multiple of the page size, it fetches the next
	 * page. Afterwards the last page's adapter is refreshed if mbCanrefresh is set.
	 */
	public void requestNetAppsIfFolderNeed( int newPageIndex ) {
		if(m_nFolderCurrentState != FOLDER_STATE_LOCAL) {
		{
			int nCurrentFolderTotal =m_cellDataParent.m_curNaviDetail.getNetList().size();
			if (m_cellDataParent.m_curNaviDetail.m_nNetPos
					< m_cellDataParent.m_curNaviDetail.miAppsTotalCountInNavi) {
				if (nCurrentFolderTotal < (newPageIndex + 1)
						* mLauncher.GetAppCountPerPage()) {
					if (nCurrentFolderTotal % mLauncher.GetAppCountPerPage() == 0) {
						m_FolderDownloadHandle.sendEmptyMessage(MSG_FOLDER_DATA_UNLOAD_COMPLETE);
						this.mCurrentPage=newPageIndex;
						if ((1 + newPageIndex)
								* mLauncher.GetAppCountPerPage() <= m_cellDataParent.m_curNaviDetail.m_nNetPos){
								DSManager.Instance()
									.GetNaviAppList(0,
											m_cellDataParent.getClassId(),mLauncher.GetAppCountPerPage()*(1+newPageIndex),
											( newPageIndex + 2)*mLauncher.GetAppCountPerPage() - 1,
											LogicLayer.Instance(mLauncher));
								
								} else {
									DSManager.Instance()
											.GetNaviAppList(0,
													m_cellDataParent.getClassId(),mLauncher.GetAppCountPerPage()*newPageIndex,
													( newPageIndex + 1)*mLauncher.GetAppCountPerPage()  - 1, 
													LogicLayer.Instance(mLauncher));
								} 
							} else {
							m_FolderDownloadHandle.sendEmptyMessage(MSG_FOLDER_DATA_UNLOAD_COMPLETE);
							this.mCurrentPage=newPageIndex;
							DSManager.Instance()
								.GetNaviAppList(0,
										m_cellDataParent.getClassId(),(newPageIndex + 1)*mLauncher.GetAppCountPerPage(),
										( newPageIndex + 2)*mLauncher.GetAppCountPerPage()  - 1, LogicLayer.Instance(mLauncher));
						}
					} else {
						Log.d("aaaaaa", "没有取数据+ newPageIndex");
				}
			}
			
			if(m_localFolderView.getVisibility()==View.VISIBLE)
			{
				if( newPageIndex == m_listLocalGridView.size() -1 && mbCanrefresh)
				{
					m_listLocalGridView.get(newPageIndex).getAdapter().notifyDataSetChanged();
				}
			}else
			{
				if( newPageIndex == m_listNetGridView.size() -1 && mbCanrefresh)
				{
					m_listNetGridView.get(newPageIndex).getAdapter().notifyDataSetChanged();
					mbCanrefresh = false;
				}
			}
		} 
		}
	}
	/**
	 * Set by OpenFolderLayout and cleared after the net pager's last page is refreshed, so that
	 * refresh happens once per opening.
	 */
	private boolean mbCanrefresh = true;
	public boolean isSrolling() {
		return mFolderViewScollerState != ViewPager.SCROLL_STATE_IDLE;
	}
	/**
	 * Net state only. While the panel shows, it fetches the next chunk from getNetAppsBegin when
	 * fewer than the total are loaded, the begin index is inside the total, and page newPageIndex
	 * ends past the loaded count. For example, at 9 per page with 9 of 30 loaded, page 1 needs 18
	 * and fetches. While hidden, it prefetches only when less than one page is loaded and the
	 * total fills at least a page.
	 */
	public void requestNetAppsIfNeed( int newPageIndex ) {
		if(m_nFolderCurrentState!=FOLDER_STATE_LOCAL)
		{
		if (FolderLayout.this.isShowing()) {			
			if ( (m_cellDataParent.m_curNaviDetail.getNetList().size() < m_cellDataParent.m_curNaviDetail.miAppsTotalCountInNavi) 
					&& m_cellDataParent.m_curNaviDetail.getNetAppsBegin() <= m_cellDataParent.m_curNaviDetail.miAppsTotalCountInNavi-1
					&& (newPageIndex+1) * mLauncher.GetAppCountPerPage() > m_cellDataParent.m_curNaviDetail.getNetList().size() ) {
				m_FolderDownloadHandle.sendEmptyMessage(MSG_FOLDER_DATA_UNLOAD_COMPLETE);
				Log.d("m_FolderLoading", "FolderLayout3");
				this.mCurrentPage=newPageIndex;
				Log.d("requestNetApps", "requestNetApps0");
				DSManager.Instance().GetNaviAppList(0, m_cellDataParent.getClassId(), 
						m_cellDataParent.m_curNaviDetail.getNetAppsBegin(), 
						m_cellDataParent.m_curNaviDetail.getNetAppsEnd(mLauncher.GetAppCountPerPage()), LogicLayer.Instance(mLauncher));
			}
		} else {
				if (	( m_cellDataParent.m_curNaviDetail.getNetList().size() < mLauncher.GetAppCountPerPage()) && 
						(m_cellDataParent.m_curNaviDetail.miAppsTotalCountInNavi >= mLauncher.GetAppCountPerPage()) ) {
					m_FolderDownloadHandle.sendEmptyMessage(MSG_FOLDER_DATA_UNLOAD_COMPLETE);
					Log.d("m_FolderLoading", "FolderLayout4");
					this.mCurrentPage=newPageIndex;
					Log.d("requestNetApps", "requestNetApps0");
					DSManager.Instance().GetNaviAppList(0, m_cellDataParent.getClassId(), 
							m_cellDataParent.m_curNaviDetail.getNetAppsBegin(), 
							m_cellDataParent.m_curNaviDetail.getNetAppsEnd(mLauncher.GetAppCountPerPage()), LogicLayer.Instance(mLauncher));
				}
			}	
		}
	}
	/**
	 * Counts full pages with MAX_COUNT_PER_PAGE. It fetches when that count is below mMaxPageCount
	 * and the local pager sits past the last full page. For example, 20 apps gives 2 full pages,
	 * and with mMaxPageCount 3 at page 2 it fetches.
	 */
	public void requestNetAppsIfNeed( int newPageIndex, int n1) {
		int allCount = m_cellDataParent.m_curNaviDetail.GetNetAppsCount();

		if((allCount / MAX_COUNT_PER_PAGE) < mMaxPageCount
				&& m_localFolderView.getCurrentItem() > (allCount / MAX_COUNT_PER_PAGE) - 1) {
			m_FolderDownloadHandle.sendEmptyMessage(MSG_FOLDER_DATA_UNLOAD_COMPLETE);
			Log.d("m_FolderLoading", "FolderLayout5");
			DSManager.Instance().GetNaviAppList(0,
					m_cellDataParent.getClassId(),
					m_cellDataParent.m_curNaviDetail.getNetAppsBegin(),
					m_cellDataParent.m_curNaviDetail.getNetAppsEnd(mLauncher.GetAppCountPerPage()),LogicLayer.Instance(mLauncher));
		}
	}

	public void refreshCurPage() {
		if(m_localFolderView!=null)
			refreshAtPage(m_localFolderView.getCurrentItem());
	}

	/**
	 * Bounds-checks pos against the list size before the modulo lookup, so out-of-range pages are
	 * ignored instead of wrapping.
	 */
	public void refreshAtPage(int pos) {
		if (pos < 0 || pos >= m_listLocalGridView.size()) {
			return;
		}
		DragableGridView v = getLocalGridViewItem(pos);
		if (v != null) {
			v.refresh();
		}
	}
	public void refreshNetAtPage(int pos) {
		if (pos < 0 || pos >= m_listNetGridView.size()) {
			return;
		}
		DragableGridView v = getNetGridViewItem(pos);
		if (v != null) {
			v.refresh();
		}
	}
	/**
	 * Splits a flat index into page and cell; for example, index 20 at 9 per page refreshes cell 2
	 * of page 2.
	 */
	public void RefreshAtIndexWhileLoad(int nPos) {
		DragableGridView v =null ;
		if(m_localFolderView!=null)
		{
			v = getLocalGridViewItem(nPos/mLauncher.GetAppCountPerPage());
		}else{
			v = getLocalGridViewItem(nPos/mLauncher.GetAppCountPerPage());
		}
		if (v != null)
		{
			v.refresh( nPos % mLauncher.GetAppCountPerPage() );
		}
	}
	/**
	 * Splits a flat index the same way, but takes the grid from whichever pager is visible.
	 */
	public void refreshAtIndex(int pos) {
		DragableGridView v =null ;
		if(m_localFolderView!=null)
		{
			if(m_localFolderView.getVisibility()==View.VISIBLE)
				v = getLocalGridViewItem(pos/mLauncher.GetAppCountPerPage());
			else 
				v = getNetGridViewItem(pos/mLauncher.GetAppCountPerPage());
		}else{
			v = getLocalGridViewItem(pos/mLauncher.GetAppCountPerPage());
		}
		if (v != null) {
			v.refresh( pos % mLauncher.GetAppCountPerPage() );
		}
	}
	/**
	 * 刷新图标区间
	 * 
	 * @param from
	 * @param to
	 */
	public void refreshAtIndex( int from, int to ) {
		// Accepts the bounds in either order and refreshes every index from the lower to the
		// higher one, both included.
		int begin = Math.min(from, to);
		int end = Math.max(from, to);
		for (int index = begin; index <= end; index++) {
			refreshAtIndex(index);
		}
	}
	/**
	 * With pos -1, uses the current grid's hold position if set, else min(list size, per-page -
	 * 1). For example, 4 items at 9 per page gives 4, the end of the list; 12 items gives 8, the
	 * last cell of the first page. With isInNavi it adds the grid's pager index times the page
	 * size, so 4 on page 2 becomes 22. Needs a current grid to exist.
	 */
	public int getDropPosition(int pos, boolean isInNavi) 
	{
		int ret = pos;
		if (pos == -1) 
		{
			BaseGridAdapter adapter = getCurrentGridView().getAdapter();
			if (adapter != null && adapter.mHoldPostion!=-1) 
			{				
				ret = adapter.mHoldPostion;
				Log.d("mHoldPostion", adapter.mHoldPostion+"folderlayout2");
			} else 
			{
				ret = Math.min(m_cellDataParent.m_curNaviDetail.getLocalList().size(), mLauncher.GetAppCountPerPage()-1);
			}
		}
		if ( isInNavi ) 
		{
			int index = getCurrentGridView().getIndexOfViewPager();
			if(index!=-1){
				ret = ret + mLauncher.GetAppCountPerPage() * index;
			}
		}
		
		return ret;
	}
	/**
	 * Arrow-scrolls the local pager and compares the new page with firstcurpage to update
	 * isSamePage; folderLayout_scroll is set only when the grid has an adapter.
	 */
	@Override
	public void scrollLeft() {
		m_localFolderView.arrowScroll(View.FOCUS_LEFT);
		int cur = m_localFolderView.getCurrentItem();
		BaseGridAdapter adapter = m_listLocalGridView.get(cur % m_nMaxPageCount).getAdapter(); 
		if(cur==firstcurpage){
			isSamePage=true;
		}else{
			if (adapter != null) 
			{	
				folderLayout_scroll = 2;
				isSamePage=false;
			}
		}
	}
	/**
	 * Mirror of scrollLeft with FOCUS_RIGHT, setting folderLayout_scroll to 1.
	 */
	@Override
	public void scrollRight() {
		m_localFolderView.arrowScroll(View.FOCUS_RIGHT);
		int cur = m_localFolderView.getCurrentItem();
		BaseGridAdapter adapter = m_listLocalGridView.get(cur % m_nMaxPageCount).getAdapter();
		if(cur==firstcurpage)
		{
			isSamePage=true;
		}else{
			if (adapter != null) 
			{	
				folderLayout_scroll = 1;
				isSamePage=false;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		//1 2正在滑动，没滑动为0
		mFolderViewScollerState = state;
		// Requests net data for the visible pager's page only when scrolling settles, not on every
		// frame.
		if( state == ViewPager.SCROLL_STATE_IDLE )
		{
			if(m_netFolderView.getVisibility()==View.VISIBLE)
			{
				requestNetAppsIfFolderNeed(m_netFolderView.getCurrentItem());
			}else{
				requestNetAppsIfFolderNeed(m_localFolderView.getCurrentItem());
			}
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Resets all dots, then highlights nPos if that dot exists, since the array holds the last
	 * size passed to initFolderTip.
	 */
	@Override
	public void onPageSelected(int nPos) {
		for (int i = 0; i < m_indicator_folder.length; i++) {
			m_indicator_folder[i]
					.setBackgroundResource(R.drawable.other_page);
		}
			if (nPos < m_indicator_folder.length){
				m_indicator_folder[nPos]
					.setBackgroundResource(R.drawable.current_page);
		}
	}
	/**
	 * Rebuilt by initFolderTip each time a tab is shown.
	 */
	private LinearLayout m_indextipLinearLayout;//显示当前是第几页的圆点
	private ImageView[] m_indicator_folder; //显示当前是第几页的圆点图标对象
	public static final  int	MSG_FOLDER_DATA_LOAD_COMPLETE=99;//数据加载完毕
	public static final  int	MSG_FOLDER_DATA_UNLOAD_COMPLETE=98;//数据未加载完毕
	/**
	 * Creates one 6 dp dot with 4 dp margins per page and highlights the visible pager's current
	 * item. Needs SetupViews to have found the dot row.
	 */
	private void initFolderTip(int size) {
		m_indextipLinearLayout.removeAllViews();
		m_indicator_folder = new ImageView[size];
		for (int i = 0; i < size; i++) {
			ImageView alwaysusesimgView = new ImageView(mLauncher);

			LinearLayout.LayoutParams params_linear = new LinearLayout.LayoutParams(
					dip2px(6), dip2px(6));
			params_linear.setMargins(dip2px(4), dip2px(4), dip2px(4),
					dip2px(4));
			alwaysusesimgView.setLayoutParams(params_linear);
			m_indicator_folder[i] = alwaysusesimgView;
			int nPageIndex;
			if (m_localFolderView.getVisibility()==View.VISIBLE)
				 nPageIndex = m_localFolderView.getCurrentItem();
			else
				 nPageIndex = m_netFolderView.getCurrentItem();
			if(i == nPageIndex)
			{
			
			m_indicator_folder[i].setBackgroundResource(R.drawable.current_page);
			}else{
			
			m_indicator_folder[i].setBackgroundResource(R.drawable.other_page);
			}

			m_indextipLinearLayout.addView(m_indicator_folder[i]);
		}

	}
	/**
	 * Converts dp to pixels, rounded to the nearest pixel; for example, 6 dp at density 1.33 gives
	 * 7.98 + 0.5, which truncates to 8.
	 */
	public int dip2px(float dpValue) 
	{
		float scale = mLauncher.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Serves the net pager. The page count is the net grid count, and each page object is the grid
	 * itself.
	 */
	public class NetFolderAdapter extends PagerAdapter
	{
        
		@Override
		public int getCount(){
			return m_listNetGridView.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object obj)
		{
			// A page view may be an OutlineContainer that wraps the grid as its first child, so
			// either form matches.
			if(view instanceof OutlineContainer)
			{
				return ((OutlineContainer)view).getChildAt(0) == obj;
			}
			else
			{
				return view == obj;
			}
		}		
		
		/**
		 * Finds the grid through the pager's position map and detaches it. For pages other than 0
		 * it also releases the icons of that page's items, for example indices 18..26 for page 2
		 * at 9 per page, and then requests a GC; page 0 keeps its icons.
		 */
		@Override
		public void destroyItem(View container, final int position, Object object){

			DragableGridView v = (DragableGridView)m_netFolderView.findViewFromObject(position);
			Info_NaviDetails m_curNaviDetail = m_cellDataParent.m_curNaviDetail;
			if(v != null){				
				((ViewGroup)container).removeView(v);
				if (position != 0) 
				{
					for (int i = position * mLauncher.GetAppCountPerPage(); i < (position + 1) *mLauncher.GetAppCountPerPage(); i++) 
					{
						Info_BaseApps info = m_cellDataParent.m_curNaviDetail.getInfo_BaseAppsByPosition(i);						
						if (info != null) {
							info.releaseIcon();
						}
					}
					System.gc();
				}
			}
		}

		/**
		 * Takes the wrapped grid for position. An unbound grid gets a NetFolderGridAdapter for
		 * position, or for position + 1 when m_isCallSetCurrentFunction is set, which is then
		 * cleared. A bound grid is removed and re-added, so it is never added to the container
		 * twice.
		 */
		@Override
		public Object instantiateItem(View container, final int position){
			DragableGridView v = getNetGridViewItem(position);
			if(v != null)
			{
				if(!m_isCallSetCurrentFunction)
				{
					if( v.getAdapter() == null )
					{						
						{							
							v.setAdapter( new NetFolderGridAdapter( mLauncher, m_cellDataParent.m_curNaviDetail, position ) );
							((ViewGroup)container).removeView(v);
							
							v.setAdapter( new NetFolderGridAdapter( mLauncher, m_cellDataParent.m_curNaviDetail, position ) );
							((ViewGroup)container).addView(v);
						}
					}
					else
					{
						((ViewGroup)container).removeView( v);
						((ViewGroup)container).addView(v);						
					}
				}
				else
				{					
					if( v.getAdapter() == null )
					{	
						v.setAdapter( new NetFolderGridAdapter( mLauncher, m_cellDataParent.m_curNaviDetail, position ) );
						((ViewGroup)container).removeView(v);
						int nPos = position + 1;
						v.setAdapter( new NetFolderGridAdapter( mLauncher, m_cellDataParent.m_curNaviDetail, nPos ) );
						((ViewGroup)container).addView(v);
						m_isCallSetCurrentFunction = false;
					}
					else
					{
						((ViewGroup)container).removeView(v);
						((ViewGroup)container).addView(v);
						m_isCallSetCurrentFunction = false;
					}						
				}
				
			}
			// Records the page object so that destroyItem can find it again by position; this runs
			// even when no grid exists.
			m_netFolderView.setObjectForPosition(v, position);
			return v;
		}	
	}

	/**
	 * Local-pager mirror of NetFolderAdapter, backed by m_listLocalGridView and
	 * LocalFolderGridAdapter.
	 */
	public class LocalFolderAdapter extends PagerAdapter
	{
        
		@Override
		public int getCount(){
			return m_listLocalGridView.size();
		}
		
		@Override
		public boolean isViewFromObject(View view, Object obj)
		{
			if(view instanceof OutlineContainer)
			{
				return ((OutlineContainer)view).getChildAt(0) == obj;
			}
			else
			{
				return view == obj;
			}
		}		
		
		@Override
		public void destroyItem(View container, final int position, Object object){

			// Page 0 keeps its icons here too; other pages release their items' icons when
			// detached.
			DragableGridView v = (DragableGridView)m_localFolderView.findViewFromObject(position);
			Info_NaviDetails m_curNaviDetail = m_cellDataParent.m_curNaviDetail;
			if(v != null){				
				((ViewGroup)container).removeView(v);
				if (position != 0) 
				{
					for (int i = position * mLauncher.GetAppCountPerPage(); i < (position + 1) *mLauncher.GetAppCountPerPage(); i++) 
					{
						Info_BaseApps info = m_cellDataParent.m_curNaviDetail.getInfo_BaseAppsByPosition(i);						
						if (info != null) {
							info.releaseIcon();
						}
					}
					System.gc();
				}
			}
		}

		@Override
		public Object instantiateItem(View container, final int position){
			// Same binding rules as the net adapter; the position + 1 shift also consumes the
			// shared m_isCallSetCurrentFunction flag.
			DragableGridView v = getLocalGridViewItem(position);
			if(v != null)
			{
				if(!m_isCallSetCurrentFunction)
				{
					if( v.getAdapter() == null )
					{						
						{							
							v.setAdapter( new LocalFolderGridAdapter( mLauncher, m_cellDataParent.m_curNaviDetail, position ) );
							((ViewGroup)container).removeView(v);
							
							v.setAdapter( new LocalFolderGridAdapter( mLauncher, m_cellDataParent.m_curNaviDetail, position ) );
							((ViewGroup)container).addView(v);
						}
					}
					else
					{
						((ViewGroup)container).removeView( v);
						((ViewGroup)container).addView(v);						
					}
				}
				else
				{					
					if( v.getAdapter() == null )
					{	
						v.setAdapter( new LocalFolderGridAdapter( mLauncher, m_cellDataParent.m_curNaviDetail, position ) );
						((ViewGroup)container).removeView(v);
						int nPos = position + 1;
						v.setAdapter( new LocalFolderGridAdapter( mLauncher, m_cellDataParent.m_curNaviDetail, nPos ) );
						((ViewGroup)container).addView(v);
						m_isCallSetCurrentFunction = false;
					}
					else
					{
						((ViewGroup)container).removeView(v);
						((ViewGroup)container).addView(v);
						m_isCallSetCurrentFunction = false;
					}						
				}
				
			}
			// Registers the page so that m_localFolderView.findViewFromObject can resolve it in
			// destroyItem.
			m_localFolderView.setObjectForPosition(v, position);
			return v;
		}	
	}
	
	public void showToastNetError() 
	{
	}
	
}
