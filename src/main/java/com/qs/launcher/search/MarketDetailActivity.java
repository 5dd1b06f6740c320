/*
 * Shows the detail page of a market app. onCreate reads the app's metadata from the Intent extras,
 * fills the header and labels, and registers for download and install events. It then asks
 * DSManager for the full detail, whose callback builds paired thumbnail and full-size image views
 * and starts one image download per entry. Results arrive through OnCallBack, or from background
 * threads that post to marketHandler so views are changed on the UI thread. search_now_type is the
 * download state shared by the callbacks and the download button, which maps each state to start,
 * pause, install or open.
 */
package com.qs.launcher.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qs.launcher.BaseActivity;
import com.qs.launcher.DSManager.AppDetailResult;
import com.qs.launcher.DSManager.DSDownResult;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSReportManager;
import com.qs.launcher.DSManager.DSResourceManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.DSManager.ImageResult;
import com.qs.launcher.DSManager.InstallResult;
import com.qs.launcher.R;
import com.qs.launcher.data.ImageInfo;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * DSManager results arrive through OnCallBack. View clicks arrive through onClick, which this
 * class overrides from BaseActivity because every clickable view is given this activity as its
 * listener.
 */
public class MarketDetailActivity extends BaseActivity implements IDSCallBack
{
	
	//返回的图片
	private Bitmap Iconbitmap;
	//应用图标路径（本地文件或网络地址）
	private String localiconUrlPath;
	//本地下载APK路径
	private String localDownPath;
	//网络应用图标
	private Bitmap localIcon;
	//应用版本
	private String version;
	//应用名
	private String appName;
	//应用包名
	private String packAgeName;
	//应用类别
	private String categoryStr;
	//应用大小
	private String appSize;
	// 应用详情页的网络路径
	private String strDetailUrl;
	// 应用ID
	private int miKYID;
	/**
	 * Statistics id passed to StartDown, built in onCreate as "0_0_" plus miKYID; for example,
	 * miKYID 42 gives "0_0_42".
	 */
	private String miKYIDstr;
	// 体验路径
	private String mstrLightUrl;
	//首次进入时候下载状态
	private int search_now_type;
	//应用图标
	private ImageView market_iv_icon;
	// 更新时间
	private long miReleaseTime;
	/**
	 * Stays empty when the extras carry no release time, so the update label then shows only its
	 * prefix.
	 */
	private String upDateTime = "";
	//应用名
	private TextView market_tv_app_name;
	//体验
	private TextView market_tv_lighttry;
	//返回按钮
	private Button market_btn_finish_app_intro;
	//容纳图片的scrollview
	private LinearLayout market_ll_scrollView;
	//应用内容介绍
	private TextView market_content_text;
	//分割行
	private View market_message_dividers;
	//下划线
	private View market_button_above_line;
	//容纳展开按钮的布局
	private RelativeLayout market_rl_content_unfold;
	//展开按钮
	private TextView market_content_button_unfold;
	//展开按钮后的箭头
	private ImageView market_content_button_arrow;
	//容纳下载的布局
	private RelativeLayout market_rl_down_button;
	//下载进度条
	private ProgressBar market_pb_downprogress;
	//下载状态中的文字按钮
	private TextView market_tv_downtext;
	//标签类别
	private TextView market_message_category;
	//标签版本
	private TextView market_message_version;
	//标签大小
	private TextView market_message_size;
	//标签更新
	private TextView market_message_update;
	/**
	 * Passed with the selected index to the flipper's flipperPointToBlack whenever a thumbnail is
	 * tapped.
	 */
	private LinearLayout market_ll_container;
	//viewflip所在的布局
	private RelativeLayout market_rl_flipper_all;
	//viewflip布局
	private MarketDetialViewFliper market_vf_flipper_content;
	//图片布局的动画的控件
	private ImageView market_detail_image_loding_part_left;
	private ImageView market_detail_image_loding_part_right;
	//图片布局的父布局
	private RelativeLayout maket_detail_rl_loding_all;
	
	/**
	 * Set from the detail result; one entry per image, and entries with miSTType 1 are never
	 * downloaded and are skipped when images are placed.
	 */
	private List<ImageInfo> ImagePathsList;
	
	/**
	 * Milliseconds between the steps of the text expansion, where each step shows one more line.
	 */
	private final static int TIME = 55;
	/**
	 * Placeholder shown by every thumbnail and flipper page until its own image arrives.
	 */
	private BitmapDrawable backgroundBitmapDrawable;
	/**
	 * Set just after the full intro text is applied, so the next pre-draw pass records the real
	 * line count once and then cuts the view back to 5 lines.
	 */
	private boolean Measure = false;
	//下载进度
	private int miProgress;
	//窗口宽度
	private int screenWidth;
	//展开按钮执行动画
	private boolean isOpen = false;
	// 应用详情
	private String m_strAppIntro;
	/**
	 * Full line count of the intro; it stays 0 until measured, and while it is 0, toggleOpen does
	 * nothing.
	 */
	private int maxLines;
	
