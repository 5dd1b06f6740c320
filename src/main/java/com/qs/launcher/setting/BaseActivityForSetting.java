/*
 * Base activity for the settings screens. It implements OnClickListener with an empty onClick so
 * subclasses can register themselves as listeners and chain to super. Pressing the back key
 * finishes the activity and plays the custom exit animation.
 */
package com.qs.launcher.setting;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.qs.launcher.R;

public class BaseActivityForSetting extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
 
	@Override
	public void onClick(View view) {


	}

	
	/** 退出页面动画效果 **/

	private void startActivityFinishedAnima(){
		// 自定义动画效果
		overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
	}
	
	@SuppressWarnings("static-access")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checks the event's own action and key code rather than the keyCode parameter, so only
		// the press of the back key triggers the exit.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// The transition is set right after finish() so that it applies to this exit.
			BaseActivityForSetting.this.finish();
			startActivityFinishedAnima();
		}
		return super.onKeyDown(keyCode, event);
	}
}
