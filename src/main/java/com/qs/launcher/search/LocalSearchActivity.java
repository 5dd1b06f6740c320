/*
 * Runs an as-you-type local search over installed apps, contacts, SMS and videos, and shows the
 * matches in four sections under a search box. Each text change is cleaned first. It then either
 * starts a full query in a background SearchTask or, when the new text extends the last searched
 * text, narrows the lists already shown on the main thread from a queue of pending terms. mhandler
 * and onPostExecute fill and refresh the displayed lists on the main thread. lastSearch, lastText,
 * littleSearchList and isLSearching decide which path each keystroke takes. Layout changes track
 * the keyboard height to keep the online-search button above it, and item clicks open an SMS
 * compose screen, a call, an app or a video.
 */
package com.qs.launcher.search;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.qs.launcher.Adapters.ContanctAdapter;
import com.qs.launcher.Adapters.LocalAppAdapter;
import com.qs.launcher.Adapters.SmsAdapter;
import com.qs.launcher.Adapters.VideoAdapter;
import com.qs.launcher.BaseActivity;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSReportManager;
import com.qs.launcher.Launcher;
import com.qs.launcher.R;
import com.qs.launcher.dataThing.AppInfo;
import com.qs.launcher.dataThing.ContactInfo;
import com.qs.launcher.dataThing.SmsInfo;
import com.qs.launcher.dataThing.VideoInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Acts as the click listener for the fram, the scroll area, the clear and cancel buttons and the
 * online-search button, telling them apart by view id in onClick.
 */
public class LocalSearchActivity extends BaseActivity implements View.OnClickListener {
	private EditText edit_search;
	/**
	 * One list view per source; each is bound in onCreate to the adapter over the matching
	 * displayed list.
	 */
	private LocalSearchListView search_list_sms, search_list_contact, search_list_video, search_list_local_application;
	private SmsAdapter search_list_sms_adapter;
	private VideoAdapter search_list_video_adapter;
	private ContanctAdapter search_list_contact_adapter;
	private LocalAppAdapter search_list_local_application_adapter;
	private List<ContactInfo> contact_infos;
	/**
	 * Each source has a displayed list, which its adapter holds, and a scratch list. Filtering
	 * collects matches in the scratch list and copies them back, so the displayed list object is
	 * never replaced.
	 */
	private List<AppInfo> local_app_infos_temp, local_app_infos;
	private List<VideoInfo> video_infos_temp, video_infos;
	private List<SmsInfo> sms_infos;// 所有短信
	private List<SmsInfo> sms_infos_temp;// 所有短信
	/**
	 * The four section layouts, so clearAll can hide them together.
	 */
	private List<View> allView;
	private List<ContactInfo> contact_infos_temp;
	private LinearLayout search_linearLayout_video, search_linearLayout_contact, search_linearLayout_local_application, search_linearLayout_sms;
	private RelativeLayout search_online_button, edit_cancle, clear_search_edit,theFram;
	private Button search_jump2onlinesearch;
	private LinearLayout search_notfind;
	/**
	 * Message codes for mhandler. FIND and NOTFIND are not messages; they are the two arguments
	 * findResultFlag accepts.
	 */
	private static final int FIND = 10, NOTFIND = 11, MESSAGE_FULL = 8, MESSAGE_EMPUTY = 7, HIDE_KEYBOARD = 13, SET_BACKGROUND = 12,MESSAGE_LITTLE=14;
	protected static final int NOTIFY_CHANGER = 9;
	private InputMethodManager imm;
	private boolean is_cvib_search_sms, is_cvib_search_video, is_cvib_search_contact;// 读取设置中本地搜索设置内容，是否搜索SMS,video,联系人
	/**
	 * SearchTasks that have been started; a new full search cancels and removes the entry at index
	 * 0 before adding its own.
	 */
	private List<SearchTask> taskList;
	private static Toast mToast = null;
	private SharedPreferences search_prefrences;
	/**
	 * mSearchText is the cleaned current text; it stays null until the first edit.
	 */
	private String mSearchText,lastText=null;
	/**
	 * Text whose full results, possibly narrowed since, are on screen; empty or null means there
	 * is no baseline to narrow from.
	 */
	private String lastSearch = null;
	private ScrollView seach_list_scroll;
	/**
	 * First character of the last reported search, 0 before any. A click is reported only when it
	 * changes, so typing "ab" and then "ac" reports 'a' once.
	 */
	private char searchFrist = 0;
	/**
	 * FIFO of narrowing terms waiting for MESSAGE_LITTLE; created on the first narrowing edit.
	 */
	private LinkedList<String> littleSearchList;

