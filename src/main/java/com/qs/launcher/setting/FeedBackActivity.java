/*
 * Runs a feedback form where the user enters a message and a phone number. Tapping commit checks
 * that both are filled and shows a centred toast naming whichever is empty. When both are filled,
 * it fades in a success label, passes both strings to DSManager.GiveSuggestion and posts a delayed
 * message to mHandler that closes the screen two seconds later. The back row and the success label
 * close it at once.
 */
package com.qs.launcher.setting;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qs.launcher.BaseActivity;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.R;

/**
 * 用户反馈意见，提交内容
 */
public class FeedBackActivity extends BaseActivity {
	private RelativeLayout rl_activity_feedback_setting_back;
	private EditText et_feedback_content;
	private EditText et_feedback_phone;
	private TextView tv_feedback_commit;
	private TextView tv_feedback_commit_button;
	private TextView tv_feedback_commit_success;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		et_feedback_content = (EditText) findViewById(R.id.et_feedback_content);
		et_feedback_phone = (EditText) findViewById(R.id.et_feedback_phone);
		tv_feedback_commit = (TextView) findViewById(R.id.tv_feedback_commit);
		tv_feedback_commit_button = (TextView) findViewById(R.id.tv_feedback_commit_button);
		tv_feedback_commit_success = (TextView) findViewById(R.id.tv_feedback_commit_success);

		rl_activity_feedback_setting_back = (RelativeLayout) findViewById(R.id.rl_activity_feedback_setting_back);

		// Limits the phone field to a numeric keyboard.
		et_feedback_phone.setInputType(InputType.TYPE_CLASS_NUMBER);

		// Each tap on the content field reaches onClick and clears it; taps on the phone field
		// have no case there and fall to default.
		et_feedback_content.setOnClickListener(this);
		et_feedback_phone.setOnClickListener(this);
		tv_feedback_commit.setOnClickListener(this);
		tv_feedback_commit_button.setOnClickListener(this);
		tv_feedback_commit_success.setOnClickListener(this);

		rl_activity_feedback_setting_back.setOnClickListener(this);

		// Resizes the window when the keyboard opens, so the keyboard does not cover the form.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_activity_feedback_setting_back: {
			finish();
			startActivityFinishedAnima();
		}
			break;
		case R.id.tv_feedback_commit: {

			String content = et_feedback_content.getText().toString();
			String phone = et_feedback_phone.getText().toString();
			// Both-empty is checked first so the toast can name both fields, before the
			// single-field checks.
			if (TextUtils.isEmpty(content) && TextUtils.isEmpty(phone)) {
				Toast toast = Toast.makeText(getApplicationContext(), "内容和电话不能为空", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (TextUtils.isEmpty(content)) {
				Toast toast = Toast.makeText(getApplicationContext(), "内容不能为空", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if (TextUtils.isEmpty(phone)) {
				Toast toast = Toast.makeText(getApplicationContext(), "电话不能为空", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				toastSuccess("提交成功");
				DSManager.Instance().GiveSuggestion(content, phone);
				// 发送提交成功，两秒后关闭
				Message msg = new Message();
				msg.what = 1;
				// The message with what 1 arrives after 2000 ms and handleMessage closes the
				// activity with the back animation.
				mHandler.sendEmptyMessageDelayed(1, 2000);
				// Disabling commit stops further taps from sending the same feedback again while
				// the two-second close is pending.
				tv_feedback_commit.setClickable(false);
			}
		}
			break;
		case R.id.et_feedback_content:
			et_feedback_content.setText("");
			break;
		case R.id.tv_feedback_commit_success:
			finish();
			break;
		default:
			break;
		}

	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the activity, the main
	 * thread, so finish runs on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				startActivityFinishedAnima();
				break;
			default:
				break;
			}
		}
	};

	private void toastSuccess(String msg) {
		// The label is made visible before animating; otherwise the animation would have nothing
		// on screen to show.
		tv_feedback_commit_success.setVisibility(View.VISIBLE);
		AlphaAnimation aa_start = new AlphaAnimation(0.5f, 1.0f);
		aa_start.setDuration(2000);
		AlphaAnimation aa_end = new AlphaAnimation(1.0f, 0.0f);
		aa_end.setDuration(1000);
		// Both fades start together after the 100 ms offset and their alphas multiply, so the 1000
		// ms fade to 0 hides the label; setFillAfter keeps it hidden afterwards.
		AnimationSet as = new AnimationSet(true);

		as.addAnimation(aa_start);
		as.addAnimation(aa_end);
		as.setStartOffset(100);
		as.setFillAfter(true);
		tv_feedback_commit_success.startAnimation(as);
	}

	private void startActivityFinishedAnima() {
		// activity 跳转动画
		overridePendingTransition(R.anim.activity_back_in,
				R.anim.activity_back_out);
	}
}
