/*
 * Runs the launcher's settings screen. Toggle rows are bound to values saved through
 * ConfigManager, other rows open sub-setting screens, and two full-screen overlays handle silent
 * install and default-launcher guidance. The screen also shows a count of apps with updates and
 * the state of the launcher's own update. onCreate registers this activity with DSManager for
 * APK-download and self-version-check messages, then builds the views. onStart refreshes the
 * launcher toggle, the update count and the self-update row from DSManager's cached
 * QSUpdateResult, and OnCallBack changes the same views as results arrive. Tapping the self-update
 * row requests a check, starts a download or opens the package installer, depending on that
 * result's flags.
 */
package com.qs.launcher.setting;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qs.launcher.BaseActivity;
import com.qs.launcher.ConfigManager.AlertDefaultSelectorAppDialog;
import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.ConfigManager.MIUIUtils;
import com.qs.launcher.DSManager.AppUpdateResult;
import com.qs.launcher.DSManager.DSDownResult;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.DSManager.QSUpdateResult;
import com.qs.launcher.R;
import com.qs.launcher.data.AppUpdateInfo;
import com.qs.launcher.data.SelfResoveInfo;
import com.qs.launcher.dataThing.DeskDefaultSetup;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 设置界面.
 */
public class SettingActivity extends BaseActivity implements
        View.OnClickListener, IDSCallBack {
    private static final String TAG = "SettingActivity";
    private RelativeLayout rl_activity_setting_update;
    /**
     * Badge whose text is the size of the deduplicated save_mo_AppUpdateList, not of the raw list;
     * it is set to GONE whenever no update entries are known or a callback reports a network
     * error.
     */
    private TextView tv_activity_setting_update_count;// 未升级软件数量
    private CustomSettingViewItemButton cvib_default_launcher;// 设置是否是默认启动器
    private TextView tv_activity_setting_silent_install;// 提示升级软件
    /**
     * Obtained in initView and resized in place from the screen width, so the layout picks up the
     * new size without calling setLayoutParams again.
     */
    private FrameLayout.LayoutParams tv_activity_setting_silent_install_params;// 提示升级软件大小适配对象
    private CustomSettingViewItemButton cvib_default_browser;// 设置是否是默认浏览器
    private CustomSettingViewItemButton cvib_slient_install;// 设置是否默认开启静默安装
    private CustomSettingViewItemButton cvib_unread_msg;// 设置是否显示未读消息
    private CustomSettingViewItemButton cvib_icon_name;// 设置是否默认显示图标下面的文字的设置按钮
    private CustomSettingViewItem csvt_download_setting;// 下载设置
    private CustomSettingViewItem csvt_serarch_setting;// 快捷搜索设置
    private CustomSettingViewItem csvt_quick_info;// 快捷资讯设置
    private CustomSettingViewItem csvt_feed_back_activity_setting;// 意见反馈
    private CustomSettingViewItem csvi_about;// 关于简单桌面
    private RelativeLayout default_launcher_big_bg;// 红色提示框
    private RelativeLayout.LayoutParams default_launcher_big_bg_params;//适配设备对象
    private TextView tv_default_launcher_title;
    private RelativeLayout.LayoutParams tv_default_launcher_title_params;
    private TextView tv_default_content_one;
    private TextView tv_default_content_two;
    /**
     * Silent-install overlay. onClick shows it, and it is hidden by tapping it or by Back in
     * onKeyDown.
     */
    private FrameLayout fl_setting_bg;// 设置界面的全屏背景
    /**
     * Default-launcher guidance overlay. It is shown only when the launcher toggle finds that this
     * launcher is not the default, and it is hidden by bt_start_setting or by Back.
     */
    private FrameLayout fl_default_launcher_bg;// 设置界面的全屏背景
    private Button bt_start_setting;// 设置默认启动器引导界面的按钮
    private RelativeLayout.LayoutParams bt_start_setting_params;//大小适配对象
    private DeskDefaultSetup deskDefaultSetup;// 默认应程序责类对象
    private HomeManager homeManager;
    /**
     * Raw update list taken from DSManager or from an E_DS_APPVERCHECK callback; it may hold
     * several entries with the same miKYID.
     */
    private ArrayList<AppUpdateInfo> mo_AppUpdateInfoList = new ArrayList<AppUpdateInfo>();// 更新里列表集合
    /**
     * Deduplicated copy rebuilt by getSavedAppUpdList; its size is the number the badge shows.
     */
    ArrayList<AppUpdateInfo> save_mo_AppUpdateList = new ArrayList<AppUpdateInfo>();// 更新里列表集合
    private AppUpdateResult appUpdRes;// 更新结果集合
    // 以下为 下载升级
    private ImageView iv_sign_check_version;
    private SettingTextViewTwo sv_activity_setting_check_version;
    private RelativeLayout rl_activity_setting_check_version;
    private ProgressBar pb_activity_setting_check_version;// 下载进度
    /**
     * Last download result received in OnCallBack. onClick reads it again, so a stopped or failed
     * download can be restarted from the self-update row.
     */
    private DSDownResult mDSDownResult;
    private ProgressBar pb_circle_setting_activity;// 圆圈下载进度
    private TextView tv_activity_setting_current_progress;// 当前下载进度
    private QSUpdateResult mQSUpdateResultOnCallback = new QSUpdateResult();
    /**
     * Cached self-update state fetched from DSManager in onStart. OnCallBack copies new check
     * results into this object and sets mbDownFinish when a download ends; onClick branches on its
     * flags.
     */
    private QSUpdateResult mQSUpdateResult;
    /**
     * Field initializer that refers to the activity itself; it serves as the Context for
     * HomeManager queries and toasts.
     */
    private Context mContext = SettingActivity.this;  
    /**
     * miNetError from the latest callback; 1 is handled as connected and any other value takes the
     * error branch.
     */
    private int netError;//是否连网
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_setting);
        homeManager = new HomeManager(this);
        // This and the next registration are undone in onDestroy. No listener is added for
        // E_DS_APPVERCHECK, although OnCallBack also handles that type.
        DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN,
                                                SettingActivity.this);// 下载软件
        DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_QSVERCHECK,
                                                SettingActivity.this);// 升级简单桌面
        ConfigManager.Instance().init(this);
        initView();
        setListener();
        setAppUpdCount();
    }
    /**
     * 设置升级软件显示的图片(数字)
     */
    public void setAppUpdCount() {
        // Runs from both onCreate and onStart, so it runs twice on first launch. With a cached
        // list holding ids 5, 5 and 8, the badge shows "2", because duplicates are counted once.
        mo_AppUpdateInfoList = DSManager.Instance().GetAppUpdateList();
        if (mo_AppUpdateInfoList != null && mo_AppUpdateInfoList.size() > 0) {
            getSavedAppUpdList();
            tv_activity_setting_update_count.setVisibility(View.VISIBLE);
            initTvCountBg();
            tv_activity_setting_update_count.setText(save_mo_AppUpdateList.size()
                    + "");
        } else {
            // With an empty or null list, a new check is requested, with this activity as
            // callback, only when GetHasUpdate is false. Either way the badge stays hidden until a
            // result arrives.
            if (!DSManager.Instance().GetHasUpdate()) {// 判断更新场景没有更新结束
                DSManager.Instance().AppUpdateCheck(this);
                tv_activity_setting_update_count.setVisibility(View.GONE);// 不显示更新个数
            } else {
                tv_activity_setting_update_count.setVisibility(View.GONE);// 不显示更新个数
            }
        }

    }
    /**
     * 大于9用椭圆背景，否则用圆圈背景
     */
    private void initTvCountBg() {
        // Reads the deduplicated size, so getSavedAppUpdList must run first. For example, 9
        // entries use the circle background and 12 use the oval.
        if (save_mo_AppUpdateList.size() < 10) {
            tv_activity_setting_update_count
                    .setBackgroundResource(R.drawable.circle_bg);
        } else {
            tv_activity_setting_update_count
                    .setBackgroundResource(R.drawable.oval_bg);
        }
    }

    /**
     * Every listener is this activity, so every click goes through onClick and is told apart by
     * view id. The views must already be looked up, which initView does.
     */
    private void setListener() {
        rl_activity_setting_update.setOnClickListener(this);
        cvib_default_launcher.setOnClickListener(this);
        cvib_default_browser.setOnClickListener(this);
        cvib_slient_install.setOnClickListener(this);
        cvib_unread_msg.setOnClickListener(this);
        cvib_icon_name.setOnClickListener(this);
        csvt_download_setting.setOnClickListener(this);
        csvt_serarch_setting.setOnClickListener(this);
        csvt_quick_info.setOnClickListener(this);
        csvt_feed_back_activity_setting.setOnClickListener(this);
        csvi_about.setOnClickListener(this);
        fl_setting_bg.setOnClickListener(this);
        fl_default_launcher_bg.setOnClickListener(this);
        bt_start_setting.setOnClickListener(this);
    }
    /**
     * 初始化界面
     */
    private void initView() {
        // The screen width and height read here drive all size adaptation below.
        DisplayMetrics dm = new DisplayMetrics();// 屏幕尺寸信息
        getWindowManager().getDefaultDisplay().getMetrics(dm);// 获取窗口大小
        rl_activity_setting_update = (RelativeLayout) findViewById(R.id.rl_activity_setting_update);
        tv_activity_setting_update_count = (TextView) findViewById(R.id.tv_activity_setting_update_count);
        cvib_default_launcher = (CustomSettingViewItemButton) findViewById(R.id.cvib_default_launcher);
        cvib_default_browser = (CustomSettingViewItemButton) findViewById(R.id.cvib_default_browser);
        cvib_slient_install = (CustomSettingViewItemButton) findViewById(R.id.cvib_slient_install);
        cvib_unread_msg = (CustomSettingViewItemButton) findViewById(R.id.cvib_unread_msg);
        cvib_icon_name = (CustomSettingViewItemButton) findViewById(R.id.cvib_icon_name);
        csvt_download_setting = (CustomSettingViewItem) findViewById(R.id.csvt_download_setting);
        csvt_serarch_setting = (CustomSettingViewItem) findViewById(R.id.csvt_serarch_setting);
        csvt_quick_info = (CustomSettingViewItem) findViewById(R.id.csvt_quick_info);
        csvt_feed_back_activity_setting = (CustomSettingViewItem) findViewById(R.id.csvt_feed_back_activity_setting);
        csvi_about = (CustomSettingViewItem) findViewById(R.id.csvi_about);
        default_launcher_big_bg = (RelativeLayout) findViewById(R.id.default_launcher_big_bg);
        tv_default_launcher_title = (TextView) findViewById(R.id.tv_default_launcher_title);
        tv_default_content_one = (TextView) findViewById(R.id.tv_default_content_one);
        tv_default_content_two = (TextView) findViewById(R.id.tv_default_content_two);
        fl_setting_bg = (FrameLayout) findViewById(R.id.fl_setting_bg);
        fl_default_launcher_bg = (FrameLayout) findViewById(R.id.fl_default_launcher_bg);
        bt_start_setting = (Button) findViewById(R.id.bt_start_setting);
        tv_activity_setting_silent_install = (TextView) findViewById(R.id.tv_activity_setting_silent_install);
        // 提示升级软件对象大小适配
        tv_activity_setting_silent_install_params = (FrameLayout.LayoutParams) tv_activity_setting_silent_install
                .getLayoutParams();
        // Integer arithmetic: on a 1080-pixel-wide screen the hint becomes 810 wide and 540 high
        // (810 * 2 / 3).
        tv_activity_setting_silent_install_params.width = dm.widthPixels * 3 / 4;
        tv_activity_setting_silent_install_params.height = tv_activity_setting_silent_install_params.width * 2 / 3;

        // 大红框 大小适配
        default_launcher_big_bg_params = (RelativeLayout.LayoutParams) default_launcher_big_bg.getLayoutParams();
        // Square panel with a side of three quarters of the width, for example 540 by 540 on a
        // 720-pixel-wide screen.
        default_launcher_big_bg_params.width = dm.widthPixels * 3 / 4;
        default_launcher_big_bg_params.height = dm.widthPixels * 3 / 4;
        adapterFordefaultLanucherBg(dm);
        // The casts to Boolean rely on each stored value having the same type as its default. The
        // launcher value restored here is overridden at the end of initView by the live check in
        // initDefaultLauncherButton.
        boolean is_default_launcher_on = (Boolean) ConfigManager.Instance().getValueFromConfigFile("key_is_defaulr_launcher", false);// 默认不是开启的
        cvib_default_launcher.setButtonStatue(is_default_launcher_on);
        boolean is_default_browser_on = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_default_browser_on", false);// 默认不是开启的
        cvib_default_browser.setButtonStatue(is_default_browser_on);
        // Read under the key is_sclient_install_on. The silent-install click in onClick only shows
        // an overlay and writes no value.
        boolean is_slient_install_on = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_sclient_install_on", false);// 默认不是开启的
        cvib_slient_install.setButtonStatue(is_slient_install_on);
        // Unread-message and icon-name toggles default to on when nothing has been saved yet.
        boolean is_unread_msg_on = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_unread_msg_on", true);// 默认开启
        cvib_unread_msg.setButtonStatue(is_unread_msg_on);
        boolean is_icon_name_visiable_on = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_icon_name_visiable_on", true);// 默认开启
        cvib_icon_name.setButtonStatue(is_icon_name_visiable_on);
        CustomSettingViewItemForDefaultAppSetting cvifda_default_tel_setting, cvifda_default_sms_setting,
                cvifda_default_contact_setting, cvifda_default_browser_setting;
        cvifda_default_tel_setting = (CustomSettingViewItemForDefaultAppSetting) findViewById(R.id.cvifda_default_tel_setting);// 自定义默认电话设置控件
        cvifda_default_sms_setting = (CustomSettingViewItemForDefaultAppSetting) findViewById(R.id.cvifda_default_sms_setting);// 自定义默认短息设置控件
        cvifda_default_contact_setting = (CustomSettingViewItemForDefaultAppSetting) findViewById(R.id.cvifda_default_contact_setting);// 自定义默认联系人设置控件
        cvifda_default_browser_setting = (CustomSettingViewItemForDefaultAppSetting) findViewById(R.id.cvifda_default_browser_setting);// 自定义默认浏览器控件
        // Each of the four default-app rows gets the same three steps: fetch the candidate apps
        // for its key, attach the chooser-dialog opener, then decide what the row shows. If
        // Instance returns null, the rows are left unconfigured.
        deskDefaultSetup = DeskDefaultSetup.Instance();
        if (deskDefaultSetup != null) {
            List<SelfResoveInfo> ResolveInfoListForTel, ResolveInfoListForSms, ResolveInfoListForContanct, ResolveInfoListForBrowser;
            ResolveInfoListForTel = deskDefaultSetup.GetMaybeDefaultAppList("com.qs.default.telephone");
            setOnClickSetting(cvifda_default_tel_setting, "com.qs.default.telephone");// 设置监听事件
            logicForDefaultApp(cvifda_default_tel_setting, deskDefaultSetup, "com.qs.default.telephone", ResolveInfoListForTel);
            ResolveInfoListForSms = deskDefaultSetup.GetMaybeDefaultAppList("com.qs.default.message");
            setOnClickSetting(cvifda_default_sms_setting, "com.qs.default.message");// 设置监听事件
            logicForDefaultApp(cvifda_default_sms_setting, deskDefaultSetup, "com.qs.default.message", ResolveInfoListForSms);
            ResolveInfoListForContanct = deskDefaultSetup.GetMaybeDefaultAppList("com.qs.default.contract");
            setOnClickSetting(cvifda_default_contact_setting, "com.qs.default.contract");// 设置监听事件
            logicForDefaultApp(cvifda_default_contact_setting, deskDefaultSetup, "com.qs.default.contract", ResolveInfoListForContanct);
            ResolveInfoListForBrowser = deskDefaultSetup.GetMaybeDefaultAppList("com.qs.default.browser");
            setOnClickSetting(cvifda_default_browser_setting, "com.qs.default.browser");// 设置监听事件
            logicForDefaultApp(cvifda_default_browser_setting, deskDefaultSetup, "com.qs.default.browser", ResolveInfoListForBrowser);

        }

        // 升级简单桌面
        iv_sign_check_version = (ImageView) findViewById(R.id.iv_sign_check_version);
        sv_activity_setting_check_version = (SettingTextViewTwo) findViewById(R.id.sv_activity_setting_check_version);
        pb_activity_setting_check_version = (ProgressBar) findViewById(R.id.pb_activity_setting_check_version);
        pb_circle_setting_activity = (ProgressBar) findViewById(R.id.pb_circle_setting_activity);
        tv_activity_setting_current_progress = (TextView) findViewById(R.id.tv_activity_setting_current_progress);
        rl_activity_setting_check_version = (RelativeLayout) findViewById(R.id.rl_activity_setting_check_version);
        rl_activity_setting_check_version.setOnClickListener(this);
        // Runs last, so the live default-launcher answer from HomeManager wins over the saved
        // config value.
        initDefaultLauncherButton();
        

    }
    
    //初始化默认启动器按钮状态
    private void initDefaultLauncherButton() { 
    	
    	// Also called from onStart, so the toggle is corrected after the user returns from the
    	// system's home-app selection.
    	boolean isdefaultlauncher = homeManager.myLauncherIsDefaultLauncher(mContext);
		if (isdefaultlauncher) {
			cvib_default_launcher.setButtonStatue(true);
		}else{
			cvib_default_launcher.setButtonStatue(false);
		}
			
	}

    /**
     * Picks the row's display from the candidate count. With none (or null), only the button shows
     * and the name is blank. With exactly one, only its name shows and no choice is offered. With
     * several, the name shown is that of the first candidate that IsSelfDefaultApp accepts for the
     * key, for example the second of three browsers if that one is the default. If no candidate is
     * accepted, the button is shown.
     */
    private void logicForDefaultApp(CustomSettingViewItemForDefaultAppSetting cvifda_default_app_setting, DeskDefaultSetup deskDefaultSetup, String defaultAppKey,
            List<SelfResoveInfo> ResolveInfoList) {
        if (ResolveInfoList == null || ResolveInfoList.size() < 1) {
            cvifda_default_app_setting.setOnlyButtonVisiable(true);
            cvifda_default_app_setting.setAppName("");
        } else if (ResolveInfoList.size() == 1) {
            cvifda_default_app_setting.setOnlyNameVisiable();
            cvifda_default_app_setting.setAppName(ResolveInfoList.get(0).mstrName);
        } else {
            SelfResoveInfo info = null;
            for (SelfResoveInfo tempinfo : ResolveInfoList) {
                if (deskDefaultSetup.IsSelfDefaultApp(defaultAppKey, tempinfo)) {
                    info = tempinfo;
                    break;
                }
            }
            if (info != null) {
                cvifda_default_app_setting.setAppName(info.mstrName);
            } else {
                cvifda_default_app_setting.setOnlyButtonVisiable(true);
            }
        }
    }

    // 注册监听默认应用设置按钮操作
    private void setOnClickSetting(final CustomSettingViewItemForDefaultAppSetting thiscvifda_default_setting, final String defaultAppKey) {
        // The listener is attached to the row's tv_default_app_setting child, not to the row
        // itself. Each row's listener keeps its own defaultDialog, and a new one is created only
        // when none exists or the previous one is no longer showing, so repeated taps do not stack
        // dialogs.
        thiscvifda_default_setting.findViewById(R.id.tv_default_app_setting).setOnClickListener(new View.OnClickListener() {
            Dialog defaultDialog;

            @Override
            public void onClick(View v) {
                if (defaultDialog == null || defaultDialog.isShowing() == false) {
                    // The row is passed to showDialog along with the key; both dialog callbacks
                    // are left empty here.
                    defaultDialog = new AlertDefaultSelectorAppDialog(SettingActivity.this) {

                        public void onCustomDialogCallBack(DialogInterface dialog,
                                String isAppDefault, List<ResolveInfo> resolveInfoList) {
                        }

                        @Override
                        public void onCustomDialogCallBack(DialogInterface dialog, int which) {
                        }
                    }.showDialog(defaultAppKey,
                            thiscvifda_default_setting);
                }
            }
        });
    }

    /**
     * 自适应各种分辨率
     * 
     * @param dm
     */
    private void adapterFordefaultLanucherBg(DisplayMetrics dm) {
        // Only adapts screens with a density of 160–240 dpi that are at least 700 wide and 1024
        // high. Widths 700–719, and widths of 800 or more with heights below 1280, keep the
        // layout's sizes. TextView.setTextSize with a plain number uses sp units, and width / 23
        // is truncated first.
        if (dm.densityDpi >= 160 && dm.densityDpi <= 240 && dm.widthPixels >= 700
                && dm.heightPixels >= 1024) {// 良好区域
            if (dm.widthPixels >= 800) {// 超清分辨率
                if (dm.heightPixels >= 1280) {// 7 寸24

                    // At 800 by 1280 the text size is 34 (800 / 23) and the button becomes 480 by
                    // 68 (480 / 7).
                    tv_default_launcher_title.setTextSize(dm.widthPixels / 23);
                    tv_default_content_one.setTextSize(dm.widthPixels / 23);
                    tv_default_content_two.setTextSize(dm.widthPixels / 23);
                    bt_start_setting.setTextSize(dm.widthPixels / 23);

                    bt_start_setting_params = (RelativeLayout.LayoutParams) bt_start_setting
                            .getLayoutParams();
                    bt_start_setting_params.width = dm.widthPixels * 3 / 5;
                    bt_start_setting_params.height = bt_start_setting_params.width / 7;
                } else {// 10寸
                    int heightPixels = dm.heightPixels;
                }

            } else if (dm.widthPixels >= 720 && dm.widthPixels < 800) {// 序章分辨率
                // At a width of 720 the text size is 31 and the button becomes 432 by 72, using a
                // 1/6 height ratio instead of 1/7.
                tv_default_launcher_title.setTextSize(dm.widthPixels / 23);
                tv_default_content_one.setTextSize(dm.widthPixels / 23);
                tv_default_content_two.setTextSize(dm.widthPixels / 23);
                bt_start_setting.setTextSize(dm.widthPixels / 23);
                bt_start_setting_params = (RelativeLayout.LayoutParams) bt_start_setting
                        .getLayoutParams();
                bt_start_setting_params.width = dm.widthPixels * 3 / 5;
                bt_start_setting_params.height = bt_start_setting_params.width / 6;

            }
        }

    }

   

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_activity_setting_update:// 软件升级
                // Each sub-screen launch calls statActivityAnima right after startActivity,
                // because overridePendingTransition only affects the transition that was just
                // started.
                Intent intent = new Intent();
                intent.setClass(SettingActivity.this, AppUpdateActivity.class);// 跳到软件升级界面
                startActivity(intent);
                statActivityAnima();
                break;
            case R.id.csvt_download_setting:// 下载设置
                Intent intent_download_setting = new Intent();
                intent_download_setting.setClass(SettingActivity.this, DownloadSettingActivity.class);// 下载设置
                startActivity(intent_download_setting);
                statActivityAnima();
                break;
            case R.id.csvt_serarch_setting:// 快速搜索设置
                Intent intent_serarch_setting = new Intent();
                intent_serarch_setting.setClass(SettingActivity.this, SearchSettingActivity.class);// 快速搜索设置
                startActivity(intent_serarch_setting);
                statActivityAnima();
                break;
            case R.id.cvib_default_launcher:// 设置默认启动器
            	// When isMIUI is true this click does nothing. Otherwise, if this launcher is
            	// already the default, it shows a toast, sets the toggle on, saves true and
            	// returns. If not, it sets the toggle off, saves false and shows the guidance
            	// overlay; the actual switch starts from bt_start_setting.
            	if(!MIUIUtils.isMIUI() ){
            		if(homeManager != null){
            			if(homeManager.myLauncherIsDefaultLauncher(mContext)){
            				Toast.makeText(mContext, "简单桌面已是默认桌面,无需再设!", Toast.LENGTH_SHORT).show();
            				cvib_default_launcher.setButtonStatue(true);
                            ConfigManager.Instance().setValue("key_is_defaulr_launcher", true);  //保存配置
            				return;
            			}
            			cvib_default_launcher.setButtonStatue(false);
                        fl_default_launcher_bg.setVisibility(View.VISIBLE);
                        ConfigManager.Instance().setValue("key_is_defaulr_launcher", false);
            		}
            	}
                break;
            case R.id.cvib_default_browser:// 设置默认浏览器
                // Flips the toggle and saves the new state. The unread-message and icon-name cases
                // below follow the same pattern with their own keys.
                boolean is_default_browser_on_temp = cvib_default_browser.getButtonStatue();
                if (is_default_browser_on_temp) {
                    cvib_default_browser.setButtonStatue(false);
                    ConfigManager.Instance().setValue("is_default_browser_on", false);  //保存配置

                } else {
                    cvib_default_browser.setButtonStatue(true);
                    ConfigManager.Instance().setValue("is_default_browser_on", true);// 保存配置                                   
                }
                break;
            case R.id.csvt_quick_info:// 快捷资讯
                Intent intent_quick_info = new Intent();
                intent_quick_info.setClass(SettingActivity.this, QuickInfoActivity.class);// 快捷资讯
                startActivity(intent_quick_info);
                statActivityAnima();
                break;
            case R.id.cvib_slient_install:// 设置静默安装
            	//点击静默安装，弹出选择框，
            	
                fl_setting_bg.setVisibility(View.VISIBLE);
                fl_setting_bg.setFocusable(true);
                fl_setting_bg.setClickable(true);
                break;
            case R.id.cvib_unread_msg:// 设置未读消息提示
                boolean is_unread_msg_on_temp = cvib_unread_msg.getButtonStatue();
                if (is_unread_msg_on_temp) {
                    cvib_unread_msg.setButtonStatue(false);
                    ConfigManager.Instance().setValue("is_unread_msg_on", false);  

                } else {
                    cvib_unread_msg.setButtonStatue(true);
                    ConfigManager.Instance().setValue("is_unread_msg_on", true);  
                }
                break;
            case R.id.cvib_icon_name:// 设置图标专拦
                boolean is_icon_name_visiable_on_temp = cvib_icon_name.getButtonStatue();
                if (is_icon_name_visiable_on_temp) {
                    cvib_icon_name.setButtonStatue(false);
                    ConfigManager.Instance().setValue("is_icon_name_visiable_on", false);  

                } else {
                    cvib_icon_name.setButtonStatue(true);
                    ConfigManager.Instance().setValue("is_icon_name_visiable_on", true);  
                }

                break;
            case R.id.csvi_about:// 关于设置界面
                Intent intent_about_setting = new Intent();
                intent_about_setting.setClass(SettingActivity.this, AboutSettingActivity.class);
                startActivity(intent_about_setting);
                statActivityAnima();
                break;
            case R.id.csvt_feed_back_activity_setting:// 反馈
                Intent intent_feed_back = new Intent();
                intent_feed_back.setClass(SettingActivity.this, FeedBackActivity.class);
                startActivity(intent_feed_back);
                statActivityAnima();
                break;
            case R.id.rl_activity_setting_check_version://简单桌面软件升级
            	// Asks for a version check, with this as callback, when no update is known. If an
            	// update is known and already downloaded, the local APK is handed to the installer
            	// and this screen closes; if not yet downloaded, DownQS starts the download.
            	if(!mQSUpdateResult.mbHasUpdate){
            		DSManager.Instance().SelfUpdateCheck(this);
            	}
                if(mQSUpdateResult != null && mQSUpdateResult.mbHasUpdate){//有更新有回调情况下默认使用回调数据
                    if(mQSUpdateResult.mbDownFinish){                
                        Intent intent_install =  new Intent();
                        intent_install.setAction(Intent.ACTION_VIEW);
                        intent_install.addCategory(Intent.CATEGORY_DEFAULT);
                        // ACTION_VIEW with the package-archive MIME type opens the system
                        // installer for the downloaded file.
                        intent_install.setDataAndType(Uri.fromFile(new File(mQSUpdateResult.mstrLocalFile)), "application/vnd.android.package-archive");
                        startActivity(intent_install);                   
                        finish();           
                    }else{
                        DSManager.Instance().DownQS();//下载软件 
                    }
                }
                
                // Only results with miAPKType 1 are examined. Of the download states, only stop
                // (3) and error (4) act, by calling DownQS again; the others only log.
                if(mDSDownResult != null && mDSDownResult.miAPKType == 1){
                    Log.i(TAG,""+mDSDownResult.miProgress);  
                    switch(mDSDownResult.miDownType){
                    case 0:  // download start
                      
                        Log.i(TAG,"");  
                        break;
                    case 1:  // download progress
                        Log.i(TAG,"");   
                        break;
                    case 2:  // download finish
                        
                        Log.i(TAG,"");                   
                        break;
                    case 3:  // download stop
                        DSManager.Instance().DownQS();
                        Log.i(TAG,"");
                        break;
                    case 4:  // download error
                        DSManager.Instance().DownQS();
                    
                        break;
                    case 6:  // download prepare
                        Log.i(TAG,"");
                        break;
                     }               
                }
            	break;
            case R.id.fl_setting_bg:
                fl_setting_bg.setVisibility(View.GONE);
                break;

            case R.id.bt_start_setting:// 开启设置
                fl_default_launcher_bg.setVisibility(View.GONE);
                // Hides the guidance overlay first. If HomeManager reports a current default home,
                // removeDefaultHome is called with this class; otherwise switchHome is called.
                if(homeManager.queryDefaultHome() != null){
                	homeManager.removeDefaultHome(mContext, SettingActivity.class);
                }else{
                	homeManager.switchHome(mContext);
                }
                break;

            default:
                break;
        }
    }
    private void statActivityAnima() {
        // Applies the enter animations to the screen transition that startActivity just began.
        this.overridePendingTransition(R.anim.activity_enter_in, R.anim.activity_enter_out);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean is_key_present = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fl_setting_bg.getVisibility() == View.VISIBLE) {
                fl_setting_bg.setVisibility(View.GONE);
                return is_key_present;

            } else if (fl_default_launcher_bg.getVisibility() == View.VISIBLE) {
                fl_default_launcher_bg.setVisibility(View.GONE);
                return is_key_present;
            }
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) finish();
        is_key_present = super.onKeyDown(keyCode, event);
        return is_key_present;
    }
    @Override
    public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
        Log.d(TAG, "");        
        // Checked before the type. A miNetError other than 1 on any result type hides the badge,
        // sets the check-error title, resets the icon and hides the spinner, and nothing
        // type-specific runs.
        netError = aoResult.miNetError;
        if(netError != 1){//没连上网络，给出提示
            Log.d(TAG, "NetError:"+aoResult.miNetError);
                tv_activity_setting_update_count.setVisibility(View.GONE);// 不显示更新个数 
                sv_activity_setting_check_version.setTitle(getResources().getString(R.string.qs_check_error));
                iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
                pb_circle_setting_activity.setVisibility(View.INVISIBLE);                   
        }else{
            Log.d(TAG, "aiType=" + aiType);
            switch (aiType) {
                case E_DS_APPVERCHECK:
                    // A non-empty list replaces the raw list, and the deduplicated list is rebuilt
                    // before initTvCountBg reads its size.
                    appUpdRes = (AppUpdateResult) aoResult;
                    if (appUpdRes != null && appUpdRes.moAppUpdateList.size() > 0) {
                        mo_AppUpdateInfoList = appUpdRes.moAppUpdateList;
                        getSavedAppUpdList();
                        initTvCountBg();
                        tv_activity_setting_update_count.setVisibility(View.VISIBLE);
                        tv_activity_setting_update_count.setText(save_mo_AppUpdateList.size() + "");

                    } else {
                        tv_activity_setting_update_count.setVisibility(View.GONE);// 不显示更新个数
                        Log.d(TAG, "" + appUpdRes.moAppUpdateList.size());
                    }
                    break;
                case E_DS_QSVERCHECK:// 简单桌面更新
                	Log.i(TAG,"");
                	// The checking title is a placeholder that the branches below replace.
                	sv_activity_setting_check_version.setTitle(getResources().getString(R.string.chencking_qs_version));
                    QSUpdateResult result = (QSUpdateResult) aoResult;
                    // Copies into the object fetched in onStart, so this relies on onStart having
                    // run. The copy lets a later tap on the row see the new flags.
                    mQSUpdateResult.Copy((QSUpdateResult) aoResult);// 给同步的集合赋值
                    if(netError != 1){
                        pb_circle_setting_activity.setVisibility(View.INVISIBLE);
                        sv_activity_setting_check_version.setTitle(getResources().getString(R.string.qs_check_error));//版本和加载进度问题
                         iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);                           
                    }else{
                        if(mQSUpdateResult != null){ 
                            if(mQSUpdateResult.mbHasUpdate == false){
                                sv_activity_setting_check_version.setTitle(getResources().getString(R.string.no_need_upd_qs_version));    
                                pb_circle_setting_activity.setVisibility(View.INVISIBLE);
                                iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
                            }else{
                                // Once a download is finished, this callback opens the installer
                                // itself and closes the screen, without waiting for a tap.
                                if(mQSUpdateResult.mbDownFinish){
                                    sv_activity_setting_check_version.setTitle(getResources().getString(R.string.qs_version_complete_install));
                                    iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version_new);
                                    Intent intent =  new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.setDataAndType(Uri.fromFile(new File(mQSUpdateResult.mstrLocalFile)), "application/vnd.android.package-archive");
                                    startActivity(intent);                   
                                    finish();
                                }else{ 
                                    if(mQSUpdateResult.mbIsDowning){
                                        sv_activity_setting_check_version.setTitle(getString(R.string.downloading_qs));    
                                        iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);                                       
                                    }else{
                                        // The find_new_version string is formatted with the new
                                        // version number, mstrVer.
                                        sv_activity_setting_check_version.setTitle(getString(R.string.find_new_version,mQSUpdateResult.mstrVer));    
                                        iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version); 
                                        pb_circle_setting_activity.setVisibility(View.INVISIBLE);
                                    }   
                                    
                                }                              
                            }                                      
                        }
                    }                                    
                    break;
                case E_DS_APK_DOWN://简单桌面下载更新
                    // Events whose miAPKType is not 1 are ignored. For the rest, the spinner is
                    // hidden on every event, and each state sets the title, percent text and
                    // progress bar to match.
                    mDSDownResult = (DSDownResult) aoResult;
                    if(mDSDownResult != null && mDSDownResult.miAPKType == 1){
                        Log.i(TAG,""+mDSDownResult.miProgress);  
                        pb_circle_setting_activity.setVisibility(View.INVISIBLE);
                        switch(mDSDownResult.miDownType){
                        case 0:  // download start
                            // Start and progress states replace the title with the percent text
                            // and bar; only the progress state also moves the bar to miProgress.
                            sv_activity_setting_check_version.setVisibility(View.GONE);
                            tv_activity_setting_current_progress.setVisibility(View.VISIBLE);
                            pb_activity_setting_check_version.setVisibility(View.VISIBLE);
                            tv_activity_setting_current_progress.setText(getString(R.string.current_progress,mDSDownResult.miProgress));
                            iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
                            break;
                        case 1:  // download progress
                            sv_activity_setting_check_version.setVisibility(View.GONE);
                            tv_activity_setting_current_progress.setVisibility(View.VISIBLE);
                            pb_activity_setting_check_version.setVisibility(View.VISIBLE);
                            tv_activity_setting_current_progress.setText(getString(R.string.current_progress,mDSDownResult.miProgress));
                            pb_activity_setting_check_version.setProgress(mDSDownResult.miProgress); 
                            iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
                            break;
                        case 2:  // download finish
                            sv_activity_setting_check_version.setVisibility(View.VISIBLE);
                            tv_activity_setting_current_progress.setVisibility(View.GONE);
                            pb_activity_setting_check_version.setVisibility(View.GONE);                        
                            sv_activity_setting_check_version.setTitle(getResources().getString(R.string.qs_version_complete_install));
                            iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version_new);   
                            // Marks the download finished in the cached result, so the next tap on
                            // the row opens the installer instead of downloading again.
                            rl_activity_setting_check_version.setClickable(true);   
                            mQSUpdateResult.mbDownFinish = true;
                            break;
                        case 3:  // download stop
                            Log.i(TAG,"");
                            sv_activity_setting_check_version.setVisibility(View.VISIBLE);
                            tv_activity_setting_current_progress.setVisibility(View.GONE);
                            pb_activity_setting_check_version.setVisibility(View.GONE);
                            sv_activity_setting_check_version.setTitle(getString(R.string.qs_download_stop));   
                            iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);  
                            break;
                        case 4:  // download error
                            sv_activity_setting_check_version.setVisibility(View.VISIBLE);
                            tv_activity_setting_current_progress.setVisibility(View.GONE);
                            pb_activity_setting_check_version.setVisibility(View.GONE);
                            sv_activity_setting_check_version.setTitle(getString(R.string.qs_download_error));   
                            iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);  
                            break;
                        case 5:  // downloading,only for qstar update
                            Log.i(TAG,"");
                            sv_activity_setting_check_version.setVisibility(View.VISIBLE);
                            tv_activity_setting_current_progress.setVisibility(View.GONE);
                            pb_activity_setting_check_version.setVisibility(View.GONE);
                            sv_activity_setting_check_version.setTitle(getString(R.string.downloading_qs));    
                            iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
                            break;
                        case 6:  // download prepare
                            sv_activity_setting_check_version.setVisibility(View.VISIBLE);
                            tv_activity_setting_current_progress.setVisibility(View.GONE);
                            pb_activity_setting_check_version.setVisibility(View.GONE);
                            sv_activity_setting_check_version.setTitle(getResources().getString(R.string.please_wait));
                            iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);                              
                            break;
                         }    
                    }
                         
                    break;
                default:
                    break;
            }
        }
    }   
    @Override
    protected void onStart() {
        super.onStart();
        initDefaultLauncherButton();
        setAppUpdCount();
        mQSUpdateResult = DSManager.Instance().GetQSUpdateResult();
        int miNetErroronCreate = mQSUpdateResult.miNetError;
        if(miNetErroronCreate != 1){//没连上网络
                // When not connected, the title shows the installed version from GetQSVersion
                // instead of a check result, and both progress views are hidden.
                sv_activity_setting_check_version.setTitle(getString(R.string.check_version_update,DSManager.Instance().GetQSVersion()));//版本和加载进度问题                
                pb_activity_setting_check_version.setVisibility(View.GONE);
                pb_circle_setting_activity.setVisibility(View.INVISIBLE);
                iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);           
        }else{//连上了网络
            if(mQSUpdateResult != null){
                // Makes both fields refer to the same result object.
                mQSUpdateResultOnCallback = mQSUpdateResult;// 给全局的变量赋值
                if(mQSUpdateResult.mbHasUpdate == false){
                    iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
                    sv_activity_setting_check_version.setTitle(getResources().getString(R.string.no_need_upd_qs_version));  
                    pb_circle_setting_activity.setVisibility(View.INVISIBLE);
                }else{
                    if(mQSUpdateResult.mbDownFinish){
                        sv_activity_setting_check_version.setTitle(getResources().getString(R.string.qs_version_complete_install));
                        iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version_new);
                        pb_circle_setting_activity.setVisibility(View.INVISIBLE);
                    }else{                                  
                        if(mQSUpdateResult.mbIsDowning){
                            iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
                            sv_activity_setting_check_version.setTitle(getString(R.string.downloading_qs));
                            // Restores the title view and hides the percent views, because the
                            // download progress events switch them back as they arrive.
                            sv_activity_setting_check_version.setVisibility(View.VISIBLE);
                            tv_activity_setting_current_progress.setVisibility(View.GONE);
                            pb_activity_setting_check_version.setVisibility(View.GONE);
                            pb_circle_setting_activity.setVisibility(View.INVISIBLE);
                        }else{
                            pb_circle_setting_activity.setVisibility(View.INVISIBLE);
                            iv_sign_check_version.setBackgroundResource(R.drawable.ib_check_new_version);
                            sv_activity_setting_check_version.setTitle(getString(R.string.find_new_version, mQSUpdateResult.mstrVer));
                        }                  
                    }                              
                }              
            }           
        }
       
    }

    @Override
    protected void onDestroy() {
        // Removes exactly the two listeners added in onCreate, before the superclass teardown.
        DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
        DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_QSVERCHECK, this);
        super.onDestroy();
    }

    /**
     * 获取去重之后的数据集合
     */
    public void getSavedAppUpdList() {
        // Clearing first lets repeated calls from onStart and callbacks rebuild the list without
        // piling up entries. The first occurrence of each miKYID is kept: for ids 3, 7, 3 and 9
        // the result holds 3, 7 and 9. Callers make sure the raw list is non-null.
        save_mo_AppUpdateList.clear();
        int size = mo_AppUpdateInfoList.size();
        for (int i = 0; i < size; i++) {
            // 按 miKYID 判断是否已加入
            boolean exists = false;
            for (AppUpdateInfo savedInfo : save_mo_AppUpdateList) {
                // Comparing the string forms of both ids works the same whether miKYID is a
                // primitive or a boxed value.
                if (String.valueOf(savedInfo.miKYID).equals(String.valueOf(mo_AppUpdateInfoList.get(i).miKYID))) {
                    exists = true;
                    break;
                }
            }
            if (!exists) {
                // A new AppUpdateInfo filled through Copy is stored, not the raw list's own
                // object.
                AppUpdateInfo loInfo = new AppUpdateInfo();
                loInfo.Copy(mo_AppUpdateInfoList.get(i));
                save_mo_AppUpdateList.add(loInfo);
            }

        }
    }
}
