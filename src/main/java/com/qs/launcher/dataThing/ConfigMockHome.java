/*
 * An Activity that calls super.onCreate, as Android requires, and then ends itself at once without
 * setting any layout.
 */
package com.qs.launcher.dataThing;

import android.app.Activity;
import android.os.Bundle;

/**
 * 让我们的应用程序可以设置成手机的HOME应用程序
 * 
 */
public class ConfigMockHome extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);

			// 本Activity不显示任何内容，启动后立即关闭
			finish();
		}
}
