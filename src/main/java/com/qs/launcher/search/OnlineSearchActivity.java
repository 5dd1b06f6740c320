/*
 * Runs an online app search screen. Text typed into the search box is stripped of spaces and,
 * after a one-second pause, sent to DSManager as a ranged query. Results come back through
 * OnCallBack and are stored in a 1-based SparseArray that OnlineAdapter renders, and UI updates
 * are posted to mhandler. Pull-up loading asks for the next range until a total capped at 100 is
 * reached. Download, install and icon events are cached by KY id, package or icon URL, and getView
 * merges them with each result's own state to draw a button that starts, stops, installs or opens
 * the app.
 */
package com.qs.launcher.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qs.launcher.BaseActivity;
import com.qs.launcher.DSManager.DSDownResult;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSReportManager;
import com.qs.launcher.DSManager.DSResourceManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.DSManager.ImageResult;
import com.qs.launcher.DSManager.InstallResult;
import com.qs.launcher.DSManager.SearchResult;
import com.qs.launcher.R;
import com.qs.launcher.common.NetUtils;
import com.qs.launcher.data.AppBaseInfo;
import com.qs.launcher.dataThing.SearchAppInfo;
import com.qs.launcher.pulltorefresh.PullToRefreshBase;
import com.qs.launcher.pulltorefresh.PullToRefreshListView;
import com.qs.launcher.setting.CustomProgressView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Registered in onCreate as a listener for download and install events, and passed as the callback
 * to each search and icon request, so all four result kinds arrive in OnCallBack.
 */