	/**
	 * Captured once from the original progress drawable and given to each replacement drawable, so
	 * a swapped drawable draws in the same area.
	 */
	private Rect bounds;
	private Drawable progressNormalDrawable;
	private Drawable progressPauseDrawable;
	
	/**
	 * The running expansion thread, kept so a later toggle or onDestroy can interrupt it.
	 */
	private Thread thread;
	
	//tag标示
	private int defaultTag = 0;
	/**
	 * Next view index to receive a downloaded image; defaultTag counts the views built, loadingTag
	 * counts the images placed.
	 */
	private int loadingTag = 0;
	
	// 是否在下载
	private boolean downLoding;
	/**
	 * Screen density, used to turn the 2 dp thumbnail margin into pixels.
	 */
	private float scale = 0.0f;
	
	// 正在下载
	public static final int DOWN_START = 5;
	// 等待
	public static final int DOWN_WAIT = 6;
	// 更新进度
	public static final int DOWN_PROGRESS = 1;
	// 暂停
	public static final int DOWN_STOP = 3;
	// 无下载
	public static final int DOWN_NORMAL = 0;
	// 下载成功
	public static final int DOWN_SUCCESS = 2;
	// 下载失败
	public static final int DOWN_ERROR = 4;
	
	//更新应用状态
	public static final int INSTALL_SUCCESS = 7;
	
	/**
	 * Message carrying a bitmap rotated off the UI thread, to be placed like any other image.
	 */
	protected static final int CHANGED_BITMAP = 8;
	
	/**
	 * Message whose arg1 is the new maximum line count for the intro text.
	 */
	public static final int TEXTLINE_CHANGED = 9;
	
	/**
	 * Delayed message that sends the detail request again.
	 */
	protected static final int DETAIL_RETRY = 10;
	/**
	 * Delay in milliseconds before a failed detail request is sent again.
	 */
	private final static int RETRY_TIME = 3000;
	// 页面已销毁，不再请求详情
	private boolean isDestroy = false;
	
