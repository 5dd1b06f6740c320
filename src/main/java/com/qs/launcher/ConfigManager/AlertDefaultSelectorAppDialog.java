/*
 * Builds and shows the launcher's modal dialogs: the default-launcher guide, cleanup progress,
 * cleanup confirmation, app introduction, menu, default-app chooser and update prompt. Each dialog
 * sizes its views from the screen's DisplayMetrics. One shared instance, obtained through
 * Instance, holds the activity that every dialog is built on. Static fields keep the last menu,
 * introduction, chooser and update dialogs so setOnkeyHome can close them. The cleanup flow
 * registers this object with DSManager; OnCallBack turns each event into a delayed Message, and
 * handler codes 0 to 4 drive progress display, finishing, the offline panel, retry and skip.
 * Button choices in several dialogs are passed to onCustomDialogCallBack with one index per
 * action.
 */
package com.qs.launcher.ConfigManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs.launcher.AllAppsList;
import com.qs.launcher.DSManager.CleanDesktopProgressResult;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSResourceManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.Launcher;
import com.qs.launcher.R;
import com.qs.launcher.data.SelfResoveInfo;
import com.qs.launcher.dataThing.DeskDefaultSetup;
import com.qs.launcher.dataThing.Info_BaseApps;
import com.qs.launcher.setting.CustomProgressViewForLauncher;
import com.qs.launcher.setting.CustomSettingViewItemForDefaultAppSetting;
import com.qs.launcher.setting.FeedBackActivity;
import com.qs.launcher.setting.SettingActivity;

import java.io.File;
import java.util.List;

/**
 * Serves as the dialog factory and as the DSManager listener for cleanup progress. The NewApi
 * suppression covers setBackground, which is reached only on Jelly Bean or later after an SDK
 * check.
 */
