/*
 * Shows a download settings screen with four toggles: all networks, ggg, gggg and wifi, each
 * stored as a boolean in ConfigManager. initView copies each stored flag into its row, with true
 * as the default. onClick flips the tapped row and writes the new value, and keeps the
 * all-networks row consistent with the ggg and wifi rows. DSManager is told after each change to
 * those three rows. ConfigManager must be initialised before initView reads from it.
 */
package com.qs.launcher.setting;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;

import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.R;

public class DownloadSettingActivity extends BaseActivityForSetting {

	private RelativeLayout rl_activity_download_setting_setting_back;
	private CustomSettingViewItemUnicon all_net_download_activity_setting_download;
	private CustomSettingViewItemUnicon ggg_download_activity_setting_download;
	private CustomSettingViewItemUnicon gggg_download_activity_setting_download;
	private CustomSettingViewItemUnicon wifi_download_activity_setting_download;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_setting_download);

		// Must come before initView, which reads the stored flags.
		ConfigManager.Instance().init(this);
		initView();

		setListener();

	}

	private void setListener() {

		// The activity is the listener for every row, and onClick tells them apart by view id.
		rl_activity_download_setting_setting_back.setOnClickListener(this);
		all_net_download_activity_setting_download.setOnClickListener(this);
		ggg_download_activity_setting_download.setOnClickListener(this);
		gggg_download_activity_setting_download.setOnClickListener(this);
		wifi_download_activity_setting_download.setOnClickListener(this);
		
	}

	private void initView() {
		rl_activity_download_setting_setting_back = (RelativeLayout) findViewById(R.id.rl_activity_download_setting_setting_back);
		
		all_net_download_activity_setting_download = (CustomSettingViewItemUnicon) findViewById(R.id.all_net_download_activity_setting_download);
		ggg_download_activity_setting_download = (CustomSettingViewItemUnicon) findViewById(R.id.ggg_download_activity_setting_download);
		gggg_download_activity_setting_download = (CustomSettingViewItemUnicon) findViewById(R.id.gggg_download_activity_setting_download);
		wifi_download_activity_setting_download = (CustomSettingViewItemUnicon) findViewById(R.id.wifi_download_activity_setting_download);
		
		// A missing key falls back to true, so on first launch every toggle shows as on.
		boolean is_all_net_download = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_all_net_download", true);
		all_net_download_activity_setting_download.setButtonStatue(is_all_net_download);

		boolean is_ggg_download = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_ggg_download", true);
		ggg_download_activity_setting_download.setButtonStatue(is_ggg_download);

		boolean is_gggg_download = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_gggg_download", true);
		gggg_download_activity_setting_download.setButtonStatue(is_gggg_download);

		// The wifi flag is stored under "iswifi_download" with no underscore after "is", and every
		// read and write here uses that exact spelling.
		boolean is_wifi_download = (Boolean) ConfigManager.Instance().getValueFromConfigFile("iswifi_download", true);
		wifi_download_activity_setting_download.setButtonStatue(is_wifi_download);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_activity_download_setting_setting_back:
			
			finish();
			startActivityFinishedAnima();
			
			break;
		case R.id.all_net_download_activity_setting_download:
			
			// The current state is read from the row rather than from config; each branch writes
			// both, so the two stay in step.
			boolean is_all_net_download_temp = all_net_download_activity_setting_download.getButtonStatue();
			
			if(is_all_net_download_temp){
				
				all_net_download_activity_setting_download.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_all_net_download", false);				
				
				// Switching all networks off or on gives ggg and wifi the same value; the gggg row
				// is left unchanged.
				ggg_download_activity_setting_download.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_ggg_download", false);
				wifi_download_activity_setting_download.setButtonStatue(false);
				ConfigManager.Instance().setValue("iswifi_download", false);
			}else{
				all_net_download_activity_setting_download.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_all_net_download", true);			
				
				ggg_download_activity_setting_download.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_ggg_download", true);
				wifi_download_activity_setting_download.setButtonStatue(true);
				ConfigManager.Instance().setValue("iswifi_download", true);
			}
			// Both notifications are sent because this branch has just changed the wifi and ggg
			// flags.
			DSManager.Instance().DownChangeWifi();
			DSManager.Instance().DownChange2G();
			
			break;
		case R.id.ggg_download_activity_setting_download:
			
			boolean is_ggg_download_temp = ggg_download_activity_setting_download.getButtonStatue();
			if(is_ggg_download_temp){
				ggg_download_activity_setting_download.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_ggg_download", false);
			}else{
				ggg_download_activity_setting_download.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_ggg_download", true);
			}
			// All networks is on only when both ggg and wifi are on after the flip. Example: wifi
			// on and ggg was off, so ggg is now on and all networks turns on; if ggg was on, it is
			// now off and all networks turns off.
			if(wifi_download_activity_setting_download.isButtonOn() && !is_ggg_download_temp){
				all_net_download_activity_setting_download.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_all_net_download", true);
			}else{
				all_net_download_activity_setting_download.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_all_net_download", false);
			}
			// Only DownChange2G is called, since this branch changes just the ggg and all-networks
			// flags.
			DSManager.Instance().DownChange2G();
				
			break;
		case R.id.gggg_download_activity_setting_download:
			
			boolean is_gggg_download_temp = gggg_download_activity_setting_download.getButtonStatue();
			if(is_gggg_download_temp){
				gggg_download_activity_setting_download.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_gggg_download", false);
			}else{
				gggg_download_activity_setting_download.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_gggg_download", true);
			}
			
			// The gggg toggle is independent: it does not affect all networks and triggers no
			// DSManager call.
			break;
		case R.id.wifi_download_activity_setting_download:
			
			boolean iswifi_download_temp = wifi_download_activity_setting_download.getButtonStatue();
			if(iswifi_download_temp){
				wifi_download_activity_setting_download.setButtonStatue(false);
				ConfigManager.Instance().setValue("iswifi_download", false);
			}else{
				wifi_download_activity_setting_download.setButtonStatue(true);
				ConfigManager.Instance().setValue("iswifi_download", true);
			}
			// Same rule as the ggg case with the roles swapped: all networks turns on only if ggg
			// is on and wifi has just been switched on.
			if(ggg_download_activity_setting_download.isButtonOn() && !iswifi_download_temp){
				all_net_download_activity_setting_download.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_all_net_download", true);
			}else{
				all_net_download_activity_setting_download.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_all_net_download", false);
			}
			// Only the wifi side is notified here, the counterpart of DownChange2G in the ggg
			// case.
			DSManager.Instance().DownChangeWifi();
			
			break;
			
		}
		
	}
	private void startActivityFinishedAnima() {
		// activity 跳转动画
		overridePendingTransition(R.anim.activity_back_in,
				R.anim.activity_back_out);
	}

}