	/**
	 * Brackets one narrowing pass; the implementation set in onCreate raises isLSearching at the
	 * start and, at the end, schedules another pass if terms are still queued.
	 */
	public interface LocalFinishListener {
		public void localFinishListenerstart();

		public void localFinishListenerFinish();
	}
 
	private LocalFinishListener localFinishListener;
	private ImageView search_local_blurbackground;
	/**
	 * Built on the thread started by setBackground and applied on the main thread when
	 * SET_BACKGROUND arrives.
	 */
	BitmapDrawable draBlurred;
	/**
	 * Root view height, measured at the first layout; 0 means not yet measured.
	 */
	int screenHeight;
	/**
	 * Screen height minus the frame's visible height at the first layout, subtracted from the
	 * keyboard height so the button's margin counts only the overlap.
	 */
	int bottomview;
	/**
	 * All result and view updates go through this handler on the main thread; the queries
	 * themselves run in SearchTask.
	 */
	@SuppressLint("HandlerLeak")
	Handler mhandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Cancels the running task and returns to the empty state; clearing lastSearch means
			// the next non-empty text starts a full search.
			case MESSAGE_EMPUTY:
				if (taskList.size() > 0) {
					SearchTask task = taskList.remove(0);
					task.cancel(true);
				}
				lastSearch = "";
				findResultFlag(FIND);
				clearAll();
				updateAdapter();
				seach_list_scroll.setVisibility(View.GONE);
				break;
			case MESSAGE_FULL:
				// charAt(0) is safe: afterTextChanged sends MESSAGE_FULL only for non-empty text.
				char nowfirst = mSearchText.charAt(0);
				if (searchFrist == 0) {
					searchFrist = nowfirst;
					// 加上page.click，功能键字母
					DSReportManager.Instance().ReportClick("localsearch", searchFrist+ "");
				} else {
					if (searchFrist != nowfirst) {
						searchFrist = nowfirst;
						// 加上page.click，功能键字母
						DSReportManager.Instance().ReportClick("localsearch", searchFrist+ "");
					}
				}
				clearAll();
				// Until this query completes the lists are empty, so the next keystroke queries
				// again instead of narrowing them.
				lastSearch = "";
				findResultFlag(FIND);
				// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so results for
				// an older term never reach the lists.
				if (taskList.size() > 0) {
					SearchTask task = taskList.remove(0);
					task.cancel(true);
				}
				SearchTask search_Task = new SearchTask();
				taskList.add(search_Task);
				// The task is still added to taskList when the activity is finishing, but it is
				// not executed.
				if (!isFinishing()) {
					search_Task.execute(new String[] {mSearchText});
				}
				break;
			// Sent by onPostExecute after a full query. Sections only need showing here, because
			// MESSAGE_FULL already hid them all through clearAll.
			case NOTIFY_CHANGER:
				if (local_app_infos.size() > 0) {
					viewShow(search_linearLayout_local_application);
				}
				if (contact_infos.size() > 0) {
					viewShow(search_linearLayout_contact);
				}
				if (sms_infos.size() > 0) {
					viewShow(search_linearLayout_sms);
				}
				if (video_infos.size() > 0) {
					viewShow(search_linearLayout_video);
				}
				updateAdapter();
				// The not-found panel and the scroll area switch together: one is shown exactly
				// when the other is hidden.
				if (local_app_infos.size() > 0 || contact_infos.size() > 0 || sms_infos.size() > 0 || video_infos.size() > 0) {
					seach_list_scroll.setVisibility(View.VISIBLE);
					findResultFlag(FIND);
				} else {
					findResultFlag(NOTFIND);
					seach_list_scroll.setVisibility(View.GONE);
				}
				break;
			case HIDE_KEYBOARD:
				hideKeyboard(edit_search);
				break;
			case SET_BACKGROUND:
				search_local_blurbackground.setBackgroundDrawable(draBlurred);
				break;
			// Filters each displayed list by the queued text: apps and contacts by name, SMS by
			// body, videos by title. Matches are gathered in the scratch lists, then copied back.
			// Contacts and SMS were queried with LIKE, which ignores case, so they are narrowed
			// ignoring case too.
			case MESSAGE_LITTLE:
				// Raising isLSearching first makes terms typed during this pass wait in the queue
				// instead of scheduling more messages.
				localFinishListener.localFinishListenerstart();
				// Takes the oldest queued term. Every MESSAGE_LITTLE is sent after a term is
				// queued, and the finish callback resends only while the queue is non-empty.
				String littleSearch=littleSearchList.remove();
				// Size is read once; the loop only reads local_app_infos and adds to the scratch
				// list, so the count cannot change mid-loop.
				int local_app_infos_size=local_app_infos.size();
				for(int i=0; i<local_app_infos_size; i++){
					AppInfo getapp=local_app_infos.get(i);
					if(getapp.getName().contains(littleSearch)){
						local_app_infos_temp.add(getapp);
					}
				}
				local_app_infos.clear();
				local_app_infos.addAll(local_app_infos_temp);
				local_app_infos_temp.clear();
				