	/**
	 * Order matters here: views must be found before initData reads them, and the release date
	 * must be formatted before initData writes the update label.
	 */
	@Override
	@SuppressLint("SimpleDateFormat")
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.market_detail);
		
		Intent getintent = this.getIntent();
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored for the thumbnail width: two fifths of the screen width.
		screenWidth = dm.widthPixels;
		//设置默认图片
		Bitmap backgroundBitmap = DSResourceManager.Instance().GetBitmapFromResource(R.drawable.market_detail_icon);
		backgroundBitmapDrawable = new BitmapDrawable(backgroundBitmap);
		scale = this.getResources().getDisplayMetrics().density;

		Bundle getBundle = getintent.getExtras();
		// Without extras every field stays at its default, and initData then reads version without
		// a null check.
		if (getBundle != null)
		{
			// 首次图标
			Iconbitmap = (Bitmap) getBundle.getParcelable("Iconbitmap");
			// 图标路径
			localiconUrlPath = getBundle.getString("onlineiconUrlPath");
			// 下载APK路径
			localDownPath = getBundle.getString("localDownPath");
			// 当前下载的状态
			search_now_type = getBundle.getInt("searchDownType");
			// 更新时间
			miReleaseTime = getBundle.getLong("miReleaseTime");
			// 应用详情页的网络路径
			strDetailUrl = getBundle.getString("strDetailUrl");
			// 应用体验路径
			mstrLightUrl = getBundle.getString("mstrLightUrl");
			// 应用包名
			packAgeName = getBundle.getString("packageName");
			// 应用类别
			categoryStr = getBundle.getString("categoryStr");
			//应用名
			appName = getBundle.getString("appName");
			// 版本号
			version = getBundle.getString("version");
			// 应用大小 
			appSize = getBundle.getString("appSize");
			//应用id
			miKYID = getBundle.getInt("MiKYID");
		}
		// 后台统计相关的id
		miKYIDstr = String.format("0_0_%d", miKYID);
		
		market_message_dividers = findViewById(R.id.market_message_dividers);
		market_button_above_line= findViewById(R.id.market_button_above_line);
		
		market_message_category = (TextView) findViewById(R.id.market_message_category);
		market_message_version = (TextView) findViewById(R.id.market_message_version);
		market_message_update = (TextView) findViewById(R.id.market_message_update);
		market_message_size = (TextView) findViewById(R.id.market_message_size);
		
		//应用图标
		market_iv_icon = (ImageView) findViewById(R.id.market_iv_icon);
		//应用名
		market_tv_app_name = (TextView) findViewById(R.id.market_tv_app_name);
		//体验
		market_tv_lighttry = (TextView) findViewById(R.id.market_tv_lighttry);
		//返回
		market_btn_finish_app_intro = (Button) findViewById(R.id.market_btn_finish_app_intro);
		//图片布局
		market_ll_scrollView = (LinearLayout) findViewById(R.id.market_ll_scrollView);
		//首次显示的文字
		market_content_text = (TextView) findViewById(R.id.market_content_text);
		//展开的布局
		market_rl_content_unfold = (RelativeLayout) findViewById(R.id.market_rl_content_unfold);
		//展开按钮
		market_content_button_unfold = (TextView) findViewById(R.id.market_content_button_unfold);
		//展开文字后的箭头
		market_content_button_arrow = (ImageView) findViewById(R.id.market_content_button_arrow);
		//下载的布局话
		market_rl_down_button = (RelativeLayout) findViewById(R.id.market_rl_down_button);
		//下载进度条
		market_pb_downprogress = (ProgressBar) findViewById(R.id.market_pb_downprogress);
		//下载显示的文字
		market_tv_downtext = (TextView) findViewById(R.id.market_tv_downtext);
		//初始显示的内容文字行数
		market_content_text.setLines(5);
		//获取全部内容文字的行数
		ViewTreeObserver	viewTreeObserver = market_content_text.getViewTreeObserver();
		// onPreDraw runs before each frame, when the TextView has laid out the text at its current
		// line limit. Returning true lets the frame draw.
		viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener()
		{
			@Override
			public boolean onPreDraw()
			{
				if (Measure)
				{
					//先获得行数
				 	maxLines = market_content_text.getLineCount();
					//再设置成默认的行数5行
					market_content_text.setMaxLines(5);
					Measure = false;
				}				
				return true;
			}
		});
		
		//下载显示的默认背景
		progressNormalDrawable = this.getResources().getDrawable(R.drawable.market_detail_progressbar);
		//下载暂停时候显示的背景
		progressPauseDrawable = this.getResources().getDrawable(R.drawable.market_detail_progressbar_pause);
		
		// Read from the progress drawable set in the layout, before any drawable is swapped.
		bounds = market_pb_downprogress.getProgressDrawable().getBounds();

		//整个viewflip所在的布局
		//viewflip的图片布局
		market_vf_flipper_content = (MarketDetialViewFliper) findViewById(R.id.market_vf_flipper_content);
		market_rl_flipper_all = (RelativeLayout) findViewById(R.id.market_rl_flipper_all);
		market_ll_container = (LinearLayout)findViewById(R.id.market_ll_container);
		
		//图片显示的动画
		market_detail_image_loding_part_left = 
			(ImageView) findViewById(R.id.market_detail_image_loding_part_left);
		market_detail_image_loding_part_right =
			(ImageView) findViewById(R.id.market_detail_image_loding_part_right);
	
		maket_detail_rl_loding_all =
			(RelativeLayout) findViewById(R.id.maket_detail_rl_loding_all);
		//返回
		market_btn_finish_app_intro.setOnClickListener(MarketDetailActivity.this);
		//展开内容介绍
		market_rl_content_unfold.setOnClickListener(MarketDetailActivity.this);
		//下载
		market_rl_down_button.setOnClickListener(MarketDetailActivity.this);
		//体验
		market_tv_lighttry.setOnClickListener(MarketDetailActivity.this);
		
		// The release time is in seconds and multiplied by 1000 for Date. Formatting as
		// "dd.MM/yyyy" puts the day before the dot and the month between the dot and the slash.
		// These two parts form the label as month, 月, day, 日, and the year is dropped.
		if(miReleaseTime != 0)
		{
			SimpleDateFormat theDate = new SimpleDateFormat("dd.MM/yyyy");
			Date theLongTime = new Date(miReleaseTime * 1000L);
			String strDate = theDate.format(theLongTime);
			int nDotIndex = strDate.indexOf(".");
			String strDay = strDate.substring(0, nDotIndex);
			
			int nSlashIndex = strDate.indexOf("/");
			String strMonth = strDate.substring(nDotIndex + 1, nSlashIndex);
			upDateTime = strMonth + "月" + strDay + "日";
		}
		
		//更新数据UI
		initData();
	}

	/**
	 * Called once from onCreate. It starts the image-loading spinner, registers for download and
	 * install events, requests the detail, sets the icon, fills the labels and sets the download
	 * text from the state passed in the extras.
	 */
	private void initData()
	{
		//图片显示动画
		market_detail_image_loding_part_left.startAnimation(
			AnimationUtils.loadAnimation(this, R.anim.market_detail_image_loding_part_round));
		market_detail_image_loding_part_right.startAnimation(
			AnimationUtils.loadAnimation(this, R.anim.market_detail_image_loding_part_round));
		
		// Only these two event types are registered here. The detail and image results come back
		// because this activity is passed as the callback of each request.
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		
		// Without an id and a detail URL no request is sent, so the spinner and the loading text
		// stay as they are.
		if (miKYID != 0 && !TextUtils.isEmpty(strDetailUrl))
		{
			DSManager.Instance().GetAppDetailInfo(miKYID, strDetailUrl, this);
		}
		// Icon source order: the bitmap passed in, then the icon path (a local file, else fetched
		// from its URL over the launcher icon), then the launcher icon.
		if(Iconbitmap != null)
		{
			Iconbitmap = GetRoundCornerImage(Iconbitmap);
			BitmapDrawable drawable = new BitmapDrawable(Iconbitmap);
			market_iv_icon.setBackgroundDrawable(drawable);
		}
		else if(localiconUrlPath != null && localiconUrlPath.length() != 0)
		{
			// Tried as a local file first. A null result means the file is missing or unreadable,
			// and the path is then fetched as a URL. Its E_DS_IMAGE result is recognized by
			// comparing the download URL with localiconUrlPath.
			localIcon = this.GetRounCornerBitmap(localiconUrlPath);
			if (localIcon != null)
			{
				BitmapDrawable drawable = new BitmapDrawable(localIcon);
				market_iv_icon.setBackgroundDrawable(drawable);
			}
			else
			{
				market_iv_icon.setBackgroundResource(R.drawable.ic_launcher);
				DSManager.Instance().GetBitmap(localiconUrlPath, packAgeName, this, false);
			}
		}
		else
		{
			market_iv_icon.setBackgroundResource(R.drawable.ic_launcher);
		}	
		
		market_content_text.setText("数据加载中请稍候...");
		market_tv_app_name.setText(String.valueOf(appName));
		if(!TextUtils.isEmpty(categoryStr))
		{
			market_message_category.setText("类别:  " + categoryStr);
		}
		else
		{
			market_message_category.setText("类别:  其他");
		}
		market_message_size.setText("大小:  " + appSize);
		market_message_update.setText("更新:  " + upDateTime);
		if(version.length() > 9)
		{
			version = version.substring(0, 9);
		}
		market_message_version.setText("版本:  " + version);
		
		// The try button is hidden when there is no light URL, so onClick only parses a non-empty
		// URL.
		if(TextUtils.isEmpty(mstrLightUrl))
		{
			market_tv_lighttry.setVisibility(View.GONE);
		}
		// Shows the state passed from the previous screen. downLoding controls whether later
		// progress callbacks rewrite the button text.
		switch (search_now_type)
		{
			case DOWN_NORMAL:
				market_tv_downtext.setText("下载");
				break;
			case DOWN_START:
				downLoding = true;
				market_tv_downtext.setText("开始下载");
				break;
			case DOWN_PROGRESS:
				downLoding = true;
				// miProgress is still 0 here, because only an E_DS_APK_DOWN progress callback sets
				// it.
				if (miProgress == 0)
				{
					market_tv_downtext.setText("正在请求数据请稍后...");
				} 
				else
				{
					market_tv_downtext.setText("下载中..." + miProgress + "%");
				}
				break;
			
			case DOWN_STOP:
				downLoding = false;
				// The pause drawable gets the original bounds before it replaces the progress
				// drawable.
				progressPauseDrawable.setBounds(bounds);
				market_pb_downprogress.setProgressDrawable(progressPauseDrawable);
				market_pb_downprogress.setProgress(miProgress);
				market_tv_downtext.setText("暂停");
				break;
		
			case DOWN_SUCCESS:
				downLoding = true;
				market_tv_downtext.setText("未安装");
				market_pb_downprogress.setProgress(100);
				break;
		
			case DOWN_ERROR:
				downLoding = false;
				market_tv_downtext.setText("下载错误");
				market_pb_downprogress.setProgress(miProgress);
				break;
				
			case DOWN_WAIT:
				downLoding = true;
				market_tv_downtext.setText("等待");
				market_pb_downprogress.setProgress(miProgress);
				break;
				
			case INSTALL_SUCCESS:
				downLoding = false;
				market_tv_downtext.setText("打开");
				market_pb_downprogress.setProgress(100);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Handles the back button, the try link, the download button and the expand row.
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.market_btn_finish_app_intro:
				//返回
				finish();
				break;
			case R.id.market_tv_lighttry:
				// The same app id with a "1_0_" prefix identifies the try click in the report.
				String lstr = String.format("1_0_%d", miKYID);
				DSReportManager.Instance().ReportClickPosition("try", lstr, packAgeName);
				Uri uri = Uri.parse(mstrLightUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				break;
			case R.id.market_rl_down_button:
				//开始下载
				switch (search_now_type)
				{
				case DOWN_NORMAL:
					// 下载
					DSManager.Instance().StartDown(miKYID, miKYIDstr);
					progressNormalDrawable.setBounds(bounds);
					market_pb_downprogress.setProgressDrawable(progressNormalDrawable);
					downLoding = true;
					break;
				case DOWN_PROGRESS:
					// 暂停
					DSManager.Instance().StopDown(miKYID, false);
					progressPauseDrawable.setBounds(bounds);
					market_pb_downprogress.setProgressDrawable(progressPauseDrawable);
					downLoding = false;
					break;
				case DOWN_STOP:
					// 重新下载
					DSManager.Instance().StartDown(miKYID, miKYIDstr);
					progressNormalDrawable.setBounds(bounds);
					market_pb_downprogress.setProgressDrawable(progressNormalDrawable);
					downLoding = true;
					break;
				case DOWN_ERROR:
					// 又下载了一次。
					DSManager.Instance().StartDown(miKYID, miKYIDstr);
					progressNormalDrawable.setBounds(bounds);
					market_pb_downprogress.setProgressDrawable(progressNormalDrawable);
					downLoding = true;
					break;
				case DOWN_SUCCESS:
					// 安装
					InstallApk(localDownPath, miKYID);
					break;
				case DOWN_START:
					DSManager.Instance().StopDown(miKYID, false);
					progressPauseDrawable.setBounds(bounds);
					market_pb_downprogress.setProgressDrawable(progressPauseDrawable);
					downLoding = false;
					break;
				case DOWN_WAIT:
					DSManager.Instance().StopDown(miKYID, false);
					progressPauseDrawable.setBounds(bounds);
					market_pb_downprogress.setProgressDrawable(progressPauseDrawable);
					downLoding = false;
					break;
				case INSTALL_SUCCESS:
					startApk(packAgeName);
					break;
				}
				break;
			// isOpen tells which half of the toggle to run.
			case R.id.market_rl_content_unfold:
				if(isOpen)
				{
					//关闭
					toggleClose();
				}
				else
				{
					//展开
					toggleOpen();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Grows the text one line every TIME ms from a background thread, so the view unrolls step by
	 * step. For example, with maxLines 8, the loop runs for i = 5 to 8 and sends limits 6, 7, 8
	 * and 9, about 55 ms apart.
	 */
	private void toggleOpen()
	{
		//文字全展示
		//点击展开按钮执行动画
		if (maxLines != 0)
		{
			// A still-running expansion is interrupted so two threads never send line limits at
			// the same time.
			if (thread != null)
			{
				thread.interrupt();
			}
			thread = new Thread()
			{
				public void run()
				{
					for (int i = 5; i <= maxLines; i++)
					{
						Message message = Message.obtain();
						message.what = TEXTLINE_CHANGED;
						message.arg1 = i + 1;
						marketHandler.sendMessage(message);
						try
						{
							Thread.sleep(TIME);
						} catch (InterruptedException e)
						{
							// Collapsed, opened again or left: this expansion stops.
							return;
						}
					}
					super.run();
				}
			};
			thread.start();
			// The button and divider change at once, while the text is still growing.
			market_button_above_line.setVisibility(View.VISIBLE);
			market_message_dividers.setVisibility(View.INVISIBLE);
			market_content_button_unfold.setText("收起");
			market_content_button_arrow.startAnimation(
				AnimationUtils.loadAnimation(this, R.anim.market_detail_arrow_rotate_down));
			isOpen = true;
		}
	}
	
	/**
	 * Created during construction on the UI thread. Messages from the expansion and rotation
	 * threads are therefore handled on the thread that owns the views.
	 */
	@SuppressLint("HandlerLeak")
	Handler marketHandler = new Handler() {

		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case CHANGED_BITMAP:
					//根据handler中得到图片的宽要比高长的问题进行解决
					Bitmap handleBitmap = (Bitmap)msg.obj;
					BitmapDrawable handleDra = new BitmapDrawable(handleBitmap);
					// Images fill the placeholders in arrival order, not request order, passing over
					// the entries that are not downloaded. loadingTag selects the same index in the
					// strip and the flipper, which were built in pairs.
					while (ImagePathsList.get(loadingTag).miSTType == 1) loadingTag++;
					// The strip and the flipper were filled in the same loop, so the same index in
					// each holds the same image.
					ImageView	sImage = (ImageView) market_ll_scrollView.getChildAt(loadingTag);
						sImage.setBackgroundDrawable(handleDra);
					ImageView	vfImage = (ImageView) market_vf_flipper_content.getChildAt(loadingTag);
						vfImage.setBackgroundDrawable(handleDra);
					loadingTag++;
						// The thumbnail's tag is its index, set when it was built. A tap opens the
						// full-size overlay at that page with no flip animation.
						sImage.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							//tag值
							int nowtag = (Integer) sImage.getTag();
							market_vf_flipper_content.flipperPointToBlack(market_ll_container, nowtag);
							//点击切换到稍大的布局页面
							market_rl_flipper_all.setVisibility(View.VISIBLE);
							market_vf_flipper_content.setOutAnimation(null);
							market_vf_flipper_content.setInAnimation(null);
							market_vf_flipper_content.setDisplayedChild(nowtag);
							market_rl_flipper_all.startAnimation(
									AnimationUtils.loadAnimation(MarketDetailActivity.this, R.anim.market_viewflipper_out));
						}
					});
					break;
				case TEXTLINE_CHANGED:
					// Each message only raises the limit. toggleClose removes queued messages so
					// that none lands after the text is reset to 5 lines.
					int lines = msg.arg1;
					market_content_text.setMaxLines(lines);	
					market_content_text.postInvalidate();
					break;
				case DETAIL_RETRY:
					// A retry still queued when the page closes finds isDestroy set and sends
					// nothing.
					if (!isDestroy)
					{
						DSManager.Instance().GetAppDetailInfo(miKYID, strDetailUrl, MarketDetailActivity.this);
					}
					break;
				default:
					break;
			}
		}	
	};
	
	/**
	 * thread is not null here, because isOpen only becomes true after toggleOpen has created and
	 * started it.
	 */
	private void toggleClose()
	{
		market_button_above_line.setVisibility(View.INVISIBLE);
		market_message_dividers.setVisibility(View.VISIBLE);
		thread.interrupt();
		marketHandler.removeMessages(TEXTLINE_CHANGED);
		market_content_button_unfold.setText("展开");
		// Back to the 5-line limit used before the text was expanded.
		market_content_text.setMaxLines(5);
		isOpen = false;
		market_content_button_arrow.startAnimation(
			AnimationUtils.loadAnimation(this, R.anim.market_detail_arrow_rotate_up));
	}

	/**
	 * Sorts DSManager results by type. Detail results build the image views and start the
	 * downloads; image results fill the icon or the next image slot; download and install results
	 * update search_now_type and the button, but only for this activity's package.
	 */
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult)
	{
		switch (aiType)
		{
			// app信息
			case E_DS_APPDETAILINFO:
				AppDetailResult m_appDetailResult = (AppDetailResult) aoResult;
				// Any result whose miNetError is not 1 requests the same detail again RETRY_TIME ms
				// later and stops here, so the request repeats until one comes back with 1 or the
				// page is destroyed.
				if(m_appDetailResult.miNetError != 1)
				{
					marketHandler.sendEmptyMessageDelayed(DETAIL_RETRY, RETRY_TIME);
					return;
				}
				
				// The spinner is hidden once a good detail result has arrived.
				if(maket_detail_rl_loding_all.getVisibility() == View.VISIBLE)
				{
					maket_detail_rl_loding_all.setVisibility(View.GONE);
				}
					m_strAppIntro = m_appDetailResult.mstrIntro;
					ImagePathsList = m_appDetailResult.mImageInfoList;
										
					// Builds one thumbnail and one flipper page per entry, before any image is
					// requested. defaultTag gives both views of a pair the same index.
					int ImagePathsListSize = ImagePathsList.size();
				
					for (int i = 0; i < ImagePathsListSize; i++)
					{
						//加载图片布局
						ImageView scrollImageView = new ImageView(this);
						market_ll_scrollView.addView(scrollImageView);
						// Each thumbnail is two fifths of the screen wide, computed in integers;
						// for example, a 1080 px screen gives 1080 / 5 * 2 = 432 px.
						LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth / 5 * 2, LinearLayout.LayoutParams.FILL_PARENT, 0);
						//间距
						int margins = DisplayUtils.dip2px(2, scale);
						lp.setMargins(margins, 0, margins, 0);
						scrollImageView.setLayoutParams(lp);
						scrollImageView.setBackgroundDrawable(backgroundBitmapDrawable);
						// 设置序号tag
						scrollImageView.setTag(defaultTag);
						ImageView viewflipperImageView = new ImageView(this);
						market_vf_flipper_content.addView(viewflipperImageView);
						ViewGroup.LayoutParams flipperParams = viewflipperImageView.getLayoutParams();
						flipperParams.width = ViewGroup.LayoutParams.FILL_PARENT;
						flipperParams.height = ViewGroup.LayoutParams.FILL_PARENT;
						viewflipperImageView.setTag(defaultTag);
						defaultTag++;
						viewflipperImageView.setLayoutParams(flipperParams);
						viewflipperImageView.setBackgroundDrawable(backgroundBitmapDrawable);
					}				
				
				// 加载图片
				if (ImagePathsList != null && ImagePathsList.size() > 0)
				{
						// Entries with miSTType 1 get a view but no download; the placement code
						// later skips their indexes.
						for (int i = 0; i < ImagePathsList.size(); i++)
						{
							if (ImagePathsList.get(i).miSTType != 1 &&
								packAgeName != null)
							{
								DSManager.Instance().GetBitmap(ImagePathsList.get(i).mstrUrl, packAgeName, this, false);
							}
						}
				}
				if(!TextUtils.isEmpty(m_strAppIntro))
				{
					// The limit is lifted so the whole intro is laid out. With Measure set, the
					// next pre-draw records the full line count and puts the limit back to 5.
					market_content_text.setMaxLines(100);
						Measure = true;
						market_content_text.setText(m_strAppIntro);
				}
				break;
				//更新下载应用
			case E_DS_APPINSTALL:
				InstallResult installResult =(InstallResult)aoResult;
				// Install events for other packages are ignored. On success, the next button click
				// opens the app.
				if (installResult.mbSuccess && installResult.mstrPakageID.equals(packAgeName))
				{
					// 安装成功显示打开
					market_tv_downtext.setText("打开");
					search_now_type = INSTALL_SUCCESS;
				}
				break;
			case E_DS_IMAGE:
				Bitmap theBitTemp = ((ImageResult) aoResult).moBitmap;
				// A result whose URL matches the icon path goes to the icon, with rounded corners.
				// Any other result is treated as a screenshot.
				if(theBitTemp != null && ((ImageResult) aoResult).mstrDownUrl.equals(localiconUrlPath))
				{
					market_iv_icon.setBackgroundDrawable(new BitmapDrawable(GetRoundCornerImage(theBitTemp)));
				}
				else if(theBitTemp != null)
				{
					int widthOrig = theBitTemp.getWidth();
					int heightOrig = theBitTemp.getHeight();
					// Images wider than they are tall are rotated off the UI thread. marketHandler
					// places them later, so a rotated image may fill a later slot than it would if
					// it had not been rotated.
					if(widthOrig > heightOrig)
					{
						//将宽高互换 
						changImageView(theBitTemp, widthOrig, heightOrig);							
						break;
					}
					else
					{
						BitmapDrawable dra=new BitmapDrawable(theBitTemp);
						while (ImagePathsList.get(loadingTag).miSTType == 1) loadingTag++;
						ImageView	sImage = (ImageView) market_ll_scrollView.getChildAt(loadingTag);
							sImage.setBackgroundDrawable(dra);
						ImageView	vfImage = (ImageView) market_vf_flipper_content.getChildAt(loadingTag);
							vfImage.setBackgroundDrawable(dra);
						loadingTag++;
							sImage.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								//tag值
								int nowtag = (Integer) sImage.getTag();
								market_vf_flipper_content.flipperPointToBlack(market_ll_container, nowtag);
								//点击切换到稍大的布局页面
								market_rl_flipper_all.setVisibility(View.VISIBLE);
								market_vf_flipper_content.setOutAnimation(null);
								market_vf_flipper_content.setInAnimation(null);
								market_vf_flipper_content.setDisplayedChild(nowtag);
								market_rl_flipper_all.startAnimation(
										AnimationUtils.loadAnimation(MarketDetailActivity.this, R.anim.market_viewflipper_out));
								}
						});
					}
				}
				break;
			case E_DS_APK_DOWN:
				DSDownResult theDownResult = (DSDownResult) aoResult;
				if (theDownResult.mstrPakageID.equals(packAgeName))
				{
					// The reported state becomes the page state before the switch, so the next
					// click acts on it even if no case below matches.
					search_now_type = theDownResult.miDownType;
					switch (search_now_type)
					{
						case DOWN_WAIT:
						{
							market_tv_downtext.setText("等待");
							market_pb_downprogress.setProgress(miProgress);
							break;
						}
						case DOWN_PROGRESS:
						{
							miProgress = theDownResult.miProgress;
							market_pb_downprogress.setProgress(miProgress);
							// After a pause click sets downLoding to false, progress values still
							// move the bar but leave the text alone.
							if (downLoding)
							{
								if (miProgress == 0)
								{
									market_tv_downtext.setText("正在请求数据请稍后...");
								} else
								{
									market_tv_downtext.setText("下载中..." + miProgress + "%");
								}
							}
							break;
						}
						case DOWN_STOP:
						{
							market_tv_downtext.setText("暂停   点击继续");
							market_pb_downprogress.setProgress(miProgress);
							break;
						}
						case DOWN_SUCCESS:
						{
							// Stored as the file that a later click on the download button passes
							// to InstallApk.
							localDownPath = theDownResult.mstrLocalPath;
							market_tv_downtext.setText("安装");
							market_pb_downprogress.setProgress(100);
							break;
						}
						case DOWN_ERROR:
						{
							market_tv_downtext.setText("下载错误");
							market_pb_downprogress.setProgress(miProgress);
							break;
						}
						
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Sets isDestroy so queued retries send nothing, stops any text expansion, and removes the two
	 * listeners that initData registered.
	 */
	@Override
	protected void onDestroy()
	{
		isDestroy = true;
		if(thread != null)
		{
			thread.interrupt();
		}
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		super.onDestroy();
	}
	

	/**
	 * Decodes the file at the given path and returns a copy with rounded corners. It returns null
	 * when the path is blank, the file does not exist, decoding fails or memory runs out while
	 * decoding.
	 */
	private Bitmap GetRounCornerBitmap(String strIconPath)
	{
		Bitmap thePathBitmap = null;
		if (strIconPath != null && strIconPath.trim().length() > 0)
		{
			File theFile = new File(strIconPath);
			if (theFile.exists())
			{
				try
				{
					thePathBitmap = BitmapFactory.decodeFile(strIconPath);
				} catch (OutOfMemoryError e)
				{
				}
			}
		} else
		{
			thePathBitmap = null;
		}
		if(thePathBitmap == null)
		{
			return null;
		}
		
		Bitmap roundBitmap = Bitmap.createBitmap(thePathBitmap.getWidth(), thePathBitmap.getHeight(), 
			Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(roundBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, thePathBitmap.getWidth(), thePathBitmap.getHeight());
		RectF rectf = new RectF(rect);
		paint.setAntiAlias(true);
		// A rounded rectangle with a 60 px corner radius is drawn first. The SRC_IN mode then
		// keeps the bitmap's pixels only where that shape was drawn.
		canvas.drawRoundRect(rectf, 60, 60, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(thePathBitmap, null, rect, paint);
		return roundBitmap;
		
	}
	
	/**
	 * Opens an installed app through its launch intent. A package with no activities gets a
	 * message, and any exception, such as the package not being installed, gets another. A null
	 * launch intent does nothing.
	 */
	private void startApk(String mstrPakageID)
	{
		PackageInfo packinfo;
		try
		{
			packinfo = getPackageManager().getPackageInfo(mstrPakageID, PackageManager.GET_ACTIVITIES);
			ActivityInfo[] infos = packinfo.activities;
			if (infos != null && infos.length > 0)
			{
				Intent i = getPackageManager().getLaunchIntentForPackage(mstrPakageID);
				if (i != null)
					startActivity(i);
			} else
			{
				Toast.makeText(this, "当前程序没有界面", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e)
		{
			Toast.makeText(this, "无法开启当前应用", Toast.LENGTH_SHORT).show();
		}
	}
	
	
	//图片的宽要比高长时候将图片旋转90度
	private void changImageView(final Bitmap bitTemp, final int widthOrig, final int heightOrig)
	{	//开启子线程中只做图片旋转
		// createBitmap with a 90 degree matrix swaps the sides; for example, 800×480 becomes
		// 480×800. The result is sent as CHANGED_BITMAP so the UI thread places it.
		new Thread()
		{
			public void run()
			{
				Matrix matrix = new Matrix();
				matrix.setRotate(90);
				Bitmap changedBitmap = Bitmap.createBitmap(bitTemp, 0, 0, widthOrig, heightOrig, matrix, true);
				Message message = Message.obtain();
				message.obj = changedBitmap;
				message.what = CHANGED_BITMAP;
				marketHandler.sendMessage(message);
			}
		}.start();
		
		
	}
	
	/**
	 * While the full-size image overlay is shown, back hides it with an animation instead of
	 * closing the page.
	 */
	@Override
	public void onBackPressed()
	{
		
		
		if (market_rl_flipper_all.getVisibility() == View.VISIBLE)
		{
			market_rl_flipper_all.setVisibility(View.INVISIBLE);
			market_rl_flipper_all.startAnimation(
					AnimationUtils.loadAnimation(this, R.anim.market_viewflipper_in));
		} else
		{
			finish();
		}
		
	}
	
	/**
	 * Same rounding as GetRounCornerBitmap, but for a bitmap already in memory. If allocating the
	 * copy runs out of memory, it runs garbage collection and finalization and tries again until
	 * the allocation succeeds.
	 */
	private Bitmap GetRoundCornerImage(Bitmap bitmap)
	{
		Bitmap roundBitmap = null;
		try
		{
			roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		} catch (OutOfMemoryError e)
		{
			while (roundBitmap == null)
			{
				System.gc();
				System.runFinalization();
				roundBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
			}
		}

		Canvas canvas = new Canvas(roundBitmap);
		Paint paint = new Paint();
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		RectF rectf = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawRoundRect(rectf, 60, 60, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, null, rect, paint);
		return roundBitmap;
	}
	
}
