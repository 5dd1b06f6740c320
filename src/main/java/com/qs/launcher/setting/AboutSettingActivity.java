/*
 * About screen. It shows a header image that spans the screen width, loads the assets file
 * aboutus.txt into a JustifyTextView, and closes with a custom exit animation when the back row is
 * tapped. Clicks arrive through the OnClickListener that the base activity implements.
 */
package com.qs.launcher.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.qs.launcher.ConfigManager.ScreenMetrics;
import com.qs.launcher.ConfigManager.getScreenMetricsUtils;
import com.qs.launcher.DSManager.DSResourceManager;
import com.qs.launcher.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutSettingActivity extends BaseActivityForSetting {
	private RelativeLayout rl_activity_about_setting_back;
	private JustifyTextView justified_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_about);
		ImageView iv_about=(ImageView) findViewById(R.id.iv_about);
		Bitmap bm =DSResourceManager.Instance().GetBitmapFromResource(R.drawable.setting_about, 400, 400);
		ScreenMetrics screenMetrics= getScreenMetricsUtils.getScreenMetrics(this);
		RelativeLayout.LayoutParams iv_aboutParams=(RelativeLayout.LayoutParams) iv_about.getLayoutParams();
		iv_aboutParams.width=screenMetrics.getWidth();
		// Keeps a 5:3 ratio, for example a 1080 px wide screen gives a 648 px tall image.
		// CENTER_CROP then fills that box and trims the overflow.
		iv_aboutParams.height=iv_aboutParams.width*3/5;
		iv_about.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv_about.setImageBitmap(bm);
		justified_text=(JustifyTextView)findViewById(R.id.justified_text);
		rl_activity_about_setting_back = (RelativeLayout) findViewById(R.id.rl_activity_about_setting_back);
		// The activity itself is the listener, via the OnClickListener implemented by the base
		// class.
		rl_activity_about_setting_back.setOnClickListener(this);
		// Stays empty if the asset cannot be read, so the text view is cleared rather than left
		// with old text.
		String content="";
		//读取assets文件夹下的txt文件当作文本内容
		InputStream is;
		BufferedReader bufferedReader = null;
	 	try {
	 		String fileName = "aboutus.txt";
	 		is = getAssets().open(fileName);
	 		// InputStreamReader uses the platform default charset to decode the file.
	 		bufferedReader= new BufferedReader(new InputStreamReader(is));
	 		StringBuffer sb = new StringBuffer();

	 		String line = null;
	 		while((line = bufferedReader.readLine()) != null){
	 			// readLine strips line endings, so each line gets a newline appended. The text
	 			// always ends with a newline, and CRLF endings become LF.
	 			sb.append(line + "\n");
	 		}
	 		content = sb.toString();
	 	} catch (IOException e) {
	 		e.printStackTrace();
	 	}finally{
	 		// Closing the reader also closes the asset stream it wraps.
	 		if (bufferedReader!=null) {
	 			try {
	 				bufferedReader.close();
	 			} catch (IOException e) {
	 				e.printStackTrace();
	 			}
	 		}
	 	}
	 	justified_text.setText(content);
	}
	@Override
	public void onClick(View view) {
		int id =view.getId();
		 switch (id) {
			case R.id.rl_activity_about_setting_back:
				// overridePendingTransition has to follow finish() so that the animation applies
				// to this activity's exit.
				AboutSettingActivity.this.finish();
				startActivityFinishedAnima();
				break;

			default:
				break;
		}
		super.onClick(view);
	}
	
	/** 退出页面动画效果 **/

	private void startActivityFinishedAnima(){
		// 自定义动画效果
		overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
	}

}