@SuppressLint("NewApi")
public class AlertDefaultSelectorAppDialog implements
		InterfaceDialogForAppClick, IDSCallBack {
	
	/**
	 * Created lazily by Instance and then kept, so the activity passed to later Instance calls is
	 * ignored and every dialog is built on the first one.
	 */
	private static AlertDefaultSelectorAppDialog instance = null;
	/**
	 * Context for inflation, resources, dialog creation and startActivity; every public show
	 * method returns null when it is null.
	 */
	private Activity mActivity;
	
	/**
	 * These four are static, so all instances share them, each holding the most recently shown
	 * dialog of its kind; setOnkeyHome reads them.
	 */
	private static Dialog selectorDialog;
	private static Dialog clickmenudialog;
	private static Dialog appIntroduceOnClickIconDialog;
	private static Dialog checkVersionDialog;


	// 加载清理桌面所用变量
	private Dialog loadingCleanupDialog;
	/**
	 * Views of the cleanup dialog are kept as fields because handler messages and the progress
	 * method reach them after showLoadingCleanupDialog returns. rl_on_netoff_parent is the offline
	 * panel and rl_cpvfl the progress panel.
	 */
	private RelativeLayout rl_cpvfl, rl_on_netoff_parent;
	private CustomProgressViewForLauncher cpvfl;
	private TextView tv_cleanup_launcher, tv_progress_for_cleanup_launcher;
	/**
	 * OnCallBack stamps curTime when each progress report arrives, and end is taken when the
	 * handler processes it a second later; their gap decides the timeout in
	 * setProgressForLoadingLauncher.
	 */
	private Long curTime, end;
	
	/**
	 * Set on each showing of the cleanup dialog; only when it is true does the skip path (message
	 * 4) report to onCustomDialogCallBack before dismissing.
	 */
	private boolean mIsGuide;

	public AlertDefaultSelectorAppDialog(Activity activity) {
		this.mActivity = activity;
	}

	/**
	 * Synchronized so that two threads cannot both see null and create two instances.
	 */
	public synchronized static AlertDefaultSelectorAppDialog Instance(
			Activity activity) {
		if (instance == null) {
			instance = new AlertDefaultSelectorAppDialog(activity);
		}
		return instance;
	}

	/**
	 * Closes whichever of the four static dialogs is showing; the cleanup progress dialog and the
	 * default-launcher guide are left alone. The null checks cover dialog kinds not shown yet.
	 */
	public void setOnkeyHome() {
		if (appIntroduceOnClickIconDialog != null
				&& appIntroduceOnClickIconDialog.isShowing()) {
			appIntroduceOnClickIconDialog.dismiss();
		}
		if (clickmenudialog != null && clickmenudialog.isShowing()) {
			clickmenudialog.dismiss();
		}
		if (selectorDialog != null && selectorDialog.isShowing()) {
			selectorDialog.dismiss();
		}
		if (checkVersionDialog != null && checkVersionDialog.isShowing()) {
			checkVersionDialog.dismiss();
		}

	}

	/**
	 * 设置默认桌面dialog
	 */
	public Dialog showSettingDefaultLauncher(final ProgressBar pb_for_mainactivity) {
		// Full-screen guide whose only way out is its button: outside touches do not cancel it and
		// the key listener swallows every key. Any dismissal reveals the caller's progress bar,
		// starts Launcher and finishes the current activity.
		if (mActivity == null) {
			return null;
		}
		// GetDisplayMetrics supplies the screen size that every width, height and margin below is
		// computed from.
		DisplayMetrics dm = GetDisplayMetrics.getDm(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(
				R.layout.dialog_for_setting_default_launcher, null);
		final Dialog settingDefaultLauncherDialog = new Dialog(mActivity, R.style.showLoadingCleanupDialog);

		LinearLayout ll_settingdefault_launcher = (LinearLayout)view.findViewById(R.id.ll_settingdefault_launcher);
		
			// Stretches the root to the full display so the dialog covers the screen.
			LinearLayout.LayoutParams ll_settingdefault_launcher_params = (LinearLayout.LayoutParams)ll_settingdefault_launcher.getLayoutParams();
			ll_settingdefault_launcher_params.width = dm.widthPixels;
			ll_settingdefault_launcher_params.height = dm.heightPixels;
			
		ImageView iv_bgfor_guide_default_introduce = (ImageView)view.findViewById(R.id.iv_bgfor_guide_default_introduce);
			LinearLayout.LayoutParams iv_bgfor_guide_default_introduce_params = (LinearLayout.LayoutParams)iv_bgfor_guide_default_introduce.getLayoutParams();
			// The image is a square four fifths of the screen width; a 1080-pixel width gives 864
			// by 864.
			iv_bgfor_guide_default_introduce_params.width = dm.widthPixels * 4 / 5;
			iv_bgfor_guide_default_introduce_params.height = dm.widthPixels * 4 / 5;
			int topmargin;
			// The top margin depends on the bottom bar height from getScreenMetricsUtils. With no
			// bar it is a sixth of the height (320 for 1920); otherwise it is an eighth of height
			// plus bar, e.g. (1920 + 144) / 8 = 258.
			int bottom = getScreenMetricsUtils.getScreenMetrics(mActivity).getBottomHeight();
			if(bottom <= 0){
				topmargin = dm.heightPixels / 6;
			}else{
				topmargin = (dm.heightPixels + bottom)/8;
			}
			iv_bgfor_guide_default_introduce_params.topMargin = topmargin;
		
		Button bt_start_setting_guide = (Button)view.findViewById(R.id.bt_start_setting_guide);
			LinearLayout.LayoutParams bt_start_setting_guide_params = (LinearLayout.LayoutParams)bt_start_setting_guide.getLayoutParams();
			// Button width is five twelfths of the screen width and its height is 4/15 of that, so
			// 1080 gives 450 by 120.
			bt_start_setting_guide_params.width = dm.widthPixels * 5 /12;
			bt_start_setting_guide_params.height = bt_start_setting_guide_params.width * 4 / 15;
		
		settingDefaultLauncherDialog.setContentView(view);
		// Checked after inflation but before show so that no window is attached to a finishing
		// activity; the caller then gets null.
		if (mActivity.isFinishing()) {
			return null;
		}
		settingDefaultLauncherDialog.show();
		settingDefaultLauncherDialog.setCanceledOnTouchOutside(false);
		// Runs on every dismissal, including the button click below, so the button itself only has
		// to dismiss.
		settingDefaultLauncherDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if(pb_for_mainactivity != null){
					pb_for_mainactivity.setVisibility(View.VISIBLE);
				}				
				Intent intent = new Intent();
				intent.setClass(mActivity, Launcher.class);
				mActivity.startActivity(intent);
				mActivity.finish();
			}
		});
		final Dialog dialog = settingDefaultLauncherDialog;
		bt_start_setting_guide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Returning true consumes every key event, back included, so keys cannot close the dialog;
		// with outside-touch cancel off, only the button dismisses it.
		settingDefaultLauncherDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						//do nothing
					}
				}
				return true;
			}
		});
		return settingDefaultLauncherDialog;
	}
	
	/**
	 * showLoadingCleanupDialog
	 */
	public Dialog showLoadingCleanupDialog(Activity activty, boolean isGuide) {
		// Starts desktop cleanup and shows its progress dialog, or returns null without starting
		// anything when no activity is held. The activty argument is not used; mActivity is.
		if (mActivity == null) {
			return null;
		}
		this.mIsGuide = isGuide;
		// Reset so that the first finished message of this showing is acted on again (see case 1
		// in handler).
		mFinishedCount = 0;
		// Registering before CleanDeskTop keeps the first events from being missed. OnCallBack
		// only posts delayed messages, which run on the handler's looper thread. If this method
		// runs on that thread, no message is handled before it returns, so the view fields below
		// are assigned by then.
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_CLEANDESKTOPPROGRESS,this);
		DSManager.Instance().CleanDeskTop();		
	    // OnCallBack replaces this object with the event itself on each non-error progress report.
	    cleanDesktopProgressResult = new CleanDesktopProgressResult();

		DisplayMetrics dm = GetDisplayMetrics.getDm(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_for_loading_cleanup_launcher, null);
		loadingCleanupDialog = new Dialog(mActivity, R.style.showLoadingCleanupDialog);
		
		rl_on_netoff_parent = (RelativeLayout)view.findViewById(R.id.rl_on_netoff_parent);
			// The offline panel fills the screen; the sizes below are screen fractions so the
			// layout scales with the display.
			LinearLayout.LayoutParams rl_on_netoff_parent_params = (LinearLayout.LayoutParams)rl_on_netoff_parent.getLayoutParams();
			rl_on_netoff_parent_params.width = dm.widthPixels;
			rl_on_netoff_parent_params.height = dm.heightPixels;
		RelativeLayout rl_text_netoff_parent = (RelativeLayout)view.findViewById(R.id.rl_text_netoff_parent);
			RelativeLayout.LayoutParams rl_text_netoff_parent_params = (RelativeLayout.LayoutParams)rl_text_netoff_parent.getLayoutParams();
			// For a 1920-pixel height the text block keeps 1920 * 9 / 60 = 288 pixels of bottom
			// margin.
			rl_text_netoff_parent_params.bottomMargin = dm.heightPixels * 9 /60;
		TextView tv_net_off_retry = (TextView)view.findViewById(R.id.tv_net_off_retry);
		TextView tv_net_off_skip = (TextView)view.findViewById(R.id.tv_net_off_skip);
			RelativeLayout.LayoutParams tv_net_off_retry_params = (RelativeLayout.LayoutParams)tv_net_off_retry.getLayoutParams();
			RelativeLayout.LayoutParams tv_net_off_skip_params = (RelativeLayout.LayoutParams)tv_net_off_skip.getLayoutParams();
			// Both texts are two thirds of the width, with a height of a sixth of that, so 1080
			// gives 720 by 120. Retry keeps a bottom margin of 1920 / 35 = 54 pixels.
			tv_net_off_retry_params.width = dm.widthPixels * 2 / 3;
			tv_net_off_retry_params.height = tv_net_off_retry_params.width / 6;
			tv_net_off_retry_params.bottomMargin = dm.heightPixels / 35;
			tv_net_off_skip_params.width = dm.widthPixels * 2 / 3;
			tv_net_off_skip_params.height = tv_net_off_skip_params.width / 6;
		ImageView iv_net_off_toys = (ImageView)view.findViewById(R.id.iv_net_off_toys);
			RelativeLayout.LayoutParams iv_net_off_toys_params = (RelativeLayout.LayoutParams)iv_net_off_toys.getLayoutParams();
			// The image side is 9/40 of the width (243 for 1080), with a top margin of 21% of the
			// height (403 for 1920) and a bottom margin of 1/28 of it (68).
			iv_net_off_toys_params.width = dm.widthPixels * 9 / 40;
			iv_net_off_toys_params.height = dm.widthPixels * 9 / 40;
			iv_net_off_toys_params.topMargin = dm.heightPixels * 21 / 100;
			iv_net_off_toys_params.bottomMargin = dm.heightPixels/ 28;
		loadingCleanupDialog.setContentView(view);
		
		loadingCleanupDialog.show();
		loadingCleanupDialog.setCanceledOnTouchOutside(false);
		// A closed dialog takes no more progress reports.
		loadingCleanupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_CLEANDESKTOPPROGRESS, AlertDefaultSelectorAppDialog.this);
			}
		});
		
		// Retry shows the progress panel at once; 200 ms later, message 3 hides the offline panel
		// and restarts CleanDeskTop. rl_cpvfl is assigned further down this method, but the
		// listener reads the field only when clicked.
		tv_net_off_retry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 3;
				handler.sendMessageDelayed(msg, 200);
				rl_on_netoff_parent.setVisibility(View.VISIBLE);
				rl_cpvfl.setVisibility(View.VISIBLE);
			}
		});
		// Skip posts message 4, which dismisses the dialog and, in guide mode, first reports index
		// 0.
		tv_net_off_skip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 4;
				handler.sendMessageDelayed(msg, 200);
			}
		});
		
		rl_cpvfl = (RelativeLayout)view.findViewById(R.id.rl_cpvfl);
		cpvfl = (CustomProgressViewForLauncher) view.findViewById(R.id.cpvfl);
		// Starts in the waiting state; the first progress value handled in
		// setProgressForLoadingLauncher clears it.
		cpvfl.setIsStart(true);
		cpvfl.SetWaitState(true);
		tv_cleanup_launcher = (TextView)view.findViewById(R.id.tv_cleanup_launcher);
		tv_progress_for_cleanup_launcher = (TextView)view.findViewById(R.id.tv_progress_for_cleanup_launcher);

		LinearLayout.LayoutParams rl_cpvfl_params = (LinearLayout.LayoutParams)rl_cpvfl.getLayoutParams();
		rl_cpvfl_params.width = dm.widthPixels;
		rl_cpvfl_params.height = dm.heightPixels;
		
		FrameLayout fl_cpvfl = (FrameLayout)view.findViewById(R.id.fl_cpvfl);
			RelativeLayout.LayoutParams fl_cpvfl_params = (RelativeLayout.LayoutParams)fl_cpvfl.getLayoutParams();
			// The progress frame starts a fifth of the screen height from the top.
			fl_cpvfl_params.topMargin = dm.heightPixels/5;
			
		ImageView iv_loading_cleanup_bg = (ImageView)view.findViewById(R.id.iv_loading_cleanup_bg);
		// The background bitmap is requested from DSResourceManager at 900 by 650.
		// setBackgroundDrawable is used below API 16 because setBackground does not exist there.
		Bitmap iv_loading_cleanup_bg_bitmap = DSResourceManager.Instance().GetBitmapFromResource(R.drawable.loading_cleanup_bg, 900,650);
		int sdk = Build.VERSION.SDK_INT;
		if(sdk < Build.VERSION_CODES.JELLY_BEAN){
			iv_loading_cleanup_bg.setBackgroundDrawable(new BitmapDrawable(iv_loading_cleanup_bg_bitmap)); 					
		}else{
			iv_loading_cleanup_bg.setBackground(new BitmapDrawable(iv_loading_cleanup_bg_bitmap));
		}
			RelativeLayout.LayoutParams iv_loading_cleanup_bg_params = (RelativeLayout.LayoutParams)iv_loading_cleanup_bg.getLayoutParams();
			iv_loading_cleanup_bg_params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			// The background spans the full width and two fifths of the height (768 for 1920).
			iv_loading_cleanup_bg_params.height = dm.heightPixels * 2 / 5;

		// Consumes every key so back cannot close the progress dialog; it ends only through
		// message 1 or 4.
		loadingCleanupDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						//do nothing
					}
				}
				return true;
			}
			
		});
		return loadingCleanupDialog;
	}
	
	/**
	 * Holds the latest progress report received by OnCallBack.
	 */
	private CleanDesktopProgressResult cleanDesktopProgressResult;
	// 清理完成消息的处理次数
	int mFinishedCount = 0;
	/**
	 * Message codes: 0 shows a progress value, 1 finishes, 2 switches to the offline panel, 3
	 * retries and 4 skips. OnCallBack posts 0 and 2, setProgressForLoadingLauncher posts 1, and
	 * the offline panel's buttons post 3 and 4. The no-argument constructor binds it to the looper
	 * of the thread that creates this object.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				setProgressForLoadingLauncher(msg.obj);
				break;
			case 1:
				// Only the first "finished" message of each showing runs the callback and
				// dismisses; any later one, from the timeout path or the 100% path, only raises the
				// count.
				mFinishedCount++;
				if(mFinishedCount <= 1){
					onCustomDialogCallBack(loadingCleanupDialog, 0); 
				    loadingCleanupDialog.dismiss();
				}
				break;
			case 2:
				// On a network error, the offline panel takes the place of the progress panel.
				rl_on_netoff_parent.setVisibility(View.VISIBLE);
				rl_cpvfl.setVisibility(View.GONE);
				break;
			case 3:
				rl_on_netoff_parent.setVisibility(View.GONE);
				rl_cpvfl.setVisibility(View.VISIBLE);
				// Cleanup runs again; the listener registered in showLoadingCleanupDialog is still
				// in place because the dialog has not been dismissed.
				DSManager.Instance().CleanDeskTop();	
				break;
			case 4:
				// Both branches dismiss; only the guide flow first reports index 0, the same index
				// the finish path uses.
				if(mIsGuide){	
					onCustomDialogCallBack(loadingCleanupDialog, 0);	
					loadingCleanupDialog.dismiss();
				}else{
					loadingCleanupDialog.dismiss();
				}
				break;
			}
		}
	};
	/***
	 * loading_cleanup_launcher动画状态
	 * @param obj
	 */
	private void setProgressForLoadingLauncher(Object obj) {
		// obj is the Integer progress posted by OnCallBack, and the gap is measured from when that
		// report arrived. Integer division truncates: 10999 ms gives 10 and does not time out,
		// while 11000 ms gives 11 and schedules message 1 a second later without updating the
		// views.
		end = System.currentTimeMillis();
		if(((end - curTime)/1000) > 10){
			Message msg = new Message();
			msg.what = 1;
			handler.sendMessageDelayed(msg, 1000);
		}else{
			// Within the timeout, shows the percentage, leaves the waiting state and moves the
			// custom progress view.
			tv_progress_for_cleanup_launcher.setText((Integer) obj + "%");
			cpvfl.SetWaitState(false);
			cpvfl.SetCurrentPregress((Integer) obj);
			String tishi_loading = mActivity.getResources().getString(R.string.text_tishi_for_loading_cleanuplauncher);
			String tishi_success = mActivity.getResources().getString(R.string.text_tishi_for_success_cleanuplauncher);
			// At exactly 100, the success text replaces the loading text and message 1 closes the
			// dialog after one second; any other value keeps the loading text.
			if(((Integer) obj).intValue() == 100){
				tv_cleanup_launcher.setText(tishi_success);
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessageDelayed(msg, 1000);
			}else{
				tv_cleanup_launcher.setText(tishi_loading);
			}
		}
	}
	
	/***
	 * showCleanupDialog
	 */
	public Dialog showCleanupDialog() {
		// Cleanup confirmation sheet: cancel reports index 0 and clean up reports index 1 to
		// onCustomDialogCallBack. Neither click dismisses the dialog here, but touching outside
		// cancels it. It is not kept in a static field, so setOnkeyHome does not close it.
		if (mActivity == null) {
			return null;
		}
		DisplayMetrics dm = GetDisplayMetrics.getDm(mActivity);
		// The content slides up over 400 ms from a third of the screen height below its place (640
		// pixels for 1920).
		TranslateAnimation tranlateanimation = new TranslateAnimation(0, 0, dm.heightPixels / 3, 0);
		tranlateanimation.setDuration(400);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_for_cleanup_launcher, null);
		
		LinearLayout ll_checknewversion_parent = (LinearLayout)view.findViewById(R.id.ll_checknewversion_parent);
		ll_checknewversion_parent.startAnimation(tranlateanimation);
		TextView tv_check_new_install_launcher = (TextView)view.findViewById(R.id.tv_check_new_install_launcher);
			LinearLayout.LayoutParams tv_check_new_install_launcher_params = (LinearLayout.LayoutParams)tv_check_new_install_launcher.getLayoutParams();
		LinearLayout ll_cancel_sure = (LinearLayout)view.findViewById(R.id.ll_cancel_sure);
			LinearLayout.LayoutParams ll_cancel_sure_params = (LinearLayout.LayoutParams)ll_cancel_sure.getLayoutParams();
				// The button row and the text each take nine tenths of the width: 972 for 1080.
				ll_cancel_sure_params.width = dm.widthPixels*9/10;
				tv_check_new_install_launcher_params.width = dm.widthPixels*9/10;
		final Dialog dialog = new Dialog(mActivity, R.style.cleanupLauncherDialog);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The window's y offset is a quarter of the height minus a fortieth: 480 - 48 = 432 for
		// 1920.
		wl.y = dm.heightPixels / 4 -dm.heightPixels/40;
		wl.alpha = 1.0f;
		window.setAttributes(wl);
		
		View bt_cancel = view.findViewById(R.id.bt_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onCustomDialogCallBack(dialog, 0);
			}
		});
		
		View bt_clean_up = view.findViewById(R.id.bt_clean_up);
		bt_clean_up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCustomDialogCallBack(dialog, 1);
			}
		});
		dialog.setContentView(view);
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		return dialog;
	}

	/**
	 * 显示AppIntroduce对话框
	 */
	public Dialog showAppIntroduceOnClickIconDialog(Object obj, boolean isShowApplicable) {
		// Introduction sheet for a tapped app; obj must be an Info_BaseApps or the cast below
		// throws ClassCastException. Install, try and detail report indices 1, 2 and 3, and the
		// try entry and its divider appear only when isShowApplicable is true.
		if (mActivity == null) {
			return null;
		}

		DisplayMetrics dm = GetDisplayMetrics.getDm(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialogforapponclick, null);
		appIntroduceOnClickIconDialog = new Dialog(mActivity, R.style.selectorDialog);
		//Animation 
		LinearLayout ll_appintroucedialog = (LinearLayout)view.findViewById(R.id.ll_appintroucedialog);
		TranslateAnimation tranlateanimation = new TranslateAnimation(0, 0, dm.heightPixels / 3, 0);
		tranlateanimation.setDuration(400);
		ll_appintroucedialog.startAnimation(tranlateanimation);
		
		RelativeLayout rl_dialogforapponclick = (RelativeLayout) view.findViewById(R.id.rl_dialogforapponclick);
			LinearLayout.LayoutParams rl_dialogforapponclick_params = (LinearLayout.LayoutParams)rl_dialogforapponclick.getLayoutParams();
			rl_dialogforapponclick_params.width = dm.widthPixels*9/10;
		
		Window window = appIntroduceOnClickIconDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // The y offset is a quarter plus a fortieth of the height: 480 + 48 = 528 for 1920.
        wl.y = dm.heightPixels / 4 + dm.heightPixels/40;
        wl.alpha = 1.0f;
        window.setAttributes(wl);
        
        appIntroduceOnClickIconDialog.setContentView(view);
        // Shown before its views are filled in; the texts and listeners set below still apply to
        // the live dialog.
        appIntroduceOnClickIconDialog.show();
		
		TextView tv_install_dialogforapponclick = (TextView) view.findViewById(R.id.tv_install_dialogforapponclick);
		TextView tv_detail_dialogforapponclick = (TextView) view.findViewById(R.id.tv_detail_dialogforapponclick);
		TextView tv_apptry_dialogforapponclick = (TextView) view.findViewById(R.id.tv_apptry_dialogforapponclick);
		ImageView iv_appicon_item_appicon_dialogforappclicked = (ImageView) view.findViewById(R.id.iv_appicon_item_appicon_dialogforappclicked);
		TextView tv_appname_item_appicon_dialogforappclicked = (TextView) view.findViewById(R.id.tv_appname_item_appicon_dialogforappclicked);
		TextView tv_appdetail_appicon_dialogforappclicked = (TextView) view.findViewById(R.id.tv_appdetail_appicon_dialogforappclicked);
		View viewDividerforapptry = view.findViewById(R.id.dividerforapptry);
			LinearLayout.LayoutParams tv_appdetail_appicon_dialogforappclicked_params = (LinearLayout.LayoutParams)tv_appdetail_appicon_dialogforappclicked.getLayoutParams();
			tv_appdetail_appicon_dialogforappclicked_params.width = dm.widthPixels*9/10;
			// The detail text takes nine tenths of the width and copies the container's layout
			// height, whatever value the layout file gives it.
			tv_appdetail_appicon_dialogforappclicked_params.height = rl_dialogforapponclick_params.height;
	    Info_BaseApps appInfo = (Info_BaseApps) obj;
		iv_appicon_item_appicon_dialogforappclicked.setImageBitmap(appInfo.m_Icon);
		tv_appname_item_appicon_dialogforappclicked.setText(appInfo.m_strLabel);
		tv_appdetail_appicon_dialogforappclicked.setText(appInfo.m_strDetail);
		if (isShowApplicable) {
			tv_apptry_dialogforapponclick.setVisibility(View.VISIBLE);
			viewDividerforapptry.setVisibility(View.VISIBLE);
		} else {
			tv_apptry_dialogforapponclick.setVisibility(View.GONE);
			viewDividerforapptry.setVisibility(View.GONE);
		}
		tv_install_dialogforapponclick
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onCustomDialogCallBack(appIntroduceOnClickIconDialog, 1);
					}
				});
		tv_apptry_dialogforapponclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCustomDialogCallBack(appIntroduceOnClickIconDialog, 2);
			}
		});
		tv_detail_dialogforapponclick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onCustomDialogCallBack(appIntroduceOnClickIconDialog, 3);
			}
		});
		appIntroduceOnClickIconDialog.setCanceledOnTouchOutside(true);
		return appIntroduceOnClickIconDialog;
	}

	/**
	 * 显示菜单对话框
	 */
	public Dialog showMenuDialog() {
		// Menu with three entries; each closes the dialog and then starts the launcher's settings
		// screen, the system settings or the feedback screen.
		if (mActivity == null) {
			return null;
		}
		DisplayMetrics dm = GetDisplayMetrics.getDm(mActivity);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialogonclickmenu, null);
		clickmenudialog = new Dialog(mActivity, R.style.selectorDialog);
		
		LinearLayout ll_clickmenudialog = (LinearLayout)view.findViewById(R.id.ll_clickmenudialog);
		TextView tv_menu_launcher_setting = (TextView) view.findViewById(R.id.tv_menu_launcher_setting);
		TextView tv_menu_system_setting = (TextView) view.findViewById(R.id.tv_menu_system_setting);
		TextView tv_menu_feedback = (TextView) view.findViewById(R.id.tv_menu_feedback);

		tv_menu_launcher_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickmenudialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(mActivity, SettingActivity.class);
				mActivity.startActivity(intent);
			}
		});

		tv_menu_system_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickmenudialog.dismiss();
				Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
				mActivity.startActivity(intent);
			}
		});

		tv_menu_feedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickmenudialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(mActivity, FeedBackActivity.class);
				mActivity.startActivity(intent);
			}
		});
		TranslateAnimation tranlateanimation = new TranslateAnimation(0, 0, dm.heightPixels / 3, 0);
		tranlateanimation.setDuration(400);
		ll_clickmenudialog.startAnimation(tranlateanimation);
		Window window = clickmenudialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// The y offset is a quarter plus a twelfth of the height: 480 + 160 = 640 for 1920.
		wl.y = dm.heightPixels / 4 + dm.heightPixels/12;
		wl.alpha = 1.0f;
		window.setAttributes(wl);

		clickmenudialog.setContentView(view);
		clickmenudialog.show();
		return clickmenudialog;
	}

	/**
	 * 显示默认选择dialog
	 */
	public Dialog showDialog(final String key, final CustomSettingViewItemForDefaultAppSetting thiscvifda_default_setting) {
		// Chooser for the app that should fill the default role named by key. Returns null when
		// there is no activity, no DeskDefaultSetup instance, or a null or empty candidate list;
		// otherwise shows the list and returns the dialog.
		if (mActivity == null) {
			return null;
		}
		if (DeskDefaultSetup.Instance() == null) {
			return null;
		}
		final List<SelfResoveInfo> resolveInfoList = DeskDefaultSetup.Instance().GetMaybeDefaultAppList(key);
		if (resolveInfoList == null || resolveInfoList.size() == 0) {
			return null;
		} else {
			final View view = LayoutInflater.from(mActivity).inflate(R.layout.layout_default_app_dialog, null);
			final TextView tv_bt_default_selector_setting = (TextView) view.findViewById(R.id.tv_bt_default_selector_setting);
			final TextView tv_tishi_for_default_selector_app = (TextView)view.findViewById(R.id.tv_tishi_for_default_selector_app);
			RelativeLayout rl_default_app = (RelativeLayout) view.findViewById(R.id.rl_default_app);
			// Colours characters 2 to 10 and 12 to 20 of the layout's hint text;
			// SpannableString.setSpan throws IndexOutOfBoundsException if that text is shorter
			// than 20 characters.
			String tishi = tv_tishi_for_default_selector_app.getText().toString();
			if(tishi != null){
				SpannableString spanBuilder = new SpannableString(tishi);
				spanBuilder.setSpan(new ForegroundColorSpan(0xff70c6e0), 2, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spanBuilder.setSpan(new ForegroundColorSpan(0xff70c6e0), 12, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				tv_tishi_for_default_selector_app.setText(spanBuilder);
			}
			
			// Each opening resets the remember-choice flag to false and shows the unselected
			// background, so the toggle always starts off.
			ConfigManager.Instance().setValue(ConfigConstant.KEY_ISDEFAULTSELECTORAPPBUTTONON, false);
			tv_bt_default_selector_setting.setBackgroundResource(R.drawable.default_app_unselector);
			// A tap on the row flips the stored flag, swaps the background and shows the hint only
			// while the flag is on. The flag is read back from ConfigManager on every tap rather
			// than kept in a field.
			rl_default_app.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					boolean isdefaultSelectorAppButtonOn = (Boolean)ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_ISDEFAULTSELECTORAPPBUTTONON, false);
					if(isdefaultSelectorAppButtonOn){
						tv_bt_default_selector_setting.setBackgroundResource(R.drawable.default_app_unselector);
						ConfigManager.Instance().setValue(ConfigConstant.KEY_ISDEFAULTSELECTORAPPBUTTONON, false);
						tv_tishi_for_default_selector_app.setVisibility(View.GONE);
					}else{
						tv_bt_default_selector_setting.setBackgroundResource(R.drawable.default_app_selector);
						ConfigManager.Instance().setValue(ConfigConstant.KEY_ISDEFAULTSELECTORAPPBUTTONON, true);
						tv_tishi_for_default_selector_app.setVisibility(View.VISIBLE);
					}
				}
			});
			// Kept in the static field so that setOnkeyHome and the item listener can dismiss it.
			selectorDialog = new Dialog(mActivity, R.style.selectorDialog);
			selectorDialog.setContentView(view);
			SelectorAdapter adapter = null;
			// The adapter renders the same resolveInfoList that the item listener indexes by
			// position, so list positions match entries.
			adapter = new SelectorAdapter(mActivity, resolveInfoList, mActivity);
			ListView listView = (ListView) view.findViewById(R.id.lv_default_app);
			listView.setDividerHeight(0); 
			DisplayMetrics dm = GetDisplayMetrics.getDm(mActivity);
			
			LinearLayout.LayoutParams listView_params = (LinearLayout.LayoutParams)listView.getLayoutParams();
			listView_params.width = dm.widthPixels*9/10;
			// More than five candidates caps the list at half the screen height (960 for 1920);
			// with five or fewer, the layout's own height stays.
			if(resolveInfoList.size() > 5){
				listView_params.height =(int)(dm.heightPixels*0.5);
			}

			// A tap launches the chosen app whether or not the flag is on; only with the flag on
			// is the choice saved and the settings row updated.
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				private Intent temp_intent;
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ComponentName componentName = null;
					componentName = new ComponentName(
							resolveInfoList.get(position).mstrPakageID,
							resolveInfoList.get(position).mstrClassname);
					// GetIntent combines the chosen component with the role key; the result serves
					// both the launch and the package comparison below.
					temp_intent = DeskDefaultSetup.Instance().GetIntent(componentName,key);
					boolean isdefaultSelectorAppButtonOn_onclick = (Boolean)ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_ISDEFAULTSELECTORAPPBUTTONON, false);
					if(isdefaultSelectorAppButtonOn_onclick){
						// For the telephone and contact roles, if AllAppsList holds a cached
						// intent for the same package (compared ignoring case), that cached intent
						// is launched in place of the built one.
						if (key.equalsIgnoreCase("com.qs.default.telephone")) {
							if(AllAppsList.sTelIntent != null && temp_intent.getComponent().getPackageName()
									.equalsIgnoreCase(AllAppsList.sTelIntent.getComponent().getPackageName())){
								mActivity.startActivity(AllAppsList.sTelIntent);
							}else{
								mActivity.startActivity(temp_intent);
							}
						}else if(key.equalsIgnoreCase("com.qs.default.contract")){
							if(AllAppsList.sContractIntent != null && temp_intent.getComponent().getPackageName()
									.equalsIgnoreCase(AllAppsList.sContractIntent.getComponent().getPackageName())){
								mActivity.startActivity(AllAppsList.sContractIntent);
							}else{
								mActivity.startActivity(temp_intent);
							}
						}else{
							mActivity.startActivity(temp_intent);
						}
	
						// Stored under the role key as package and class joined by a bar, e.g.
						// "p.q|p.q.Main".
						String mstrConfigValue = resolveInfoList.get(position).mstrPakageID + "|" + resolveInfoList.get(position).mstrClassname;
						// write file to  config
						ConfigManager.Instance().setValue(key, mstrConfigValue);
	
						// With no settings row to refresh, the dialog is dismissed and the method
						// returns early.
						if(thiscvifda_default_setting == null){
							selectorDialog.dismiss();
							return;
						}
						// Switches the row from showing only its button to showing the chosen
						// app's name.
						thiscvifda_default_setting.setOnlyButtonVisiable(false);
						thiscvifda_default_setting.setAppName(resolveInfoList.get(position).mstrName);
						
					}else{
						if (key.equalsIgnoreCase("com.qs.default.telephone")) {
							if(AllAppsList.sTelIntent != null && temp_intent.getComponent().getPackageName()
									.equalsIgnoreCase(AllAppsList.sTelIntent.getComponent().getPackageName())){
								mActivity.startActivity(AllAppsList.sTelIntent);
							}else{
								mActivity.startActivity(temp_intent);
							}
						}else if(key.equalsIgnoreCase("com.qs.default.contract")){
							if(AllAppsList.sContractIntent != null && temp_intent.getComponent().getPackageName()
									.equalsIgnoreCase(AllAppsList.sContractIntent.getComponent().getPackageName())){
								mActivity.startActivity(AllAppsList.sContractIntent);
							}else{
								mActivity.startActivity(temp_intent);
							}
						}else{
							mActivity.startActivity(temp_intent);
						}
					}
					// Reached in every case except the early return above, so any tap closes the
					// chooser.
					selectorDialog.dismiss();
				}
			});
			listView.setAdapter(adapter);
			selectorDialog.show();
			selectorDialog.setCanceledOnTouchOutside(true); // true
															// 是点击外面才退出，否则不退出
			return selectorDialog;
		}
	}

	@Override
	public void onCustomDialogCallBack(DialogInterface dialog, int which) {		
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		// Only cleanup-progress events are handled. A miNetError of -1 posts message 2 after 200
		// ms. Any other value casts aoResult to CleanDesktopProgressResult, stamps curTime and
		// posts its progress as message 0 one second later. Views are touched only through handler
		// messages, whatever thread delivers the event.
		if (aiType == IDSManager.DS_TYPE.E_DS_CLEANDESKTOPPROGRESS) {
			if(aoResult.miNetError == -1){
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessageDelayed(msg, 200);
			}else{
				curTime = System.currentTimeMillis();
				cleanDesktopProgressResult = (CleanDesktopProgressResult) aoResult;
				int mProgress = cleanDesktopProgressResult.miProgress;
				Message msg = new Message();
				msg.what = 0;
				msg.obj = mProgress;
				handler.sendMessageDelayed(msg, 1000);
			}
		}
	}
	
	
	/**
	 * 在线更新Launcher
	 */
	public Dialog showCheckLuancherVersion(String oldVersion, String newVersion, List<Object> versionPointList, final String apkPath) {
		// Update prompt showing the old and new versions and a list of change points. Skip just
		// closes it; install closes it and, when apkPath is not null, hands the file to
		// installNewLauncher.
		if (mActivity == null) {
			return null;
		}
		if (DeskDefaultSetup.Instance() == null) {
			return null;
		}

		View view = LayoutInflater.from(mActivity).inflate(R.layout.dialogforlaunchercheckversion, null);
		checkVersionDialog = new Dialog(mActivity, R.style.selectorDialog);
		
		checkVersionDialog.setContentView(view);
		checkVersionDialog.show();
		checkVersionDialog.setCanceledOnTouchOutside(true);
		TextView tv_appname_launcher_checkversion = (TextView)view.findViewById(R.id.tv_appname_launcher_checkversion);
		TextView tv_appdetail_launcher_checkversion = (TextView)view.findViewById(R.id.tv_appdetail_launcher_checkversion);
		TextView tv_skip_install = (TextView)view.findViewById(R.id.tv_skip_install);
		TextView tv_install_new_launcher = (TextView)view.findViewById(R.id.tv_install_new_launcher);

		tv_skip_install.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVersionDialog.dismiss();
			}
		});
		tv_install_new_launcher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkVersionDialog.dismiss();
				if(apkPath != null){
					installNewLauncher(apkPath);
				}
			}
		});
		// Colours the single character at index 5 of the formatted text; a text shorter than 6
		// characters would make setSpan throw.
		String tishi = mActivity.getResources().getString(R.string.launcher_version, oldVersion);
		if(tishi != null){
			SpannableString spanBuilder = new SpannableString(tishi);
			spanBuilder.setSpan(new ForegroundColorSpan(0xff676767), 5, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tv_appname_launcher_checkversion.setText(spanBuilder);
		}
		tv_appdetail_launcher_checkversion.setText(mActivity.getResources().getString(R.string.launcher_check_version, oldVersion, newVersion));
		
		ListView lv_launcher_new_point = (ListView) view.findViewById(R.id.lv_launcher_new_point);
		// The change-point list is for display only: not clickable, no dividers, and a cache
		// colour hint of 0.
		lv_launcher_new_point.setClickable(false);
		lv_launcher_new_point.setDividerHeight(0); 
	    lv_launcher_new_point.setCacheColorHint(0);
		LauncherNerVersionPointAdapter adapter = new LauncherNerVersionPointAdapter(mActivity, versionPointList, mActivity);
		lv_launcher_new_point.setAdapter(adapter);
		DisplayMetrics dm = GetDisplayMetrics.getDm(mActivity);
		LinearLayout.LayoutParams listView_params = (LinearLayout.LayoutParams)lv_launcher_new_point.getLayoutParams();
		listView_params.width = dm.widthPixels*9/10;
		// The list takes nine tenths of the width and 30% of the height: 972 by 576 on a 1080 by
		// 1920 screen.
		listView_params.height =(int)(dm.heightPixels*0.3);
		return checkVersionDialog;
	}
	
	/**
	 * Starts a VIEW intent for the file with the APK MIME type, which the platform routes to its
	 * package installer.
	 */
	private void installNewLauncher(String apkPath) {
		//安装更新的apk
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		mActivity.startActivity(intent);
	}
	
}
