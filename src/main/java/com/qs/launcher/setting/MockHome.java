/*
 * Starts an activity that closes itself straight away, without showing any content.
 */
package com.qs.launcher.setting;

import android.app.Activity;
import android.os.Bundle;

public class MockHome extends Activity{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		finish();
	}
}