				int contact_infos_size=contact_infos.size();
				for(int i=0; i<contact_infos_size; i++){
					ContactInfo getcontact=contact_infos.get(i);
					if(getcontact.getName().toLowerCase().contains(littleSearch.toLowerCase())){
						contact_infos_temp.add(getcontact);
					}
				}
				contact_infos.clear();
				contact_infos.addAll(contact_infos_temp);
				contact_infos_temp.clear();
				
				
				int sms_infos_size=sms_infos.size();

				for(int i=0; i<sms_infos_size; i++){
					SmsInfo getsms=sms_infos.get(i);
					if(getsms.getBody().toLowerCase().contains(littleSearch.toLowerCase())){
						sms_infos_temp.add(getsms);
					}
				}
				sms_infos.clear();
				sms_infos.addAll(sms_infos_temp);
				sms_infos_temp.clear();
				

				int video_infos_size=video_infos.size();

				for(int i=0; i<video_infos_size; i++){
					VideoInfo getVideo=video_infos.get(i);
					if(getVideo.getTitle().contains(littleSearch)){
						video_infos_temp.add(getVideo);
					}
				}
				video_infos.clear();
				video_infos.addAll(video_infos_temp);
				video_infos_temp.clear();

				// Unlike a full search, narrowing can empty a section that was showing, so each
				// section is hidden explicitly when its list is empty.
				if (local_app_infos.size() > 0) {
					viewShow(search_linearLayout_local_application);
				}else{
					sigleViewHide(search_linearLayout_local_application);
				}
				if (contact_infos.size() > 0) {
					viewShow(search_linearLayout_contact);
				}else{
					sigleViewHide(search_linearLayout_contact);
				}
				if (sms_infos.size() > 0) {
					viewShow(search_linearLayout_sms);
				}else{
					sigleViewHide(search_linearLayout_sms);
				}
				if (video_infos.size() > 0) {
					viewShow(search_linearLayout_video);
				}else{
					sigleViewHide(search_linearLayout_video);
				}
				updateAdapter();
				if (local_app_infos.size() > 0 || contact_infos.size() > 0 || sms_infos.size() > 0 || video_infos.size() > 0) {
					seach_list_scroll.setVisibility(View.VISIBLE);
					findResultFlag(FIND);
				} else {
					findResultFlag(NOTFIND);
					seach_list_scroll.setVisibility(View.GONE);
				}
				// Lowers isLSearching and, if more terms were queued during this pass, posts
				// MESSAGE_LITTLE again to filter by the next one.
				localFinishListener.localFinishListenerFinish();
				break;
			default:
				break;
			}
		};
	};
	/**
	 * True between the start and finish callbacks of a narrowing pass.
	 */
	private boolean isLSearching = false;

	/**
	 * The adapters hold the displayed lists themselves, so after any in-place change this is what
	 * redraws the sections.
	 */
	private void updateAdapter() {
		search_list_local_application_adapter.notifyDataSetChanged();
		search_list_contact_adapter.notifyDataSetChanged();
		search_list_video_adapter.notifyDataSetChanged();
		search_list_sms_adapter.notifyDataSetChanged();
	}

	/**
	 * Empties every displayed and scratch list and hides all sections. It does not notify the
	 * adapters; callers that need a redraw call updateAdapter.
	 */
	private void clearAll() {
		local_app_infos.clear();
		local_app_infos_temp.clear();
		contact_infos.clear();
		video_infos.clear();
		sms_infos.clear();
		contact_infos_temp.clear();
		video_infos_temp.clear();
		sms_infos_temp.clear();
		local_app_infos_temp.clear();
		viewHide(allView);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_local);
		// The decode runs on its own thread. SET_BACKGROUND is queued to the main looper, so it is
		// handled after onCreate returns, by which time search_local_blurbackground below is
		// assigned.
		setBackground();
		search_local_blurbackground = (ImageView) findViewById(R.id.search_local_blurbackground);
		// Source toggles come from the "config" preferences and default to true; onResume reads
		// them again.
		search_prefrences = getSharedPreferences("config", Context.MODE_PRIVATE);
		is_cvib_search_sms = search_prefrences.getBoolean("is_cvib_search_sms", true);
		is_cvib_search_contact = search_prefrences.getBoolean("is_cvib_search_contact", true);
		is_cvib_search_video = search_prefrences.getBoolean("is_cvib_search_video", true);
		edit_search = (EditText) findViewById(R.id.pop_edit_search);
		clear_search_edit = (RelativeLayout) findViewById(R.id.clear_search_edit);
		taskList = new ArrayList<SearchTask>();
		contact_infos = new ArrayList<ContactInfo>();
		local_app_infos = new ArrayList<AppInfo>();
		sms_infos = new ArrayList<SmsInfo>();
		video_infos_temp = new ArrayList<VideoInfo>();
		local_app_infos_temp = new ArrayList<AppInfo>();
		video_infos = new ArrayList<VideoInfo>();
		allView = new ArrayList<View>();
		contact_infos_temp = new ArrayList<ContactInfo>();
		sms_infos_temp = new ArrayList<SmsInfo>();
		theFram=(RelativeLayout)findViewById(R.id.theFram);
		search_notfind = (LinearLayout) findViewById(R.id.search_notfind);
		search_jump2onlinesearch = (Button) findViewById(R.id.search_jump2onlinesearch);
		search_online_button = (RelativeLayout) findViewById(R.id.search_online_button);
		seach_list_scroll = (ScrollView) findViewById(R.id.seach_list_scroll);
		search_list_local_application = (LocalSearchListView) findViewById(R.id.search_list_local_application);
		search_list_contact = (LocalSearchListView) findViewById(R.id.search_list_contact);
		search_list_video = (LocalSearchListView) findViewById(R.id.search_list_video);
		search_list_sms = (LocalSearchListView) findViewById(R.id.search_list_sms);
		seach_list_scroll.setVisibility(View.GONE);
		// Pan mode keeps the window size fixed when the keyboard opens, so the keyboard height has
		// to be worked out from the visible frame in onGlobalLayout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		edit_search.setFocusable(true);
		edit_search.setFocusableInTouchMode(true);
		edit_search.requestFocus();
		// A local InputMethodManager; the imm field is set only in hideKeyboard.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(edit_search, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		search_linearLayout_local_application = (LinearLayout) findViewById(R.id.search_linearLayout_local_application);
		search_linearLayout_contact = (LinearLayout) findViewById(R.id.search_linearLayout_contact);
		search_linearLayout_video = (LinearLayout) findViewById(R.id.search_linearLayout_video);
		search_linearLayout_sms = (LinearLayout) findViewById(R.id.search_linearLayout_sms);
		edit_cancle = (RelativeLayout) findViewById(R.id.edit_cancle);
		allView.add(search_linearLayout_contact);
		allView.add(search_linearLayout_local_application);
		allView.add(search_linearLayout_video);
		allView.add(search_linearLayout_sms);
		search_jump2onlinesearch.setOnClickListener(this);
		seach_list_scroll.setOnClickListener(this);
		clear_search_edit.setOnClickListener(this);
		edit_cancle.setOnClickListener(this);
		theFram.setOnClickListener(this);
		// Reused on every layout callback so that each pass does not allocate new rectangles.
		final Rect r = new Rect();
		final Rect r2 = new Rect();
		// Returning false lets the scroll view still handle the move; dragging the results only
		// hides the keyboard as a side effect.
		seach_list_scroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					hideKeyboard(edit_search);
				}
				return false;
			}
		});
		// Works out the keyboard height from the visible display frame. Example: screen 1920,
		// frame visible 1800 at first layout, so bottomview is 120. With a keyboard the visible
		// frame is 1100, heightDifference is 820, and the button's bottomMargin becomes 820 - 120
		// = 700. Differences of 200 or less count as no keyboard.
		theFram.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				theFram.getGlobalVisibleRect(r);
				theFram.getWindowVisibleDisplayFrame(r2);
				if (screenHeight == 0) {
					screenHeight = theFram.getRootView().getHeight();
				}
				if (bottomview == 0) {
					bottomview = screenHeight - (r.bottom - r.top);
				}
				int heightDifference = screenHeight - (r2.bottom - r2.top);
				if (heightDifference > 200) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) search_online_button.getLayoutParams();
					// setLayoutParams triggers another layout pass and so this callback again;
					// changing the margin only when it differs stops the passes from repeating.
					if (params.bottomMargin != heightDifference - bottomview) {
						params.bottomMargin = heightDifference - bottomview;
						search_online_button.setLayoutParams(params);
						// The not-found panel is hidden while the keyboard is
						// up so it does not overlap the raised button.
						if(search_notfind.getVisibility()==View.VISIBLE){
							search_notfind.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) search_online_button.getLayoutParams();
					if (params.bottomMargin != 0) {
						params.bottomMargin = 0;
						search_online_button.setLayoutParams(params);
					}
				}
			}
		});
		// Each adapter wraps the displayed list itself, which is why those lists are only cleared
		// and refilled, never reassigned.
		search_list_local_application_adapter = new LocalAppAdapter(this, local_app_infos);
		search_list_contact_adapter = new ContanctAdapter(this, contact_infos);
		search_list_video_adapter = new VideoAdapter(this, video_infos);
		search_list_sms_adapter = new SmsAdapter(this, sms_infos);
		search_list_contact.setAdapter(search_list_contact_adapter);
		search_list_video.setAdapter(search_list_video_adapter);
		search_list_local_application.setAdapter(search_list_local_application_adapter);
		search_list_sms.setAdapter(search_list_sms_adapter);
		edit_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Cleaning removes all spaces and apostrophes, so " a'b c" becomes "abc".
				mSearchText = edit_search.getText().toString();
				//去掉空格和单引号
				mSearchText=mSearchText.trim().replace("'", "").replace(" ","");
				// With a baseline, text that contains lastSearch and differs from it is narrowed
				// locally. The check is contains, not startsWith, so with baseline "ab" both "abc"
				// and "xab" narrow.
				if(!TextUtils.isEmpty(lastSearch)){
					if(mSearchText.contains(lastSearch)&&!lastSearch.equals(mSearchText)){
						lastText=mSearchText;
						if (littleSearchList == null) {
							littleSearchList = new LinkedList<String>();
						}
						littleSearchList.add(mSearchText);
							
						// While a pass runs the term only waits in the queue. lastSearch is not
						// advanced then, so the next keystroke is still compared with the older
						// baseline.
						if(!isLSearching){
							lastSearch=mSearchText;
							mhandler.sendEmptyMessageDelayed(MESSAGE_LITTLE, 0);
						}
					}else {
						// lastText holds the last text acted on. An edit that cleans to the same
						// string, such as adding a space or an apostrophe, is ignored.
						if(lastText == null){
							lastText = mSearchText;
						} else {
							if(lastText.equals(mSearchText))
								return;
							else
								lastText = mSearchText;
						}
						// Any other change, such as deleting characters or replacing the text,
						// drops pending narrowing terms and starts a full search, or resets when
						// the text is empty.
						int mSearchCount = mSearchText.length();
						if (mSearchCount > 0 && !TextUtils.isEmpty(mSearchText)) {
							if(littleSearchList != null){
								littleSearchList.clear();
							}
							clear_search_edit.setVisibility(View.VISIBLE);
							// Removing every pending message first means only the newest request
							// runs, including any MESSAGE_LITTLE not yet handled.
							mhandler.removeCallbacksAndMessages(null);
							mhandler.sendEmptyMessageDelayed(MESSAGE_FULL, 0);
						} else {
							clear_search_edit.setVisibility(View.INVISIBLE);
							mhandler.removeCallbacksAndMessages(null);
							mhandler.sendEmptyMessageDelayed(MESSAGE_EMPUTY, 0);
						}
					}
				} else {
					// No baseline yet, either before the first result or while a full query is
					// running because MESSAGE_FULL clears lastSearch, so each real change starts a
					// full search or a reset.
					if(lastText == null){
						lastText = mSearchText;
					} else {
						if(lastText.equals(mSearchText))
							return;
						else
							lastText = mSearchText;
					}
					int mSearchCount = mSearchText.length();
					if (mSearchCount > 0 && !TextUtils.isEmpty(mSearchText)) {
						if(littleSearchList != null){
							littleSearchList.clear();
						}
						clear_search_edit.setVisibility(View.VISIBLE);
						mhandler.removeCallbacksAndMessages(null);
						mhandler.sendEmptyMessageDelayed(MESSAGE_FULL, 0);
					} else {
						clear_search_edit.setVisibility(View.INVISIBLE);
						mhandler.removeCallbacksAndMessages(null);
						mhandler.sendEmptyMessageDelayed(MESSAGE_EMPUTY, 0);
					}
				}
			}
		});
		// Drives the narrowing queue: MESSAGE_LITTLE calls start before filtering and finish after
		// it.
		setlocalFinishListener(new LocalFinishListener() {
			@Override
			public void localFinishListenerstart() {
				isLSearching=true;
			}
			@Override
			public void localFinishListenerFinish() {				
				isLSearching=false;
				// littleSearchList is non-null here, since MESSAGE_LITTLE is only sent after a
				// term has been queued into it.
				if(littleSearchList.size()>0){
					mhandler.sendEmptyMessageDelayed(MESSAGE_LITTLE, 0);
				}
			}
		});
		// Every editor action, such as the keyboard's search key, just hides the keyboard;
		// returning true consumes it.
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				hideKeyboard(edit_search);
				return true;
			}
		});
		/* 监听所有listview */
		setItemOnclicListener();
	}
	/**
	 * Decodes the blurred image at the path DSManager returns, on a plain thread, and hands the
	 * drawable to the main thread through SET_BACKGROUND.
	 */
	private void setBackground() {
		new Thread(){
			public void run() {
					Bitmap bmpBlurred=BitmapFactory.decodeFile(DSManager.Instance().GetLocalPath(5));
					draBlurred=new BitmapDrawable(bmpBlurred);
					mhandler.sendEmptyMessage(SET_BACKGROUND);
			};
		}.start();
	
	
	}	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.theFram:
			// TextUtils.isEmpty also covers the null mSearchText before any typing. A tap outside
			// the results with no text returns to the launcher.
			if (TextUtils.isEmpty(mSearchText)) {
				Intent intent1 = new Intent(this, Launcher.class);
				startActivity(intent1);
				finish();
			}
			hideKeyboard(theFram);
			break;
		case R.id.clear_search_edit:
			// setText("") runs afterTextChanged, which sends MESSAGE_EMPUTY and clears the
			// results.
			edit_search.setText("");
			clear_search_edit.setVisibility(View.INVISIBLE);
			break;
		case R.id.edit_cancle:
			Intent intent = new Intent(this, Launcher.class);
			startActivity(intent);
			hideKeyboard(theFram);
			finish();
			overridePendingTransition(0, R.anim.local_search_slide_out_top);
			break;
		case R.id.search_jump2onlinesearch:
			Intent jump2onlinesearch = new Intent(this, OnlineSearchActivity.class);
			// The online search receives the cleaned text, or null if nothing was typed.
			jump2onlinesearch.putExtra("searchText", mSearchText);
			startActivity(jump2onlinesearch);
			finish();
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.seach_list_scroll:
			if (TextUtils.isEmpty(mSearchText)) {
				Intent intent1 = new Intent(this, Launcher.class);
				startActivity(intent1);
				finish();
			}
			break;
		}
	}

	/**
	 * Adds one SmsInfo with address and body for each matching message. A null cursor leaves the
	 * list as it was.
	 */
	public void readSms(String search_sms, List<SmsInfo> found) {
		Uri uri = Uri.parse("content://sms/");
		ContentResolver resolver = getContentResolver();
		// The term is a bound argument wrapped in % wildcards, so it matches anywhere in the body.
		// Results go to the given list, not the displayed one.
		Cursor cursor = resolver.query(uri, new String[] { "address", "body" }, "body LIKE ?", new String[] { "%" + search_sms + "%" }, null);
		if (cursor == null)
			return;
		while (cursor.moveToNext()) {
			String address = cursor.getString(0);
			String body = cursor.getString(1);
			SmsInfo search_reslut_sms = new SmsInfo();
			search_reslut_sms.setAddress(address);
			search_reslut_sms.setBody(body);
			found.add(search_reslut_sms);
		}
		cursor.close();
	}

	/**
	 * For each contact whose display name matches, a second query reads the first phone-type data
	 * row. A contact with no phone is still added, just without a number.
	 */
	public void readContact(String search_contact, List<ContactInfo> found) {
		ContentResolver resolver = LocalSearchActivity.this.getContentResolver();
		Cursor c = resolver.query(Uri.parse("content://com.android.contacts/contacts"), new String[] { "_id", "display_name" }, "display_name LIKE ?",
				new String[] { "%" + search_contact + "%" }, null);
		if (c == null)
			return;
		while (c.moveToNext()) {
			String contact_id = c.getString(0);
			String display_name = c.getString(1);
			Cursor cData = resolver.query(Uri.parse("content://com.android.contacts/contacts/" + contact_id + "/data"), new String[] { "data1" }, "mimetype = ?",
					new String[] { "vnd.android.cursor.item/phone_v2" }, null);
			ContactInfo contact = new ContactInfo();
			contact.setName(display_name);
			if (cData != null) {
				if (cData.moveToNext()) {
					String data1 = cData.getString(0);
					contact.setPhone(data1);
				}
				cData.close();
			}
			found.add(contact);
		}
		try {
			c.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Also drops the online-search button back to margin 0, so it is not left raised above a
	 * keyboard that has closed.
	 */
	private void hideKeyboard(View v) {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) search_online_button.getLayoutParams();
		if (params.bottomMargin != 0) {
			params.bottomMargin = 0;
			search_online_button.setLayoutParams(params);
		}
	}

	private void viewShow(View show) {
		show.setVisibility(View.VISIBLE);
	}

	private void viewHide(List<View> hide) {
		for (View view : hide) {
			view.setVisibility(View.GONE);
		}
	}

	private void sigleViewHide(View view) {
		view.setVisibility(View.GONE);
	}
	/**
	 * 设置点击事件
	 */
	private void setItemOnclicListener() {
		// Positions index sms_infos directly, since the adapter shows that same list in order. The
		// compose screen opens addressed to the sender, with an empty body.
		search_list_sms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideKeyboard(search_list_sms);
				Uri uri = Uri.parse("smsto:" + sms_infos.get(position).getAddress());  
		        Intent i = new Intent("android.intent.action.SENDTO",uri);  
		        i.putExtra("sms_body", "");            
		        startActivity(i);  
			}
		});
		search_list_contact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideKeyboard(search_list_contact);
				ContactInfo contactInfo = contact_infos.get(position);
				final String contact_name = contactInfo.getName();
				final String contact_number = contactInfo.getPhone();
				// Contacts without a number do nothing on click.
				if (TextUtils.isEmpty(contact_number)) {
					return;
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(LocalSearchActivity.this);
				if (contact_name != null) {
					builder.setMessage("确定要呼叫   " + contact_name + "  吗？");
				} else {
					builder.setMessage("确定要呼叫    " + contact_number + "  吗？");
				}
				builder.setTitle("温馨提示");
				// The positive button, labelled cancel, only dismisses. The negative button,
				// labelled confirm, places the call with ACTION_CALL, which dials at once instead
				// of opening the dialer.
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//call
				        Intent intent = new Intent();
				        intent.setAction(Intent.ACTION_CALL);
				        intent.setData(Uri.parse("tel:" + contact_number));
				        startActivity(intent); 
				        dialog.dismiss();  
					}
				});
				builder.create().show();
			}
		});
		search_list_local_application.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideKeyboard(search_list_local_application);
				AppInfo appInfo = local_app_infos.get(position);
				String packName = appInfo.getPackName();
				// The package named "android" is skipped; every other one goes through startApk.
				if (!packName.equals("android")) {
					startApk(packName);
				}
			}
		});
		search_list_video.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				hideKeyboard(search_list_video);
				try {
					// The action given to the constructor is replaced by ACTION_VIEW. The stored
					// path is parsed as a Uri with type video/mp4, and any failure, such as no
					// matching player, shows the install toast.
					Intent it = new Intent("com.cooliris.media.MovieView");
					it.setAction(Intent.ACTION_VIEW);
					Uri data = Uri.parse(video_infos.get(position).getPath());
					it.setDataAndType(data, "video/mp4");
					startActivity(it);
				} catch (Exception e) {
					showToast(LocalSearchActivity.this, "请安装市场热门视频播放器", Toast.LENGTH_SHORT);
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the keyboard whenever another screen covers this one, including those started from
		// the click handlers.
		hideKeyboard(edit_search);
	}

	/**
	 * 显示Toast
	 * 
	 * @param context
	 * @param msg
	 * @param duration
	 *            Toast.LENGTH_SHORT and so on
	 */
	public static void showToast(Context context, String msg, int duration) {
		// One static toast is reused, so quick repeated calls replace its text and duration
		// instead of stacking toasts.
		if (mToast == null) {
			// The application context: the static toast outlives the activity that shows it.
			mToast = Toast.makeText(context.getApplicationContext(), msg, duration);
		} else {
			mToast.setText(msg);
			mToast.setDuration(duration);
		}
		mToast.show();
	}

	/**
	 * Only switches between VISIBLE and INVISIBLE, so a panel that is GONE is left alone. The
	 * keyboard listener also sets the panel INVISIBLE, and a later NOTFIND shows it again.
	 */
	private void findResultFlag(int which) {
		switch (which) {
		case NOTFIND:
			if (search_notfind.getVisibility() == View.INVISIBLE) {
				search_notfind.setVisibility(View.VISIBLE);
			}
			break;
		case FIND:
			if (search_notfind.getVisibility() == View.VISIBLE) {
				search_notfind.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	/**
	 * Launches only packages that declare at least one activity. If there is no launch intent
	 * nothing happens; lookup errors such as a missing package show a toast.
	 */
	private void startApk(String mstrPakageID) {
		try {
			PackageInfo packinfo = getPackageManager().getPackageInfo(mstrPakageID, PackageManager.GET_ACTIVITIES);
			ActivityInfo[] infos = packinfo.activities;
			if (null != infos && infos.length > 0) {
				Intent i = getPackageManager().getLaunchIntentForPackage(mstrPakageID);
				if (null != i) {
					startActivity(i);
				}
			} else {
				Toast.makeText(this, "当前程序没有界面", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			Toast.makeText(this, "无法开启当前应用", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Runs one full query against each source into lists of its own; onPostExecute moves them into
	 * the lists the adapters show. The activity's lists are touched on the main thread only.
	 */
	class SearchTask extends AsyncTask<String, Integer, Object> {
		/**
		 * The search term and the result lists belong to this task. The app and video lists are
		 * replaced by what the providers return; contacts and SMS are filled in place.
		 */
		private String mSearched;
		private List<AppInfo> apps = new ArrayList<AppInfo>();
		private List<ContactInfo> contacts = new ArrayList<ContactInfo>();
		private List<SmsInfo> sms = new ArrayList<SmsInfo>();
		private List<VideoInfo> videos = new ArrayList<VideoInfo>();

		@Override
		protected Object doInBackground(String... params) {
			// The term is kept for onPostExecute, which sets it as the new lastSearch baseline.
			mSearched = params[0];
			// Each source is skipped once the task is cancelled, so a cancel between steps stops
			// further queries. Sources switched off in settings leave their list empty.
			// The return value is not read.
			if (isFinishing() || isCancelled())
				return true;
			if (!isCancelled()) {
				apps = AppInfoProvider.getAppInfos(LocalSearchActivity.this, params[0]);/* 储存本地搜索到APK信息 */
			}
			if (is_cvib_search_contact && (!isCancelled())) {
				readContact(params[0], contacts);
			}
			if (is_cvib_search_sms && (!isCancelled())) {
				readSms(params[0], sms);
			}
			if (is_cvib_search_video && (!isCancelled())) {
				videos = VideoProvider.getList(LocalSearchActivity.this, params[0]);
			}
			return true;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Drops the oldest entry in taskList as this task completes.
			if (taskList.size() > 0) {
				taskList.remove(0);
			}
			// Results are appended to the lists that MESSAGE_FULL cleared when it started this
			// task.
			if (!isCancelled()) {
				local_app_infos.addAll(apps);
				contact_infos.addAll(contacts);
				video_infos.addAll(videos);
				sms_infos.addAll(sms);
				// lastSearch takes the text searched; later edits are narrowed from this baseline.
				lastSearch = mSearched;
				// The lists have already been filled; NOTIFY_CHANGER shows the non-empty sections,
				// redraws, and sets the not-found state.
				mhandler.sendEmptyMessage(NOTIFY_CHANGER);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on resume, so settings changed on another screen apply to the next full
		// search.
		is_cvib_search_sms = search_prefrences.getBoolean("is_cvib_search_sms", true);
		is_cvib_search_contact = search_prefrences.getBoolean("is_cvib_search_contact", true);
		is_cvib_search_video = search_prefrences.getBoolean("is_cvib_search_video", true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending messages stops any queued narrowing, notify or background message from
		// touching the views after destroy.
		clearAll();
		allView.clear();
		localFinishListener = null;
		mhandler.removeCallbacksAndMessages(null);
	}

	/**
	 * Returns the listener set in onCreate, or null after onDestroy.
	 */
	public LocalFinishListener getfinishListener() {
		return localFinishListener;
	}

	/**
	 * Replacing the listener also replaces the logic that sets isLSearching and drains the
	 * narrowing queue.
	 */
	public void setlocalFinishListener(LocalFinishListener finishListener) {
		localFinishListener = finishListener;
	}
}
