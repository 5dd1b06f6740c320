/*
 * Settings screen with five on/off switches, each tied to a boolean key in the ConfigManager
 * config file. onCreate inflates the layout, initView binds the views and sets each switch from
 * its stored value, and setListener then sends every click to onClick on the activity itself. A
 * click flips one switch and writes its new state under the same key that initView reads, so the
 * screen and the stored file stay in step. The back row closes the screen with a custom exit
 * animation.
 */
package com.qs.launcher.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.R;

public class SearchSettingActivity extends BaseActivityForSetting {
	/**
	 * Each switch is stored under the config key made by putting is_ in front of its field name,
	 * for example is_cvib_search_music.
	 */
	private CustomSettingViewItemButton cvib_search_music;
	private CustomSettingViewItemButton cvib_search_sms;
	private CustomSettingViewItemButton cvib_search_contact;
	private CustomSettingViewItemButton cvib_search_video;
	private CustomSettingViewItemUnicon search_net_app_activity_setting_search;

	/**
	 * These are filled from the config file in initView and read only there, to set the widgets.
	 * onClick reads the live widget state instead, so clicks never update these fields.
	 */
	private boolean is_cvib_search_music;
	private boolean is_cvib_search_sms;
	private boolean is_cvib_search_contact;
	private boolean is_cvib_search_video;
	private RelativeLayout rl_activity_search_setting_setting_back;
	private boolean is_search_net_app_activity_setting_search;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_search);

		// initView must run before setListener, because setListener calls setOnClickListener on
		// the fields that initView assigns. In the other order those calls would hit null fields.
		initView();

		setListener();
	}

	private void setListener() {
		rl_activity_search_setting_setting_back.setOnClickListener(this);
		cvib_search_music.setOnClickListener(this);
		cvib_search_sms.setOnClickListener(this);
		cvib_search_contact.setOnClickListener(this);
		cvib_search_video.setOnClickListener(this);
		search_net_app_activity_setting_search.setOnClickListener(this);

	}

	private void initView() {

		rl_activity_search_setting_setting_back = (RelativeLayout) findViewById(R.id.rl_activity_search_setting_setting_back);
		cvib_search_music =(CustomSettingViewItemButton) findViewById(R.id.cvib_search_music);
		cvib_search_sms = (CustomSettingViewItemButton) findViewById(R.id.cvib_search_sms);
		cvib_search_contact = (CustomSettingViewItemButton) findViewById(R.id.cvib_search_contact);
		cvib_search_video =(CustomSettingViewItemButton) findViewById(R.id.cvib_search_video);
		search_net_app_activity_setting_search = (CustomSettingViewItemUnicon) findViewById(R.id.search_net_app_activity_setting_search);

		// Every key defaults to true, so a switch with no stored entry starts on. The Boolean cast
		// expects the stored value to be a boolean.
		is_cvib_search_music = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_cvib_search_music", true);
		is_cvib_search_sms = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_cvib_search_sms", true);
		is_cvib_search_contact = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_cvib_search_contact", true);
		is_cvib_search_video = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_cvib_search_video", true);
		is_search_net_app_activity_setting_search = (Boolean) ConfigManager.Instance().getValueFromConfigFile("is_search_net_app_activity_setting_search", true);

		cvib_search_music.setButtonStatue(is_cvib_search_music);
		cvib_search_sms.setButtonStatue(is_cvib_search_sms);
		cvib_search_contact.setButtonStatue(is_cvib_search_contact);
		cvib_search_video.setButtonStatue(is_cvib_search_video);
		search_net_app_activity_setting_search.setButtonStatue(is_search_net_app_activity_setting_search);
	}

	/* (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_activity_search_setting_setting_back:
			// overridePendingTransition directly after finish makes Android use the back
			// animations for leaving this screen.
			finish();
			startActivityFinishedAnima();

			break;
		case R.id.cvib_search_music:
			// The current state comes from the widget, not the cached field, so repeated clicks
			// alternate correctly. The widget and the config value always get the same new state:
			// a switch that is on turns off, and is_cvib_search_music is stored as false. The
			// cases below repeat this for their own widget and key.
			boolean is_cvib_search_music_temp = cvib_search_music.getButtonStatue();
			if (is_cvib_search_music_temp) {
				cvib_search_music.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_cvib_search_music", false);
			}else {
				cvib_search_music.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_cvib_search_music", true);
			}
			break;
		case R.id.cvib_search_sms:
			boolean is_cvib_search_sms_temp = cvib_search_sms.getButtonStatue();
			if (is_cvib_search_sms_temp) {
				cvib_search_sms.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_cvib_search_sms", false);
			}else {
				cvib_search_sms.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_cvib_search_sms", true);
			}
			break;
		case R.id.cvib_search_contact:
			boolean is_cvib_search_contact_temp = cvib_search_contact.getButtonStatue();

			if (is_cvib_search_contact_temp) {
				cvib_search_contact.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_cvib_search_contact", false);
			}else {
				cvib_search_contact.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_cvib_search_contact", true);
			}
			break;
		case R.id.cvib_search_video:
			boolean is_cvib_search_video_temp = cvib_search_video.getButtonStatue();
			if (is_cvib_search_video_temp) {
				cvib_search_video.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_cvib_search_video", false);
			}else {
				cvib_search_video.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_cvib_search_video", true);
			}
			break;
		case R.id.search_net_app_activity_setting_search:
			boolean is_search_net_app_activity_setting_search_temp = search_net_app_activity_setting_search.getButtonStatue();

			if (is_search_net_app_activity_setting_search_temp) {
				search_net_app_activity_setting_search.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_search_net_app_activity_setting_search", false);
			}else {
				search_net_app_activity_setting_search.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_search_net_app_activity_setting_search", true);
			}
			break;
		// Clicks from any other view are ignored.
		default:
			break;
		}

	}

	private void startActivityFinishedAnima() {
		overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);

	}
}
