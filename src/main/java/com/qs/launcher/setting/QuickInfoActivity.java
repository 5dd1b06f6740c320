/*
 * Shows a settings screen with three independent toggles, for recent contacts, recent use and
 * recent install, each stored as a boolean in ConfigManager. initView copies each stored flag into
 * its row, with true as the default. onClick flips the tapped row and writes the new value under
 * the same key. No toggle affects another, and none triggers any other work.
 */
package com.qs.launcher.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.R;

public class QuickInfoActivity extends BaseActivityForSetting {

	private RelativeLayout rl_activity_call_setting_setting_back;
	private CustomSettingViewItemUnicon csvt_call_recent_contact;
	private CustomSettingViewItemUnicon csvt_call_recent_use;
	private CustomSettingViewItemUnicon csvt_call_recent_install;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_call);

		// Must come before initView, which reads the stored flags.
		ConfigManager.Instance().init(this);

		initView();
		setListener();
	}

	private void setListener() {
		// The activity handles clicks for every row and the back bar, and onClick tells them apart
		// by view id.
		rl_activity_call_setting_setting_back.setOnClickListener(this);
		rl_activity_call_setting_setting_back.setOnClickListener(this);
		csvt_call_recent_contact.setOnClickListener(this);
		csvt_call_recent_use.setOnClickListener(this);
		csvt_call_recent_install.setOnClickListener(this);
	}

	private void initView() {
		rl_activity_call_setting_setting_back = (RelativeLayout) findViewById(R.id.rl_activity_call_setting_setting_back);
		csvt_call_recent_contact = (CustomSettingViewItemUnicon) findViewById(R.id.csvt_call_recent_contact);
		csvt_call_recent_use = (CustomSettingViewItemUnicon) findViewById(R.id.csvt_call_recent_use);
		csvt_call_recent_install = (CustomSettingViewItemUnicon) findViewById(R.id.csvt_call_recent_install);

		// A missing key falls back to true, so each toggle starts on until the user turns it off.
		boolean is_csvt_call_recent_contact = (Boolean) ConfigManager
				.Instance().getValueFromConfigFile(
						"is_csvt_call_recent_contact", true);
		csvt_call_recent_contact.setButtonStatue(is_csvt_call_recent_contact);

		boolean is_csvt_call_recent_use = (Boolean) ConfigManager.Instance()
				.getValueFromConfigFile("is_csvt_call_recent_use", true);
		csvt_call_recent_use.setButtonStatue(is_csvt_call_recent_use);

		boolean is_csvt_call_recent_install = (Boolean) ConfigManager
				.Instance().getValueFromConfigFile(
						"is_csvt_call_recent_install", true);
		csvt_call_recent_install.setButtonStatue(is_csvt_call_recent_install);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_activity_call_setting_setting_back:

			finish();
			// overridePendingTransition after finish makes the closing transition use the back
			// animations.
			startActivityFinishedAnima();

			break;
		case R.id.csvt_call_recent_contact:

			// The current state is read from the row, and each branch writes the flipped value to
			// both the row and config so they stay in step.
			boolean is_csvt_call_recent_contact_temp = csvt_call_recent_contact
					.getButtonStatue();

			if (is_csvt_call_recent_contact_temp) {

				csvt_call_recent_contact.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_csvt_call_recent_contact",
						false);

			} else {
				csvt_call_recent_contact.setButtonStatue(true);
				ConfigManager.Instance()
						.setValue("is_csvt_call_recent_contact", true);
			}

			break;
		case R.id.csvt_call_recent_use:

			boolean is_csvt_call_recent_use_temp = csvt_call_recent_use
					.getButtonStatue();
			if (is_csvt_call_recent_use_temp) {
				csvt_call_recent_use.setButtonStatue(false);
				ConfigManager.Instance().setValue("is_csvt_call_recent_use",
						false);
			} else {
				csvt_call_recent_use.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_csvt_call_recent_use",
						true);
			}

			break;
		case R.id.csvt_call_recent_install:

			// Same flip-and-store pattern as the other two toggles, under the key
			// "is_csvt_call_recent_install".
			boolean is_csvt_call_recent_install_temp = csvt_call_recent_install
					.getButtonStatue();
			if (is_csvt_call_recent_install_temp) {
				csvt_call_recent_install.setButtonStatue(false);
				ConfigManager.Instance().setValue(
						"is_csvt_call_recent_install", false);
			} else {
				csvt_call_recent_install.setButtonStatue(true);
				ConfigManager.Instance().setValue("is_csvt_call_recent_install",
						true);
			}

			break;

		}

	}

	private void startActivityFinishedAnima() {
		// activity 跳转动画
		overridePendingTransition(R.anim.activity_back_in,
				R.anim.activity_back_out);
	}

}