public class OnlineSearchActivity extends BaseActivity implements IDSCallBack {
	/**
	 * Download state codes, compared with the types DSManager reports in DSDownResult.miDownType
	 * and AppBaseInfo.mAppDownType. DOWN_NORMAL being 0 matters because SparseIntArray.get also
	 * returns 0 for a missing key, so a stored DOWN_NORMAL looks the same as no entry.
	 */
	public static final  int DOWN_NORMAL = 0;//普通未下载
	public static final  int DOWN_PROGRESS = 1;//currentProgress
	public static final  int DOWN_SUCCESS = 2;//下载完成
	public static final  int DOWN_STOP = 3;
	public static final  int DOWN_ERROR = 4;
	public static final  int DOWN_START = 5;
	public static final  int DOWN_WAIT = 6;
	public static final  int DOWN_INSTALL = 7;
	/**
	 * Message codes for mhandler: NOTIFY_CHANGER shows and refreshes the list after a search page,
	 * while ONLY_CHANGER only redraws rows when the list is not scrolling.
	 */
	protected static final int NOTIFY_CHANGER = 13;
	protected static final int DOWN_FRESH = 8;
	private static final int POPDISMISS = 15;
	private PullToRefreshListView search_online_listview;
	private OnlineAdapter search_online_adapter;
	/**
	 * Package id to 1, set when an install callback reports success; getView and the item click
	 * treat such a package as installed whatever its listed state.
	 */
	private Map<String, Integer> searchInstallsucess;
	/**
	 * KY id to the last progress value from a DOWN_PROGRESS event; a stored 0 reads as missing, so
	 * the row falls back to the result's own progress.
	 */
	private SparseIntArray searchDownProgress;
	/**
	 * Search results keyed from 1 up to size() with no gaps, because each new entry is put at
	 * size()+1 and the array is only ever cleared as a whole.
	 */
	private SparseArray<SearchAppInfo> searchAppInfos;
	/**
	 * KY id to the latest download type from a DOWN event; getView and the item click read this
	 * before the result's own state.
	 */
	private SparseIntArray searchDownType;
	/**
	 * KY id to the local file path given by a DOWN_SUCCESS event; it wins over the path that came
	 * with the search result.
	 */
	private SparseArray<String> searchDownPath;
	/**
	 * beginNum is the first index of the last page asked for, and endNum trails one page behind it
	 * (see the pull-up trace); both are reset to 0 and -1 by restrartData.
	 */
	private int beginNum = 0;
	private int endNum = -1;
	/**
	 * Result count for the current query, taken from the first good response and capped at 100; 0
	 * means not yet known.
	 */
	private int total = 0;
	/**
	 * Page size for each search request, set once by setCountPerpage.
	 */
	private int m_nAppCountPerget;
	private RelativeLayout clear_search_edit,edit_cancle;
	private LinearLayout search_notfind;
	private static final int FIND = 11;
	private static final int NOTFIND = 12;
	private static final int ONLY_CHANGER = 16;
	private EditText edit_search;
	/**
	 * Shown popups, newest at the front; POPDISMISS always closes the one at the back, which is
	 * the oldest.
	 */
	private LinkedList<PopupWindow> poplist;
	private int screenWidth;
	private int screenHeigh;
	private RelativeLayout theFram;
	protected static final int MESSAGE_FULL = 10;
	protected static final int MESSAGE_EMPUTY = 9;
	protected static final int COMPLETE = 14;
	/**
	 * Icon URL to decoded bitmap, filled by E_DS_IMAGE results and read by getView and the detail
	 * bundle.
	 */
	private Map<String, Bitmap> searchAppicon;
	/**
	 * Default icon drawn for rows whose icon has not arrived yet.
	 */
	private Bitmap app_icon;
	private InputMethodManager imm;
	/**
	 * First character of the last reported query; '\0' means nothing has been reported since the
	 * activity started.
	 */
	private char searchFrist = '\0';
	/**
	 * Current query with every space removed, so "we chat" is searched as "wechat".
	 */
	private String mSearchText;
	
	
	/**
	 * Only download and install events are registered here, since search and image results come
	 * back to the callback given with each request. Both registrations are removed again in
	 * onDestroy.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_online);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		searchInstallsucess = new HashMap<String, Integer>();
		searchDownProgress = new SparseIntArray();
		searchAppInfos = new SparseArray<SearchAppInfo>();
		searchAppicon = new HashMap<String, Bitmap>();
		searchDownType = new SparseIntArray();
		searchDownPath = new SparseArray<String>();
		app_icon = DSResourceManager.Instance().GetBitmapFromResource(R.drawable.app_icon);
		search_online_listview = (PullToRefreshListView) findViewById(R.id.search_online_listview);
		clear_search_edit = (RelativeLayout) findViewById(R.id.clear_search_edit);
		search_notfind = (LinearLayout) findViewById(R.id.search_notfind);
		edit_cancle = (RelativeLayout) findViewById(R.id.edit_cancle);
		edit_search = (EditText) findViewById(R.id.pop_edit_search);
		theFram=(RelativeLayout) findViewById(R.id.theFram);
		search_online_adapter = new OnlineAdapter(this);
		search_online_listview.setAdapter(search_online_adapter);
		// Only pulling up from the end of the list loads more; the pull-down handler below is
		// empty.
		search_online_listview.setMode(PullToRefreshBase.PullMode.PULL_FROM_END);
		setListener();
		setCountPerpage();
		
		// mSearchText is still null at this point, so only the extra decides the branch. Setting
		// the text fires afterTextChanged, which schedules the first search one second later with
		// the keyboard kept hidden.
		final String localsearchText = getIntent().getStringExtra("searchText");
		if(mSearchText==null && !TextUtils.isEmpty(localsearchText)){
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			mSearchText = localsearchText;
			edit_search.setText(mSearchText);
		}else{
			// With no starting query the list stays invisible until a search returns rows.
			search_online_listview.setVisibility(View.INVISIBLE);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
	}

	private void setListener() {
		search_online_listview.setOnClickListener(this);
		clear_search_edit.setOnClickListener(this);
		edit_cancle.setOnClickListener(this);
		theFram.setOnClickListener(this);
		search_online_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the refresh footer with the current date and time before any request is
				// made.
				String label = DateUtils.formatDateTime(getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				boolean lbNetConnect = NetUtils.isNetContected(OnlineSearchActivity.this);
				boolean lbWifiConnect = NetUtils.isWifiContected(OnlineSearchActivity.this);
				// With neither connection the page indexes are left alone and the footer is closed
				// at once, so the same page is asked for on the next pull.
				if(!lbNetConnect && !lbWifiConnect){
					Toast.makeText(OnlineSearchActivity.this, "暂无网络连接",Toast.LENGTH_SHORT).show();
					mhandler.sendEmptyMessage(COMPLETE);
				}else{
					// Both indexes move up a page, then the request ends at endNum plus one more
					// page, clipped to total-1. With total 45 and a page of 20: the first pull
					// gives begin 20 and end 19, and 39 < 45 asks for 20..39. The next gives begin
					// 40 and end 39, and 59 >= 45 asks for 40..44. A third has begin 60 >= 45 and
					// shows the no-more-data toast.
					beginNum = beginNum + m_nAppCountPerget;
					endNum = endNum + m_nAppCountPerget;
					if(beginNum < total && endNum + m_nAppCountPerget < total){
						DSManager.Instance().QSSearch(mSearchText, beginNum, endNum + m_nAppCountPerget,OnlineSearchActivity.this);
					}else if(beginNum < total && endNum + m_nAppCountPerget >= total){
						DSManager.Instance().QSSearch(mSearchText, beginNum, total-1, OnlineSearchActivity.this);
					}
					else{
						Toast.makeText(OnlineSearchActivity.this, "没有更多数据",Toast.LENGTH_SHORT).show();
						mhandler.sendEmptyMessage(COMPLETE);
					}
				}
			}
		});
		// Any editor action, including the keyboard's search key, only hides the keyboard and is
		// consumed; the search itself is driven by the text watcher.
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
            	hideKeyboard(edit_search);
                return true;
            }
		});
		
		search_online_listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					search_online_adapter.notifyDataSetChanged();
					// Rows skipped by ONLY_CHANGER during scrolling are caught up by the refresh
					// above once the list comes to rest.
					isScoll = false;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					hideKeyboard(edit_search);
					isScoll = true;
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					isScoll = true;
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
		});

		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				mSearchText = edit_search.getText().toString();
				mSearchText = mSearchText.trim().replace(" ","");
				// mLastSearchText holds the last handled query; an edit that leaves the stripped text
				// unchanged does nothing.
				if(null == mLastSearchText){
					mLastSearchText=mSearchText;
				}else{
					if (mLastSearchText.equals(mSearchText)) {//如果两次的搜索热点相同就不作任何操作
						return;
					}else{
						mLastSearchText=mSearchText;
					}
				}
				// A non-empty query resets the one-second timer on every change, so only a query
				// left alone for a second is sent. An empty one clears results right away.
				int mSearchCount = mSearchText.length();
				if(mSearchCount > 0 && !TextUtils.isEmpty(mSearchText)){
					clear_search_edit.setVisibility(View.VISIBLE);
					mhandler.removeMessages(MESSAGE_EMPUTY);
					mhandler.removeMessages(MESSAGE_FULL);
					mhandler.sendEmptyMessageDelayed(MESSAGE_FULL, 1000);
				}else{
					mhandler.removeMessages(MESSAGE_EMPUTY);
					mhandler.removeMessages(MESSAGE_FULL);
					mhandler.sendEmptyMessageDelayed(MESSAGE_EMPUTY, 0);
					
				}
			}

        });
		// Opens an installed app directly; otherwise it packs the row's details into a Bundle and
		// opens MarketDetailActivity. Positions are used as searchAppInfos keys, which start at 1.
		search_online_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchAppInfo clickSearchAppInfo = searchAppInfos.get(position);
				int MiKYID = clickSearchAppInfo.getMiKYID();
				String clickPakageID = clickSearchAppInfo.getPakageID();
				int click_Issucess = 0;
				if(searchInstallsucess != null && searchInstallsucess.size() > 0 && searchInstallsucess.get(clickPakageID) != null){
					click_Issucess = searchInstallsucess.get(clickPakageID);
				}
				if (clickSearchAppInfo.getDownState() == OnlineSearchActivity.DOWN_INSTALL || click_Issucess == 1) {
					startApk(clickSearchAppInfo.getPakageID());
				}else{
					// A non-zero type from a download event wins; otherwise the result's own state
					// is sent, including when that type is DOWN_NORMAL.
					int toMarketType = 0;
					if(searchDownType != null){
						if(searchDownType.get(MiKYID) != 0){
							toMarketType = searchDownType.get(MiKYID);
						}else{
							toMarketType = clickSearchAppInfo.getDownState();
						}
					}else{
						toMarketType = clickSearchAppInfo.getDownState();
					}
					Bundle searchBundle = new Bundle();
					searchBundle.putString("categoryStr", clickSearchAppInfo.getCategory());
					searchBundle.putInt("searchDownType", toMarketType);
					searchBundle.putString("screenItemName", "搜索结果");
					searchBundle.putInt("MiKYID", clickSearchAppInfo.getMiKYID());
					searchBundle.putLong("miReleaseTime", clickSearchAppInfo.getMiReleaseTime());
					searchBundle.putString("appName", clickSearchAppInfo.getAppName());
					// The cached icon is re-encoded by compressImage before it goes into the
					// Bundle. With no icon yet, a null Parcelable is put.
					Bitmap bitmap = searchAppicon.get(clickSearchAppInfo.getIconUrlPath());
					if(bitmap != null){
						bitmap = compressImage(bitmap);
					}
					searchBundle.putParcelable("Iconbitmap", bitmap);
					searchBundle.putString("onlineiconUrlPath", clickSearchAppInfo.getIconUrlPath());
					searchBundle.putString("version", clickSearchAppInfo.getVersion());
					searchBundle.putString("strDetailUrl", clickSearchAppInfo.getStrDetailUrl());
					// Passes the size as megabytes, e.g. 1500000 bytes becomes "1.43M".
					searchBundle.putString("appSize", GetStringAppSize(clickSearchAppInfo.getAppSize()) + "M");
					searchBundle.putString("packageName",clickSearchAppInfo.getPakageID());
					// A path from a finished download overrides the path that came with the search
					// result.
					if(!TextUtils.isEmpty(searchDownPath.get(MiKYID))){
						searchBundle.putString("localDownPath", searchDownPath.get(MiKYID));
					}else{
						searchBundle.putString("localDownPath", clickSearchAppInfo.getLocalDownPath());
					}
					searchBundle.putString("mstrLightUrl", clickSearchAppInfo.getMstrLightUrl());
					Intent market_detail_intent = new Intent(OnlineSearchActivity.this, MarketDetailActivity.class);
					
					// The report string is "1_" then the zero-based index and the KY id, e.g.
					// position 3 and id 57 give "1_2_57".
					String lstr = String.format("1_%d_%d",position-1, MiKYID);
					DSReportManager.Instance().ReportClickPosition("detail",lstr, clickPakageID);
					market_detail_intent.putExtras(searchBundle);
					startActivity(market_detail_intent);
				}
			}
        });
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.clear_search_edit:
			edit_search.setText("");
			clear_search_edit.setVisibility(View.INVISIBLE);
			break;
		case R.id.edit_cancle:
			finish();
			hideKeyboard(theFram);
			// The exit animation is set right after finish() so it applies to this close.
			overridePendingTransition(0,R.anim.local_search_slide_out_top);
			break;
		}
	}
	/**
	 * Built during activity construction, so it runs on that thread's looper. Callback code posts
	 * here so list and footer changes are made in one place.
	 */
	@SuppressLint("HandlerLeak") Handler mhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_EMPUTY:
				// Drops every cached result and event, then hides the list and the clear button
				// for an empty query.
				restrartData();
				search_online_listview.setVisibility(View.INVISIBLE);
				clear_search_edit.setVisibility(View.INVISIBLE);
				findResultFlag(FIND);
				break;
			case MESSAGE_FULL:
				// Each new query starts over from index 0 with all caches cleared, so events for
				// the previous results are not shown on new rows.
				restrartData();
				findResultFlag(FIND);
				// The first character is reported only when it differs from the last one reported.
				// Typing "wx" and then "wy" reports 'w' once, while "ab" and then "cd" reports 'a'
				// and then 'c'.
				char nowfirst = mSearchText.charAt(0);
				if(searchFrist == '\0'){
					searchFrist = nowfirst;
					DSReportManager.Instance().ReportClick("netsearch", searchFrist+"");
				}else if (searchFrist != nowfirst) {
					searchFrist = nowfirst ;
					DSReportManager.Instance().ReportClick("netsearch", searchFrist+"");
				}
				// First page request: indexes 0 to m_nAppCountPerget-1, i.e. 0..19.
				DSManager.Instance().QSSearch(mSearchText, beginNum, m_nAppCountPerget-1,OnlineSearchActivity.this);
				break;
			case NOTIFY_CHANGER:
				findResultFlag(FIND);
				// Only later pages come from a pull-up, so only they have a refresh footer to
				// close.
				if(beginNum != 0){
					search_online_listview.onRefreshComplete();
				}
				if(search_online_listview.getVisibility() == View.GONE || search_online_listview.getVisibility() == View.INVISIBLE)
					search_online_listview.setVisibility(View.VISIBLE);
				search_online_adapter.notifyDataSetChanged();
				break;
			case COMPLETE:
				search_online_listview.onRefreshComplete();
				break;
			case ONLY_CHANGER:
				// Icon, install and download events arrive often; while the list moves they are
				// left for the scroll-idle refresh.
				if(!isScoll){
					search_online_adapter.notifyDataSetChanged();
				}
				break;
			case POPDISMISS:
				// Closes the oldest popup, if any remain, so each delayed message closes at most
				// one.
				if(poplist.size() > 0){
					PopupWindow pop = poplist.removeLast();
					if(pop.isShowing()){
						pop.dismiss();
					}
				}
				break;
			}
		}
	};

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		switch (aiType) {
		case E_DS_SEARCH:
			// A first page replaces whatever rows are shown; later pages are appended.
			if(beginNum == 0){
				searchAppInfos.clear();
			}
			SearchResult seach_result = (SearchResult) aoResult;
			// 1 marks a good response. Any other value returns before total or the list is set, so
			// a failed first page leaves the list cleared; a failed later page is given back, so the
			// next pull asks for it again, and the pull-up footer stops.
			if(seach_result.miNetError != 1){
				Toast.makeText(this, "网络出现异常，请重新尝试！", Toast.LENGTH_SHORT).show();
				if(beginNum != 0){
					beginNum = beginNum - m_nAppCountPerget;
					endNum = endNum - m_nAppCountPerget;
					mhandler.sendEmptyMessage(COMPLETE);
				}
				return;
			}
			// total is read only while still 0, so a server total of 250 becomes 100 and stays
			// fixed for the rest of the query.
			if(total==0){
				if(seach_result.miTotal>100){
					total = 100;
				}else{
					total=seach_result.miTotal;
				}
			}
			ArrayList<AppBaseInfo> theTempList = seach_result.mAppList;
			for (int i = 0; i < theTempList.size(); i++) {
				AppBaseInfo baseInfo = theTempList.get(i);
				String nowPakageID = baseInfo.mstrPakageID;
				SearchAppInfo appInfo = new SearchAppInfo();
				// An installed app is shown as DOWN_INSTALL whatever download type the server
				// sent.
				if(baseInfo.mbInstalled){
					appInfo.setDownState(DOWN_INSTALL);
				}else{
					appInfo.setDownState(baseInfo.mAppDownType);
				}
				String mstrIconUrl = baseInfo.mstrIconUrl;
				appInfo.setStrDetailUrl(baseInfo.mstrDetailInfoUrl);
				appInfo.setMiReleaseTime(baseInfo.miReleaseTime);
				appInfo.setLocalDownPath(baseInfo.mstrLocalUrl);
				appInfo.setDownPeopleNum(baseInfo.miDownTotal);
				appInfo.setMstrLightUrl(baseInfo.mstrLightUrl);
				appInfo.setMiProgress(baseInfo.miProgress);
				appInfo.setDescription(baseInfo.mstrDetailIntro);
				appInfo.setVersion(baseInfo.mstrVersion);
				appInfo.setAppName(baseInfo.mstrName);
				appInfo.setIconUrlPath(mstrIconUrl);
				appInfo.setAppSize(baseInfo.miSize);
				appInfo.setMiKYID(baseInfo.miKYID);
				appInfo.setPakageID(nowPakageID);
				List<Integer> mstrClassIDs = baseInfo.mstrClassIDs;
				// Only the first class id names the category; with none, the fixed "其它" label is
				// used.
				if(mstrClassIDs != null && mstrClassIDs.size() > 0){
					int categoryId = baseInfo.mstrClassIDs.get(0);
					String category = DSManager.Instance().GetNaviClassName(categoryId);
					appInfo.setCategory(category);
				}else{
					appInfo.setCategory("其它");
				}
				// Appending at size()+1 keeps the keys contiguous, e.g. a second page of 20 fills
				// keys 21..40.
				int nowPosition = searchAppInfos.size() + 1;
				searchAppInfos.put(nowPosition, appInfo);
			}
			if(searchAppInfos.size()>0 && searchAppInfos != null){
				mhandler.sendEmptyMessage(NOTIFY_CHANGER);
			}else{
				// A good response with no rows at all shows the not-found panel and hides the
				// list.
				findResultFlag(NOTFIND);
				search_online_listview.setVisibility(View.INVISIBLE);
			}
			// Icons are requested only after the rows are posted, and each arrives later as an
			// E_DS_IMAGE result keyed by its URL.
			for (int i = 0; i < theTempList.size(); i++) {
				AppBaseInfo baseInfo = theTempList.get(i);
				String mstrIconUrl = baseInfo.mstrIconUrl;
				DSManager.Instance().GetBitmap(mstrIconUrl, baseInfo.mstrPakageID, this, true);
			}
			// Empties the response's own list once every row has been copied and every icon
			// requested.
			theTempList.clear();
			break;
		case E_DS_APPINSTALL:
			InstallResult installResult = (InstallResult)aoResult;
			String mstrPakageID = installResult.mstrPakageID;
			boolean installsucess = installResult.mbSuccess;
			// Only a successful install is recorded, but the rows are redrawn either way.
			if(installsucess){
				searchInstallsucess.put(mstrPakageID, 1);
			}
			mhandler.sendEmptyMessage(ONLY_CHANGER);
			break;
		case E_DS_IMAGE:
			ImageResult search_image_Result = (ImageResult) aoResult;
			String strImageUrlPath = search_image_Result.mstrDownUrl;
			Bitmap moBitmap = search_image_Result.moBitmap;
			// Results without a URL cannot be matched to a row and are not cached.
			if(strImageUrlPath != null){
				searchAppicon.put(strImageUrlPath, moBitmap);
			}
			if(!isScoll){
				mhandler.sendEmptyMessage(ONLY_CHANGER);
			}
			break;
		case E_DS_APK_DOWN:
			DSDownResult theDownResult = (DSDownResult) aoResult;
			int miKyid = theDownResult.miKyid;
			int search_now_type = theDownResult.miDownType;
			// Progress is stored only for DOWN_PROGRESS and a path only for DOWN_SUCCESS; the type
			// itself is recorded for every event.
			switch (search_now_type) {
			case DOWN_PROGRESS:
				int miProgress = theDownResult.miProgress;
				searchDownProgress.put(miKyid, miProgress);
				break;
			case DOWN_SUCCESS:
				searchDownPath.put(miKyid, theDownResult.mstrLocalPath);
				break;
			}
			searchDownType.put(miKyid, search_now_type);
			mhandler.sendEmptyMessage(ONLY_CHANGER);
			
			break;
		}
	}
	
	/**
	 * 得到每一屏的集合数量
	 */
	public void setCountPerpage() {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Every branch sets 20, so the page size is 20 on any display.
		if(metric.densityDpi >= 160 && metric.densityDpi <= 240){
			if(metric.widthPixels >= 700 && metric.heightPixels >= 1024){
				m_nAppCountPerget = 20;
			}else{
				m_nAppCountPerget = 20;
			}
		}else{
			m_nAppCountPerget = 20;
		}
	}
	
	/**
	 * Decodes an image file into a drawable. BitmapFactory treats an inSampleSize of 0 as 1, so
	 * the file is decoded at full size.
	 */
	public  Drawable  ConverPathImageToDrawable(String strFilePathParam){
		
		BitmapFactory.Options opts = new BitmapFactory.Options();   
		opts.inSampleSize = 0;   
		Bitmap bm = BitmapFactory.decodeFile(strFilePathParam, opts);  
		return new BitmapDrawable(getResources(), bm);
		
	}
	
	/**
	 * Renders searchAppInfos. getItem and getItemId return placeholders, so rows are looked up by
	 * position and never through the adapter's items.
	 */
	public class OnlineAdapter extends BaseAdapter{
		private Context context;
		
		public OnlineAdapter(Context context) {
            this.context = context;
		}

		@Override
		public int getCount() {
			return searchAppInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses the row's Viewholder from its tag, then picks the row's state and sets the
		 * progress button's flags, which the click listener reads back. Every state sets its flags
		 * again because rows are recycled across positions.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Viewholder viewholder;
			if(convertView == null){
				convertView = View.inflate(context,R.layout.search_online_item, null);
				viewholder = new Viewholder();
				viewholder.search_online_search_descirption = (TextView) convertView.findViewById(R.id.search_online_search_descirption);
				viewholder.tv_app_name_item_appupdate = (TextView) convertView.findViewById(R.id.tv_app_name_item_appupdate);
				viewholder.tv_app_version_item_appupdate = (CustomTextView) convertView.findViewById(R.id.tv_app_version_item_appupdate);
				viewholder.mypro_install_view = (CustomProgressView) convertView.findViewById(R.id.mypro_install_view);
				viewholder.iv_item_appicon = (ImageView) convertView.findViewById(R.id.iv_item_appicon);
				convertView.setTag(viewholder);
			}else{
				viewholder = (Viewholder) convertView.getTag();
			}
			// Adapter positions start at 0 while keys start at 1, hence position+1 throughout.
			String UrlOnlinePath = searchAppInfos.get(position+1).getIconUrlPath();
			final int miKYID = searchAppInfos.get(position+1).getMiKYID();
			final String pakageID = searchAppInfos.get(position+1).getPakageID();
			final String LocalDownPath = searchAppInfos.get(position+1).getLocalDownPath();
			final String category = searchAppInfos.get(position+1).getCategory();
			String Description = searchAppInfos.get(position+1).getDescription();
			String Version = searchAppInfos.get(position+1).getVersion();
			Bitmap bitmap ;
			if(searchAppicon.get(UrlOnlinePath) != null){
				bitmap = searchAppicon.get(UrlOnlinePath);
			}else{
				bitmap = app_icon;
			}
			viewholder.iv_item_appicon.setImageBitmap(bitmap);
			viewholder.tv_app_name_item_appupdate.setText(searchAppInfos.get(position+1).getAppName());
			viewholder.search_online_search_descirption.setText(Description);
			String now_search_size = GetStringAppSize(searchAppInfos.get(position+1).getAppSize());
			now_search_size = now_search_size + "M" + "  |  版本"+Version;
			viewholder.tv_app_version_item_appupdate.setText(now_search_size);
			// Picks the state in order: a non-zero download event for a non-zero KY id, then the
			// result's own state, and last a recorded successful install, which overrides both.
			int search_listitem_downState = -1;
			if(miKYID != 0){
				if(searchDownType != null && searchDownType.size() > 0){
					if(searchDownType.get(miKYID) != 0){
						search_listitem_downState = searchDownType.get(miKYID);
					}
				}
			}
			if(search_listitem_downState == -1){
				search_listitem_downState = searchAppInfos.get(position+1).getDownState();
			}
			if(searchInstallsucess.size() > 0){
				if(searchInstallsucess.get(pakageID) != null && searchInstallsucess.get(pakageID) != 0){
					search_listitem_downState = DOWN_INSTALL;
				}
			}
			// Clears every flag a recycled row may still carry from an earlier state.
			if (search_listitem_downState == DOWN_NORMAL) {
				viewholder.mypro_install_view.setIsDownError(false);
				viewholder.mypro_install_view.setSuccessDownLoad(false);
				viewholder.mypro_install_view.setIsStart(false);
				viewholder.mypro_install_view.SetWaitState(false);
				viewholder.mypro_install_view.setIsInstalled(false);
				viewholder.mypro_install_view.SetIsStop(false);
				viewholder.tv_app_version_item_appupdate.setText(now_search_size);
			}
			// firstdowntype is the state the result arrived with, so the popup appears only for
			// apps that started as not downloaded, and isFirstShowPop limits it to once per
			// result.
			boolean isFirstShowPop = searchAppInfos.get(position+1).isFirstShowPop();
			final int firstdowntype = searchAppInfos.get(position+1).getDownState();
			switch (search_listitem_downState) {
			case DOWN_PROGRESS:
				int progress = 0;
				// A stored 0 reads as missing, so the result's own progress is used instead.
				if(searchDownProgress.get(miKYID) != 0){
					progress = searchDownProgress.get(miKYID);
				}else{
					progress = searchAppInfos.get(position+1).getMiProgress();
				}
				viewholder.mypro_install_view.setIsInstalled(false);
				viewholder.mypro_install_view.setIsDownError(false);
				viewholder.mypro_install_view.setIsStart(true);
				viewholder.mypro_install_view.SetWaitState(false);
				viewholder.mypro_install_view.SetIsStop(false);
				viewholder.mypro_install_view.setSuccessDownLoad(false);
				// A progress of 0 shows the waiting-for-network text instead of a bar value.
				if(progress == 0){
					viewholder.tv_app_version_item_appupdate.setText("正在请求网络数据请稍后...");
				}else{
					viewholder.mypro_install_view.SetCurrentPregress(progress);
					viewholder.tv_app_version_item_appupdate.setText("正在下载" + progress + "%");
				}
				break;
			case DOWN_SUCCESS:
				viewholder.mypro_install_view.setIsInstalled(false);
				viewholder.mypro_install_view.setIsStart(true);
				viewholder.mypro_install_view.SetIsStop(false);
				viewholder.mypro_install_view.setIsDownError(false);
				viewholder.mypro_install_view.setSuccessDownLoad(true);
				break;
			case DOWN_STOP:
				if(searchDownProgress.get(miKYID) != 0){
					progress = searchDownProgress.get(miKYID);
				}else{
					progress = searchAppInfos.get(position+1).getMiProgress();
				}
				viewholder.mypro_install_view.SetWaitState(false);
				viewholder.mypro_install_view.setSuccessDownLoad(false);
				viewholder.mypro_install_view.setIsDownError(false);
				viewholder.mypro_install_view.setIsStart(true);
				viewholder.mypro_install_view.SetIsStop(true);
				viewholder.mypro_install_view.setIsInstalled(false);
				viewholder.mypro_install_view.SetCurrentPregress(progress);
				viewholder.tv_app_version_item_appupdate.setText(context.getResources().getString(R.string.search_state_stop));
				break;
			case DOWN_ERROR:
				viewholder.mypro_install_view.SetIsStop(false);
				viewholder.mypro_install_view.SetWaitState(false);
				viewholder.mypro_install_view.setSuccessDownLoad(false);
				viewholder.mypro_install_view.setIsStart(true);
				viewholder.mypro_install_view.setIsDownError(true);
				viewholder.mypro_install_view.setIsInstalled(false);
				viewholder.tv_app_version_item_appupdate.setText(context.getResources().getString(R.string.search_down_error));
				break;
			case DOWN_START:
				viewholder.mypro_install_view.setIsInstalled(false);
				viewholder.mypro_install_view.setIsStart(true);
				viewholder.mypro_install_view.SetWaitState(false);
				viewholder.mypro_install_view.setIsDownError(false);
				viewholder.mypro_install_view.SetIsStop(false);
				viewholder.mypro_install_view.setSuccessDownLoad(false);
				viewholder.tv_app_version_item_appupdate.setText(context.getResources().getString(R.string.search_state_start));
				// Shows the popup with the row's icon, or the launcher icon if none was chosen,
				// then marks the result so later redraws skip it.
				if(!isFirstShowPop && firstdowntype == OnlineSearchActivity.DOWN_NORMAL){
					if(bitmap != null){
						showFolderPop(bitmap,searchAppInfos.get(position+1).getAppName(),category);
					}else{
						Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
						BitmapDrawable bd= (BitmapDrawable) drawable;
						Bitmap bm=bd.getBitmap(); 
						showFolderPop(bm,searchAppInfos.get(position+1).getAppName(),category);
					}
					searchAppInfos.get(position+1).setFirstShowPop(true);
				}
				break;
			case DOWN_WAIT:
				viewholder.mypro_install_view.setIsStart(true);
				viewholder.mypro_install_view.SetWaitState(true);
				viewholder.mypro_install_view.setIsDownError(false);
				viewholder.mypro_install_view.SetIsStop(false);
				viewholder.mypro_install_view.setIsInstalled(false);
				viewholder.mypro_install_view.setSuccessDownLoad(false);
				viewholder.tv_app_version_item_appupdate.setText(context.getResources().getString(R.string.search_state_wait));
				if(!isFirstShowPop && firstdowntype == DOWN_NORMAL){
					if(bitmap != null){
						showFolderPop(bitmap,searchAppInfos.get(position+1).getAppName(),category);
					}else{
						Drawable drawable = getResources().getDrawable(R.drawable.ic_launcher);
						BitmapDrawable bd= (BitmapDrawable) drawable;
						Bitmap bm=bd.getBitmap(); 
						showFolderPop(bm,searchAppInfos.get(position+1).getAppName(),category);
					}
					searchAppInfos.get(position+1).setFirstShowPop(true);
				}
				break;
			case DOWN_INSTALL:
				viewholder.mypro_install_view.setIsStart(true);
				viewholder.mypro_install_view.SetIsStop(false);
				viewholder.mypro_install_view.setSuccessDownLoad(false);
				viewholder.mypro_install_view.setIsDownError(false);
				viewholder.mypro_install_view.setIsInstalled(true);
				break;
			}
			final Viewholder viewholder1 = viewholder;
			// Acts on the flags set above, in order: install a finished download, open an
			// installed app, stop a running download, and otherwise start one. The download-event
			// path wins over the result's path.
			viewholder.mypro_install_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewholder1.mypro_install_view.isM_isSuccess_download()) {
						if(searchDownPath.get(miKYID) != null){
							InstallApk(searchDownPath.get(miKYID), miKYID);
						}else{
							InstallApk(LocalDownPath, miKYID);
						}
					} else if (viewholder1.mypro_install_view.isM_isIstalled()) {
						startApk(pakageID);
					}else if(viewholder1.mypro_install_view.isM_isStart() && !viewholder1.mypro_install_view.isM_isStop() && !viewholder1.mypro_install_view.isM_isDownError()){
						DSManager.Instance().StopDown(miKYID, false);
					}else if(!viewholder1.mypro_install_view.isM_isSuccess_download()){
						// Start reports use "2_" with the zero-based adapter position and the KY
						// id, e.g. "2_0_57" for the first row.
						String lstrmiKYID = String.format("2_%d_%d",position,miKYID);
						DSManager.Instance().StartDown(miKYID, lstrmiKYID);
					}
				}
			});
			return convertView;
		}
	}
	private boolean isScoll = false;
	private String mLastSearchText = null;
	class Viewholder{
		/**
		 * Views of one row, stored in the row's tag so a recycled row skips findViewById.
		 */
		ImageView iv_item_appicon,iv_install_success;
		TextView search_online_search_descirption, tv_app_name_item_appupdate;
		CustomTextView tv_app_version_item_appupdate;
		CustomProgressView mypro_install_view;
	}
	
	/**
	 * Converts bytes to megabytes and truncates to two decimals: 1500000 / 1048576 = 1.4305...
	 * becomes 1.43, and 5242880 gives "5.0".
	 */
	public String GetStringAppSize(Integer intParam) {
		float fSize = (float) (intParam.floatValue() / 1024.0 / 1024.0);
		return String.valueOf(new BigDecimal(fSize).setScale(2, BigDecimal.ROUND_DOWN).floatValue());
	}
	
	/**
	 * Builds a Tofolder view three quarters of the screen wide and a quarter high, e.g. 810 by 480
	 * on a 1080 by 1920 screen, and shows it centered. The first popup closes after 3 seconds. One
	 * shown while another is open makes the oldest close at once, and the earlier delayed message
	 * later closes the newer one.
	 */
	private void showFolderPop(Bitmap downPic,String downText,String folderText) {
		if(poplist == null){
			poplist = new LinkedList<PopupWindow>();
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeigh = dm.heightPixels;
		//popwindow内容布局作为view设置
		Tofolder tofolderpop = new Tofolder(OnlineSearchActivity.this);
		tofolderpop.setToFolderWidthAndHeight(screenWidth*3/4, screenHeigh/4);
		tofolderpop.setDownPic(downPic);
		tofolderpop.setDownText(downText);
		tofolderpop.setFolderText(folderText);
		PopupWindow pop_downtofolder = new PopupWindow(OnlineSearchActivity.this);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		
		pop_downtofolder.setAnimationStyle(R.style.PopupAnimation);  
		pop_downtofolder.setBackgroundDrawable(dw);
		pop_downtofolder.setContentView(tofolderpop);
		pop_downtofolder.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		pop_downtofolder.showAtLocation(theFram, Gravity.CENTER, 0, 0);
		poplist.addFirst(pop_downtofolder);
		if(poplist.size() > 1){
			mhandler.sendEmptyMessageDelayed(POPDISMISS, 0);
		}else{
			mhandler.sendEmptyMessageDelayed(POPDISMISS, 3000);
		}
	}
	/**
	 * Launches an installed package through its launch intent. A package with no activities gets a
	 * toast, and nothing happens when there is no launch intent.
	 */
	private void startApk(final String mstrPakageID) {
		try{
			// GET_ACTIVITIES is needed for packinfo.activities to
			// be filled. An unknown package throws and ends in the catch.
			PackageInfo packinfo = getPackageManager().getPackageInfo(
					mstrPakageID, PackageManager.GET_ACTIVITIES);
			ActivityInfo[] infos = packinfo.activities;
			if (infos != null && infos.length > 0) {
				Intent i = getPackageManager().getLaunchIntentForPackage(mstrPakageID);
				if(i != null){
					startActivity(i);
				}
			}else{
				Toast.makeText(OnlineSearchActivity.this,"当前程序没有界面", Toast.LENGTH_SHORT).show();
			}
		}catch(Exception ex){
			Toast.makeText(OnlineSearchActivity.this, "无法开启当前应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Resets paging to begin 0, end -1 and an unknown total, so the next pull computes indexes
	 * from the first page. It also empties the rows and all event and icon caches, then redraws
	 * the now empty list.
	 */
	private void restrartData() {
		
		beginNum = 0;
		endNum = -1;
		total = 0;
		
		searchAppInfos.clear();
		search_online_adapter.notifyDataSetChanged();
		searchInstallsucess.clear();
		searchDownProgress.clear();
		searchDownPath.clear();
		searchDownType.clear();
		searchAppicon.clear();
	}
	
	/**
	 * Toggles the not-found panel only between VISIBLE and INVISIBLE, so a panel set to GONE is
	 * left as it is.
	 */
	private void findResultFlag(int Case) {
		switch (Case) {
		case FIND:
			if(search_notfind.getVisibility() == View.VISIBLE){
				search_notfind.setVisibility(View.INVISIBLE);
			}
			break;
		case NOTFIND:
			if(search_notfind.getVisibility() == View.INVISIBLE){
				search_notfind.setVisibility(View.VISIBLE);
			}
			break;
		}
		
	}
	
	/**
	 * Marks the window's soft input as hidden and closes the keyboard through the given view's
	 * window token, so any attached view works.
	 */
	private void hideKeyboard(View v){  
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0); 
	}
	
	/**
	 * Unregisters the two event listeners, clears the caches, drops pending popup timers and
	 * closes every open popup before the activity goes away.
	 */
	protected void onDestroy() {
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		restrartData();
		mhandler.removeMessages(POPDISMISS);
		if(poplist != null && poplist.size()>0){
			for (PopupWindow pop : poplist) {
				pop.dismiss();
			}
			poplist.clear();
		}
		super.onDestroy();
	}
	
	/**
	 * Re-encodes as JPEG at quality 100, then lowers quality by 10 per pass while the result is
	 * over 5 KB, ending after the pass at quality 0. The last encoding is decoded back into a new
	 * Bitmap.
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > 5 && options >= 0) { 
			baos.reset(); 
			image.compress(Bitmap.CompressFormat.JPEG, options, baos); 
			options -= 10;//每次都减少10 
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray()); 
		return BitmapFactory.decodeStream(isBm, null, null);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

}
