/*
 * Builds and refreshes a left-side sliding menu attached to the Launcher activity. The menu holds
 * paged four-column grids of recently used and newly installed apps, one grid listing all recent
 * apps, and a list of up to twenty call-log entries. initMySlidingMenu must run first: it looks up
 * the views, sizes them from the screen metrics, fills every section through initSlidingmenuData
 * and registers this object with DSManager. Change notifications in OnCallBack only post message
 * codes to the Launcher's m_handleDataLoad handler. The public update methods rebuild the pagers,
 * indicator dots and empty-state visibility.
 */
package com.qs.launcher.slidingmenu;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Message;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qs.launcher.Adapters.AllAlwaysUsesAppAdapter;
import com.qs.launcher.Adapters.AlwaysUsesAppAdapter;
import com.qs.launcher.Adapters.CallRecordsListAdapter;
import com.qs.launcher.Adapters.NewInstalledAppAdapter;
import com.qs.launcher.Adapters.SlidingMenuViewPagerAdapter;
import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.ConfigManager.getScreenMetricsUtils;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSResourceManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.Launcher;
import com.qs.launcher.R;
import com.qs.launcher.data.AppInstalledInfo;
import com.qs.launcher.data.AppRecentInfo;
import com.qs.launcher.dataThing.ContactsDetails;
import com.qs.launcher.viewThing.SlidingMenuGridView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered in initMySlidingMenu as the DSManager callback for recent-use, install and call-log
 * changes.
 */
public class LeftSlidingMenu implements IDSCallBack {

	// 侧滑菜单
	public SlidingMenu mSlidingMenu;

	// 最近使用，所有常用应用，最近来电三个标题的容器
	public RelativeLayout mAlwaysusesRelative, mCallrecordsRelative,
			mNewinstallRelative, mrlAlwaysuses, mrlAllAlwaysuses;
	/**
	 * Row of page indicator dots under the recent-use pager; shown or hidden with that pager
	 * according to the is_csvt_call_recent_contact config flag.
	 */
	public LinearLayout mAlwaysUseView;
	/**
	 * Row of page indicator dots under the new-install pager; its children are cleared and rebuilt
	 * on every initIndicator call.
	 */
	private LinearLayout mNewinstallView;
	// 显示常用，和最近安装应用的viewpager以及SlidingMenu中GridView对象
	private ViewPager alwaysViewpager, newinstallViewpager;
	/**
	 * Single grid that lists every recent app on one page; it replaces the paged recent-use grids
	 * when the config flag is false.
	 */
	private SlidingMenuGridView allAlwaysGridView;
	// 最近使用的GridView
	private List<GridView> mAlwayaUsesLists, mNewInstallLists;
	// viewpager指示器图片
	private ImageView[] m_indicator_alwaysusesimgs, m_indicator_newinstallimgs;
	// 存放最近使用数据的List
	private List<AppRecentInfo> mAlwaysuseAppList;
	// viewpager的适配器
	private SlidingMenuViewPagerAdapter mSlidingMenuViewPagerAdapter;
	// 显示常用应用viewpager当前页的位置
	private int miAlwaysusesapp_index = 0, miNewinstallapp_index = 0;
	// 最近安装应用
	private List<AppInstalledInfo> mNewInstalledAppList;

	// 通话记录listview以及通话记录适配器
	private ListView calllsit;
	/**
	 * Stays null until updateCallRecords first calls initCallList; the onOpened listener checks it
	 * before refreshing.
	 */
	private CallRecordsListAdapter mCallAdapter;

	// 存储数据库中联系人的集合
	private List<ContactsDetails> mContactsList;
	// 记录刷新通话记录的时间
	public long mlNowTime;

	/**
	 * Refers to the same object as mLauncher, since the constructor takes both from one argument.
	 */
	private Context mContext;
	/**
	 * Layout params taken from the inflated menu views and changed in place by
	 * setParamsforAlways_newinstall, so the sizes apply at the next layout pass.
	 */
	private RelativeLayout.LayoutParams mAlwaysusesdivideView_params,
			mNewinstalldivideView_params, alwaysViewpager_params,
			newinstallViewpager_params;
	public View mAlwaysusesdivideView, mNewinstalldivideView;
	// SlidingMenu中每个grid的上下左右间距及各个grid中水平和垂直间距
	private int space, left, top, right;
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID,
			Phone.CONTACT_ID, };
	/**
	 * Assigned just before each call-log read, both on the background thread in initCallRecords
	 * and in queryCallRecords.
	 */
	private ContentResolver mResolver;
	private Launcher mLauncher;
	// SlidingMenu中各标题的空数据
	private TextView tv_always, mtvAlwaysUses, mtvAllAlwaysUses,
			mtvNewInstall, mtvRencentcall;

	/**
	 * The context must be a Launcher, because it is cast to one here. The SlidingMenu is only
	 * created at this point; initMySlidingMenu configures it and fills it.
	 */
	public LeftSlidingMenu(Context context) {
		mContext = context;
		mLauncher = (Launcher) context;
		mSlidingMenu = new SlidingMenu(mContext);
	}

	public void initMySlidingMenu(Context mContext) {
		// 设置侧滑菜单
		mSlidingMenu.setMode(0);
		mSlidingMenu.setTouchModeAbove(1);
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		mSlidingMenu.setShadowDrawable(R.drawable.shadow);
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// The menu panel is four fifths of the launcher's screen width; for example, 1080 px gives
		// 864 px.
		mSlidingMenu.setBehindWidth(mLauncher.mScreenWidth * 4 / 5);
		mSlidingMenu.setBehindScrollScale(1.0f);
		mSlidingMenu.attachToActivity(mLauncher, 1);
		// Inflates the menu layout. Every findViewById call below depends on it, because they
		// search this layout.
		mSlidingMenu.setMenu(R.layout.activity_left);
		// 显示常用应用及最近安装的SlidingMenu
		alwaysViewpager = (ViewPager) mSlidingMenu
				.findViewById(R.id.alwaysuses_viewpager);
		newinstallViewpager = (ViewPager) mSlidingMenu
				.findViewById(R.id.newinstall_viewpager);

		// 显示所有常用应用的GridView初始化
		allAlwaysGridView = (SlidingMenuGridView) mSlidingMenu
				.findViewById(R.id.gv_allalwaysuses);

		// 通话记录ListView初始化
		calllsit = (ListView) mSlidingMenu.findViewById(R.id.calllog_listView);

		// 最近使用的父容器
		mAlwaysusesRelative = (RelativeLayout) mSlidingMenu
				.findViewById(R.id.relative_alwaysuses);

		// 显示所有常用应用的父容器
		mrlAllAlwaysuses = (RelativeLayout) mSlidingMenu
				.findViewById(R.id.rl_cell_allalwaysuse);
		// 常用应用的父容器
		mrlAlwaysuses = (RelativeLayout) mSlidingMenu
				.findViewById(R.id.rl_cell_alwaysuse);

		// 最近安装的父容器
		mNewinstallRelative = (RelativeLayout) mSlidingMenu
				.findViewById(R.id.relative_newinstall);

		mAlwaysusesdivideView = mSlidingMenu
				.findViewById(R.id.alwaysusesdivideView);
		mNewinstalldivideView = mSlidingMenu
				.findViewById(R.id.newinstalldivideView);

		// These four params must be fetched before setParamsforAlways_newinstall runs, since that
		// method writes heights and margins into them.
		mAlwaysusesdivideView_params = (RelativeLayout.LayoutParams) mAlwaysusesdivideView
				.getLayoutParams();
		mNewinstalldivideView_params = (RelativeLayout.LayoutParams) mNewinstalldivideView
				.getLayoutParams();

		alwaysViewpager_params = (RelativeLayout.LayoutParams) alwaysViewpager
				.getLayoutParams();
		newinstallViewpager_params = (RelativeLayout.LayoutParams) newinstallViewpager
				.getLayoutParams();
		// Runs before the data is loaded, so space, left, top and right are set before the grids
		// read them as padding and spacing.
		setParamsforAlways_newinstall();
		tv_always = (TextView) mSlidingMenu.findViewById(R.id.tv_always);

		// 最近来电的父容器
		mCallrecordsRelative = (RelativeLayout) mSlidingMenu
				.findViewById(R.id.relative_callrecords);

		mAlwaysusesdivideView = mSlidingMenu
				.findViewById(R.id.alwaysusesdivideView);
		mNewinstalldivideView = mSlidingMenu
				.findViewById(R.id.newinstalldivideView);

		// 常用应用空的显示状态
		mtvAlwaysUses = (TextView) mSlidingMenu
				.findViewById(R.id.tv_alwaysueseisnull);
		mtvAllAlwaysUses = (TextView) mSlidingMenu
				.findViewById(R.id.tv_allalwaysueseisnull);

		// 最近安装空的显示状态
		mtvNewInstall = (TextView) mSlidingMenu
				.findViewById(R.id.tv_newinsatllisnull);
		// 最近来电数据空的显示状态
		mtvRencentcall = (TextView) mSlidingMenu
				.findViewById(R.id.tv_rencentcall);

		// 常用应用viewpager指示图片的父容器初始化
		mAlwaysUseView = (LinearLayout) mSlidingMenu
				.findViewById(R.id.ll_alwaysindeximg);

		// 最近安装viewpager指示图片的父容器初始化
		mNewinstallView = (LinearLayout) mSlidingMenu
				.findViewById(R.id.ll_newinstallindeximg);

		// 初始化SlidingMenu
		initSlidingmenuData();

		// initCallRecords reads the call log on a background thread, so mContactsList may still be
		// empty here, and the call list then starts out hidden.
		isShowViewpager();

		// OnCallBack turns each of these three change types into a handler message for the
		// Launcher.
		DSManager.Instance().AddMessageListener(
				IDSManager.DS_TYPE.E_DS_RECENTUSE_CHANGE, this);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_INSTALL_CHANGE,
				this);
		DSManager.Instance()
				.AddMessageListener(IDSManager.DS_TYPE.E_DS_CALL_CHANGE, this);

		// Each time the menu opens, the call list is refreshed, but only after an adapter exists.
		mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			@Override
			public void onOpened() {
				if (mCallAdapter != null) {
					updateCallRecords();
				}
			}
		});

	}

	// 添加常用应用到GridView中,并显示到viewpager上
	public void initAlwaysUsesApp(final List<AppRecentInfo> list) {

		// 根据获取的最近使用应用计算grid的页数
		int PageCount = (int) Math.ceil(list.size() / 4f);
		// The page count is ceil(size / 4), capped at 5. For example, 9 apps give 3 pages and 30
		// apps give 5, so at most 20 apps appear. An empty list gives no pages.
		mAlwayaUsesLists = new ArrayList<GridView>();
		if (PageCount > 5) {
			PageCount = 5;
		}
		// 设置SlidingMenu中的SlidingMenuGridView里边的内容
		for (int idx = 0; idx < PageCount; idx++) {
			// Each page gets its own grid, and the adapter is given the page index idx to select
			// its slice of the shared list.
			SlidingMenuGridView gv = new SlidingMenuGridView(mContext);
			gv.setAdapter(new AlwaysUsesAppAdapter(mContext, list, idx, gv,
					mLauncher, mAlwaysusesRelative, tv_always));
			/* 对SlidingMenuGridView实例进行相应的属性设置 */
			gv.setGravity(Gravity.CENTER_VERTICAL);
			gv.setVerticalScrollBarEnabled(false);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

			// Four columns match the divide-by-4 page count and the page * 4 + position index used
			// in the click handler.
			gv.setNumColumns(4);
			gv.setHorizontalSpacing(space);
			gv.setPadding(left, top, right, 0);

			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Turns a grid position into a list index using the current page. For example,
					// page 2 at position 1 reads list index 9. This relies on onPageSelected
					// keeping miAlwaysusesapp_index equal to the visible page.
					String s = list.get(miAlwaysusesapp_index * 4 + position).mstrName;
					Log.d("name", s);

					AppRecentInfo appRencentInfo = list
							.get(miAlwaysusesapp_index * 4 + position);

					// The launch happens only when an entry exists at the computed index.
					if (appRencentInfo != null) {
						PackageManager manager = mLauncher.getPackageManager();
						Intent it = manager
								.getLaunchIntentForPackage(appRencentInfo.mstrPakageID);
						// 判断应用是否存在
						if (it != null) {
							mContext.startActivity(it);
							// After the activity starts, DSManager is given the package, activity
							// and display name of the launched app.
							DSManager.Instance().StartApp(
									appRencentInfo.mstrPakageID,
									appRencentInfo.mstrActivitiName,
									appRencentInfo.mstrName);
							// The menu is open while one of its items is clicked, so toggling here
							// closes it after the launch.
							mSlidingMenu.toggle(false);
						}
					}
				}
			});

			// The grids are collected in page order, and SlidingMenuViewPagerAdapter is later
			// built over this list.
			mAlwayaUsesLists.add(gv);
		}
	}

	// 向GridView中添加所有常用应用的数据
	public void initAllAlwaysUsesApp(final List<AppRecentInfo> list) {

		// One grid with page index 0 holds the whole list, so a click position is used directly as
		// the list index.
		allAlwaysGridView.setAdapter(new AllAlwaysUsesAppAdapter(mContext,
				list, 0, allAlwaysGridView, mLauncher));
		/* 对SlidingMenuGridView实例进行相应的属性设置 */
		allAlwaysGridView.setGravity(Gravity.CENTER_VERTICAL);
		allAlwaysGridView.setVerticalScrollBarEnabled(false);
		allAlwaysGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		allAlwaysGridView.setNumColumns(4);
		allAlwaysGridView.setHorizontalSpacing(space);
		// Unlike the one-row paged grids, this grid wraps onto several rows, so it also needs
		// vertical spacing.
		allAlwaysGridView.setVerticalSpacing(20);
		allAlwaysGridView.setPadding(left, top, right, 0);
		allAlwaysGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No page offset is needed, because everything sits on a single page.
				String s = list.get(position).mstrName;
				Log.d("name", s);

				AppRecentInfo appRencentInfo = list.get(position);

				if (appRencentInfo != null) {
					PackageManager manager = mLauncher.getPackageManager();
					Intent it = manager
							.getLaunchIntentForPackage(appRencentInfo.mstrPakageID);
					// 判断应用是否存在
					if (it != null) {
						mContext.startActivity(it);
						DSManager.Instance().StartApp(
								appRencentInfo.mstrPakageID,
								appRencentInfo.mstrActivitiName,
								appRencentInfo.mstrName);
						mSlidingMenu.toggle(false);
					}
				}
			}
		});
	}

	// 九宫格中展示最近安装的应用
	public void initNewInstallApp(final List<AppInstalledInfo> list) {
		// 根据获取的最新安装应用计算grid的页数
		int PageCount = (int) Math.ceil(list.size() / 4f);
		// Same page count and cap of 5 as the recent-use pages, so at most 20 newly installed apps
		// appear.
		mNewInstallLists = new ArrayList<GridView>();
		if (PageCount > 5) {
			PageCount = 5;
		}
		for (int idx = 0; idx < PageCount; idx++) {
			SlidingMenuGridView gv = new SlidingMenuGridView(mContext);
			// This adapter is also given the sliding menu and the new-install container, unlike
			// the recent-use adapter.
			gv.setAdapter(new NewInstalledAppAdapter(mContext, list, idx, gv,
					mLauncher, mSlidingMenu, mNewinstallRelative));
			/* 对SlidingMenuGridView实例进行相应的属性设置 */
			gv.setGravity(Gravity.CENTER);
			gv.setVerticalScrollBarEnabled(false);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

			gv.setNumColumns(4);
			gv.setHorizontalSpacing(space);
			gv.setPadding(left, top, right, 0);
			gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Maps the position through the current new-install page, which
					// NewInstallAppOnPageChanger keeps up to date; for example, page 1 at position
					// 3 reads index 7.
					AppInstalledInfo appInstalledInfo = list
							.get(miNewinstallapp_index * 4 + position);

					if (appInstalledInfo != null) {
						PackageManager manager = mLauncher.getPackageManager();
						Intent it = manager
								.getLaunchIntentForPackage(appInstalledInfo.mstrPakageID);
						// 判断应用是否存在
						if (it != null) {
							mContext.startActivity(it);
							DSManager.Instance().StartApp(
									appInstalledInfo.mstrPakageID,
									appInstalledInfo.mstrActivitiName,
									appInstalledInfo.mstrName);
							mSlidingMenu.toggle(false);
						}
					}
				}
			});
			mNewInstallLists.add(gv);

		}
	}

	// 初始化指示器
	private void initIndicator(List<AppRecentInfo> alwaysUselist,
			List<AppInstalledInfo> newinstallList) {
		// 清空辅助圆点
		mAlwaysUseView.removeAllViews();
		// Both dot rows are cleared and rebuilt on every call. That is why each update method
		// passes both lists, even when only one of them changed.
		mNewinstallView.removeAllViews();

		// 计算最近使用应用的页数
		int iSize = (int) Math.ceil(alwaysUselist.size() / 4f);
		// The same cap of 5 as the pagers keeps the number of dots equal to the number of pages.
		if (iSize > 5) {
			iSize = 5;
		}
		// Dots are made only when there are two or more pages. With one page or none the row stays
		// empty, and the array field is left as it was.
		if (iSize > 1) {
			// 动态生成辅助的小圆点
			m_indicator_alwaysusesimgs = new ImageView[iSize];
			for (int i = 0; i < iSize; i++) {
				ImageView imageIndicator = new ImageView(mContext);
				// Each dot is 10 by 10 pixels with a 10 pixel margin on every side.
				LinearLayout.LayoutParams layoutParamsWW_linear = new LinearLayout.LayoutParams(
						10, 10);
				layoutParamsWW_linear.setMargins(10, 10, 10, 10);
				imageIndicator.setLayoutParams(layoutParamsWW_linear);
				// 保存更改样式的控件
				m_indicator_alwaysusesimgs[i] = imageIndicator;
				// The dot for the stored page index is drawn full, so the index must be reset
				// before a rebuild to match a pager that starts on page 0.
				if (i == miAlwaysusesapp_index) {
					// 选中当前页的圆点
					m_indicator_alwaysusesimgs[i]
							.setBackgroundResource(R.drawable.indicatorfull);
				} else {
					m_indicator_alwaysusesimgs[i]
							.setBackgroundResource(R.drawable.indicatorempty);
				}
				mAlwaysUseView.addView(m_indicator_alwaysusesimgs[i]);
			}
		}

		// 计算最新安装应用的页数
		int iSize_NewInstall = (int) Math.ceil(newinstallList.size() / 4f);
		if (iSize_NewInstall > 5) {
			iSize_NewInstall = 5;
		}
		if (iSize_NewInstall > 1) {
			// 动态生成辅助的小圆点
			m_indicator_newinstallimgs = new ImageView[iSize_NewInstall];
			for (int i = 0; i < iSize_NewInstall; i++) {
				ImageView imageIndicator = new ImageView(mContext);
				LinearLayout.LayoutParams layoutParamsWW_linear = new LinearLayout.LayoutParams(
						10, 10);
				layoutParamsWW_linear.setMargins(10, 10, 10, 10);
				imageIndicator.setLayoutParams(layoutParamsWW_linear);
				// 保存更改样式的控件
				m_indicator_newinstallimgs[i] = imageIndicator;
				if (i == miNewinstallapp_index) {
					// 选中当前页的圆点
					m_indicator_newinstallimgs[i]
							.setBackgroundResource(R.drawable.indicatorfull);
				} else {
					m_indicator_newinstallimgs[i]
							.setBackgroundResource(R.drawable.indicatorempty);
				}
				mNewinstallView.addView(m_indicator_newinstallimgs[i]);
			}
		}
	}

	// 从数据库中直接读取最近20条通话记录
	public void initCallRecords() {
		// 先清空通话集合，再重新读取
		mContactsList.clear();

		// 在子线程中读取通话记录
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The call-log and contacts queries run off the main thread. mContactsList is
				// filled from this thread, and handler message 5 signals that the read has
				// finished.
				mResolver = mLauncher.getContentResolver();
				Cursor cursor = null;
				try {
					// 按通话时间降序读取最新20条通话记录
					cursor = mLauncher.getContentResolver().query(
							CallLog.Calls.CONTENT_URI, null, null, null,
							"date desc limit 20");
					if (cursor != null) {
						if (cursor.moveToFirst()) {
							cursor.moveToFirst();
							while (!cursor.isAfterLast()) {
								// 在该实体类中设置联系人名字,和该联系人的通话状态
								ContactsDetails call = new ContactsDetails();
								// Each row becomes one ContactsDetails holding the call type,
								// cached name, number, date and row id.
								call.setM_CallState(cursor.getInt(cursor
										.getColumnIndex(CallLog.Calls.TYPE)));
								call.setM_ContactsName(cursor
										.getString(cursor
												.getColumnIndex(CallLog.Calls.CACHED_NAME)));
								call.setM_PhoneNum(cursor.getString(cursor
										.getColumnIndex(CallLog.Calls.NUMBER)));
								call.setDate(cursor.getString(cursor
										.getColumnIndex(CallLog.Calls.DATE)));
								call.setM_Id(cursor.getLong(cursor
										.getColumnIndex(CallLog.Calls._ID)));

								Bitmap bit_contacts = null;
								// A cached name is used to look up the contact's phone data by
								// filtering on that name, and from it the photo id.
								if (call.getM_ContactsName() != null) {
									Uri uri = Uri
											.parse("content://com.android.contacts/data/phones/filter/"
													+ call.getM_ContactsName());
									Cursor cursor2 = mResolver.query(uri,
											new String[] { StructuredName.PHOTO_ID },
											null, null, null);
									// When the name filter matches nothing, no icon is set on this
									// entry.
									if (cursor2.moveToFirst()) {
										// 得到联系人头像ID
										String photoID = cursor2.getString(0);
										// 得到联系人头像Bitamp
										if (photoID != null) {
											Cursor cursor3 = mResolver.query(
													Data.CONTENT_URI,
													new String[] { Data.DATA15 },
													Data._ID + "=?",
													new String[] { photoID },
													null);
											// Data.DATA15 of the photo row holds the image bytes,
											// which BitmapFactory decodes into the entry's icon.
											if (cursor3.moveToFirst()) {
												byte[] photoicon = cursor3
														.getBlob(0);
												System.out.println(photoicon);

												ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(
														photoicon);
												bit_contacts = BitmapFactory
														.decodeStream(byteArrayIn);

												call.setM_Icon(bit_contacts);
											}
											cursor3.close();
										} else {
											bit_contacts = DSResourceManager
													.Instance()
													.GetBitmapFromResource(
															R.drawable.slidingmenu_contacts);
											call.setM_Icon(bit_contacts);
										}
									}
									cursor2.close();
								}// 没有联系人名字时使用默认头像
								else {
									// Without a cached name, the default contacts drawable is
									// decoded straight from resources.
									bit_contacts = BitmapFactory
											.decodeResource(
													mContext.getResources(),
													R.drawable.slidingmenu_contacts);
									call.setM_Icon(bit_contacts);
								}
								mContactsList.add(call);
								cursor.moveToNext();
							}
						}

						// 读取完成后通知Launcher刷新通话记录
						Message msg = new Message();
						// This message is also sent when the cursor had no rows. It is not sent if
						// an exception ends the read, since the catch block ignores the exception.
						msg.what = 5;
						mLauncher.m_handleDataLoad.sendMessage(msg);
					}
				} catch (Exception e) {
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}).start();

	}

	// 对最近使用的应用，所有常用应用，最新安装应用进行初始化指示器
	private void initSlidingmenuData() {
		// 实例化通话记录集合
		mContactsList = new ArrayList<ContactsDetails>();

		// Both lists come from DSManager and are kept in fields; isShowViewpager and later
		// rebuilds read them.
		mAlwaysuseAppList = DSManager.Instance().GetAllRecentList();

		mNewInstalledAppList = DSManager.Instance().GetAllInstalledList();

		// The dots are built with both page indexes still 0, so the first dot of each row starts
		// out full.
		initIndicator(mAlwaysuseAppList, mNewInstalledAppList);

		// 最近使用
		initAlwaysUsesApp(mAlwaysuseAppList);

		// 最近使用
		alwaysViewpager.setOnPageChangeListener(new AlwaysUsesAppOnPageChanger());
		// This one field is reused for both pager adapters. After this method it holds the
		// new-install adapter.
		mSlidingMenuViewPagerAdapter = new SlidingMenuViewPagerAdapter(
				mContext, mAlwayaUsesLists);
		alwaysViewpager.setAdapter(mSlidingMenuViewPagerAdapter);

		// 最新安装
		initNewInstallApp(mNewInstalledAppList);
		newinstallViewpager
				.setOnPageChangeListener(new NewInstallAppOnPageChanger());
		mSlidingMenuViewPagerAdapter = new SlidingMenuViewPagerAdapter(
				mContext, mNewInstallLists);
		newinstallViewpager.setAdapter(mSlidingMenuViewPagerAdapter);

		// 最近通话
		initCallRecords();

		// 所有常用应用
		initAllAlwaysUsesApp(mAlwaysuseAppList);

		// The config flag, defaulting to true, chooses between the paged recent-use grids with
		// dots and the single all-recent-apps grid.
		boolean bflag = (Boolean) ConfigManager.Instance()
				.getValueFromConfigFile("is_csvt_call_recent_contact", true);

		if (bflag) {
			mrlAlwaysuses.setVisibility(View.VISIBLE);
			mrlAllAlwaysuses.setVisibility(View.GONE);
			mAlwaysUseView.setVisibility(View.VISIBLE);
		} else {
			mrlAllAlwaysuses.setVisibility(View.VISIBLE);
			mrlAlwaysuses.setVisibility(View.GONE);
			mAlwaysUseView.setVisibility(View.GONE);
		}
	}

	// viewpager页面显示类
	class AlwaysUsesAppOnPageChanger implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
			// Stores the page so the grid click handlers can offset positions by four items per
			// page.
			miAlwaysusesapp_index = position;
			// 循环设置当前页的标记图
			for (int i = 0; i < m_indicator_alwaysusesimgs.length; i++) {
				// Clears every dot, then fills only the selected one. The array must have at least
				// position + 1 entries, so it must match the page count of the current adapter.
				m_indicator_alwaysusesimgs[i]
						.setBackgroundResource(R.drawable.indicatorempty);
			}
			m_indicator_alwaysusesimgs[position]
					.setBackgroundResource(R.drawable.indicatorfull);
		}

	}

	/**
	 * Same dot and page-index tracking as AlwaysUsesAppOnPageChanger, but for the new-install
	 * pager and its own index and dot array.
	 */
	class NewInstallAppOnPageChanger implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 当有新的应用安装的时候，该方法中的i的值不能超过m_indicator_newinstallimgs的长度
		// 否则将会越界产生error
		@Override
		public void onPageSelected(int position) {
			// Read by the new-install click handler to compute list index page * 4 + position.
			miNewinstallapp_index = position;
			// 循环设置当前页的标记图
			for (int i = 0; i < m_indicator_newinstallimgs.length; i++) {
				m_indicator_newinstallimgs[i]
						.setBackgroundResource(R.drawable.indicatorempty);
			}
			m_indicator_newinstallimgs[position]
					.setBackgroundResource(R.drawable.indicatorfull);
		}

	}

	// 刷新常用应用及其显示状态
	public void updateAlwaysUsesApp() {
		// A new pager adapter and rebuilt dots start on the first page, so its page index goes
		// back to 0 to match.
		miAlwaysusesapp_index = 0;
		// The list is fetched again from DSManager before the dots and grids are rebuilt.
		mAlwaysuseAppList = DSManager.Instance().GetAllRecentList();

		// The stored new-install list is passed so its dot row is rebuilt unchanged, using the
		// existing miNewinstallapp_index.
		initIndicator(mAlwaysuseAppList, mNewInstalledAppList);
		initAlwaysUsesApp(mAlwaysuseAppList);

		alwaysViewpager
				.setOnPageChangeListener(new AlwaysUsesAppOnPageChanger());
		// A new adapter over the freshly built grids replaces the old one; this is also what
		// resets the pager to its first page.
		mSlidingMenuViewPagerAdapter = new SlidingMenuViewPagerAdapter(
				mContext, mAlwayaUsesLists);
		alwaysViewpager.setAdapter(mSlidingMenuViewPagerAdapter);

		// The single all-apps grid is refilled as well, so both recent-use views stay in step
		// whichever one the config flag shows.
		initAllAlwaysUsesApp(mAlwaysuseAppList);

		boolean bflag = (Boolean) ConfigManager.Instance()
				.getValueFromConfigFile("is_csvt_call_recent_contact", true);

		if (bflag) {
			mrlAlwaysuses.setVisibility(View.VISIBLE);
			mrlAllAlwaysuses.setVisibility(View.GONE);
			mAlwaysUseView.setVisibility(View.VISIBLE);
		} else {
			mrlAllAlwaysuses.setVisibility(View.VISIBLE);
			mrlAlwaysuses.setVisibility(View.GONE);
			mAlwaysUseView.setVisibility(View.GONE);
		}

		isShowViewpager();
	}

	// 刷新最新安装应用的集合
	public void updateNewInstallApp() {
		// The new adapter starts on its first page, so the index goes back to 0 to keep click
		// offsets and the full dot aligned.
		miNewinstallapp_index = 0;
		mNewInstalledAppList = DSManager.Instance().GetAllInstalledList();
		// The stored recent-use list is passed so that dot row is rebuilt unchanged after the
		// clear.
		initIndicator(mAlwaysuseAppList, mNewInstalledAppList);
		initNewInstallApp(mNewInstalledAppList);
		newinstallViewpager
				.setOnPageChangeListener(new NewInstallAppOnPageChanger());
		mSlidingMenuViewPagerAdapter = new SlidingMenuViewPagerAdapter(
				mContext, mNewInstallLists);
		newinstallViewpager.setAdapter(mSlidingMenuViewPagerAdapter);

		isShowViewpager();
	}

	// 刷新通话记录列表
	public void updateCallRecords() {
		// Records the refresh time in the public mlNowTime field.
		mlNowTime = System.currentTimeMillis();
		calllsit.requestLayout();
		// The adapter is created once, over mContactsList. Later refreshes only notify it, because
		// the call-log readers clear and refill that same list object.
		if (mCallAdapter != null) {
			mCallAdapter.notifyDataSetChanged();
		} else {
			initCallList();
		}

		// Runs last so the empty-state views reflect whatever rows mContactsList holds by now.
		isShowViewpager();
	}

	// 根据最近使用，最近来电等集合是否为空来定显示的状态
	public void isShowViewpager() {
		// When there are no recent apps, both recent-use views are hidden, and the config flag
		// chooses which empty-state text appears.
		if (mAlwaysuseAppList == null || mAlwaysuseAppList.size() == 0) {
			alwaysViewpager.setVisibility(View.GONE);
			allAlwaysGridView.setVisibility(View.GONE);
			boolean bflag = (Boolean) ConfigManager
					.Instance()
					.getValueFromConfigFile("is_csvt_call_recent_contact", true);
			if (bflag) {
				mtvAlwaysUses.setVisibility(View.VISIBLE);
			} else {
				mtvAllAlwaysUses.setVisibility(View.VISIBLE);
			}
		} else {
			// The flag is read again here to decide which of the two recent-use views to show.
			boolean bflag = (Boolean) ConfigManager
					.Instance()
					.getValueFromConfigFile("is_csvt_call_recent_contact", true);
			if (bflag) {
				alwaysViewpager.setVisibility(View.VISIBLE);
				mtvAlwaysUses.setVisibility(View.GONE);
			} else {
				allAlwaysGridView.setVisibility(View.VISIBLE);
				mtvAllAlwaysUses.setVisibility(View.GONE);
			}
		}
		// The new-install pager and its empty-state text are shown or hidden from the list size
		// alone; no config flag is involved.
		if (mNewInstalledAppList == null || mNewInstalledAppList.size() == 0) {
			newinstallViewpager.setVisibility(View.GONE);
			mtvNewInstall.setVisibility(View.VISIBLE);
		} else {
			newinstallViewpager.setVisibility(View.VISIBLE);
			mtvNewInstall.setVisibility(View.GONE);
		}
		// The call list is visible only when mContactsList has rows, so a background read that
		// finishes later needs another updateCallRecords call.
		if (mContactsList == null || mContactsList.size() == 0) {
			calllsit.setVisibility(View.GONE);
			mtvRencentcall.setVisibility(View.VISIBLE);
		} else {
			calllsit.setVisibility(View.VISIBLE);
			mtvRencentcall.setVisibility(View.GONE);
		}
	}

	// 向SlidingMenu中的ListView中添加通话列表
	public void initCallList() {
		// updateCallRecords calls this when no adapter exists yet; it binds a new adapter over
		// mContactsList to the call list view.
		mCallAdapter = new CallRecordsListAdapter(mContext, mContactsList,
				calllsit);
		calllsit.setAdapter(mCallAdapter);
	}

	public int dip2px(float dpValue) {
		// Converts dp to pixels with the display density, and adding 0.5 before truncation rounds
		// the result. For example, 10 dp at density 1.5 gives 15.5, which truncates to 15.
		final float scale = mLauncher.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 根据屏幕分辨率和密度调整viewpager高度、分隔线边距及grid间距
	private void setParamsforAlways_newinstall() {
		getScreenMetricsUtils.getScreenMetrics(mLauncher);

		// Reads the real display size and density to choose the pager heights, divider margins and
		// grid padding.
		DisplayMetrics dm = new DisplayMetrics();
		mLauncher.getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Branches are tested in order and the first match wins. This first one needs 160 to 240
		// dpi and at least 700 by 1024 px; widths from 700 to 719 match neither inner case, so
		// nothing is assigned and the spacing fields stay 0.
		if ((dm.densityDpi >= 160 && dm.densityDpi <= 240)
				&& (dm.widthPixels >= 700 && dm.heightPixels >= 1024)) {
			if (dm.widthPixels >= 800) {
				if (dm.heightPixels >= 1280) {
					// For example, 800 by 1280 gives pager heights of 160 px. In this case the
					// divider margins are left at their layout values, and the right padding is
					// negative.
					alwaysViewpager_params.height = dm.heightPixels / 8;
					newinstallViewpager_params.height = dm.heightPixels / 8;

					space = 50;
					left = 25;
					top = 35;
					right = -10;
				}
				else {
					// For example, 800 by 1216 gives heights of 1280 / 10 rounded down, that is
					// 121 px.
					alwaysViewpager_params.height = dm.heightPixels / 10;
					newinstallViewpager_params.height = dm.heightPixels / 10;
					mAlwaysusesdivideView_params.topMargin = 10;
					mAlwaysusesdivideView_params.bottomMargin = 20;
					mNewinstalldivideView_params.topMargin = 20;
					mNewinstalldivideView_params.bottomMargin = 20;

					space = 60;
					left = 25;
					top = 10;
					right = -10;
				}
			} else if (dm.widthPixels >= 720 && dm.widthPixels < 800) {
				alwaysViewpager_params.height = dm.heightPixels / 7;
				newinstallViewpager_params.height = dm.heightPixels / 7;
				mAlwaysusesdivideView_params.topMargin = 10;
				mAlwaysusesdivideView_params.bottomMargin = 20;
				mNewinstalldivideView_params.topMargin = 20;
				mNewinstalldivideView_params.bottomMargin = 20;

				space = 50;
				left = 30;
				top = 10;
				right = 5;
			}

		}
		else if (dm.widthPixels == 1080) {
			// Reached for 1080 px wide screens outside the first branch. For example, 1080 by 1776
			// gives heights of 222 px, and 1920 or taller falls through to the last inner case.
			if (dm.heightPixels >= 1176 && dm.heightPixels < 1800) {
				alwaysViewpager_params.height = dm.heightPixels / 8;
				newinstallViewpager_params.height = dm.heightPixels / 8;
				mAlwaysusesdivideView_params.topMargin = 10;
				mAlwaysusesdivideView_params.bottomMargin = 20;
				mNewinstalldivideView_params.topMargin = 20;
				mNewinstalldivideView_params.bottomMargin = 20;

				space = 40;
				left = 40;
				top = 20;
				right = 20;
			} else if (dm.heightPixels >= 1800 && dm.heightPixels < 1920) {
				alwaysViewpager_params.height = dm.heightPixels / 7;
				newinstallViewpager_params.height = dm.heightPixels / 7;
				mAlwaysusesdivideView_params.topMargin = 15;
				mAlwaysusesdivideView_params.bottomMargin = 20;
				mNewinstalldivideView_params.topMargin = 15;
				mNewinstalldivideView_params.bottomMargin = 20;

				space = 60;
				left = 40;
				top = 30;
				right = 10;
			} else {
				alwaysViewpager_params.height = dm.heightPixels / 8;
				newinstallViewpager_params.height = dm.heightPixels / 8;
				mAlwaysusesdivideView_params.topMargin = 10;
				mAlwaysusesdivideView_params.bottomMargin = 20;
				mNewinstalldivideView_params.topMargin = 20;
				mNewinstalldivideView_params.bottomMargin = 20;

				space = 40;
				left = 40;
				top = 20;
				right = 10;
			}
		}
		else if (dm.widthPixels >= 800 && dm.heightPixels == 1280) {
			// Only an exact height of 1280 matches; for example, 800 by 1280 at a density above
			// 240 dpi gives heights of 182 px.
			alwaysViewpager_params.height = dm.heightPixels / 7;
			newinstallViewpager_params.height = dm.heightPixels / 7;
			mAlwaysusesdivideView_params.topMargin = 5;
			mAlwaysusesdivideView_params.bottomMargin = 20;
			mNewinstalldivideView_params.topMargin = 5;
			mNewinstalldivideView_params.bottomMargin = 20;

			space = 40;
			left = 30;
			top = 20;
			right = 10;
		}
		else if (dm.widthPixels >= 720 && dm.heightPixels == 1280) {

			// 720 by 1280 at densities outside 160 to 240 land here, with heights of 142 px, the
			// smallest grid spacing of 15 and a top padding of 5.
			alwaysViewpager_params.height = dm.heightPixels / 9;
			newinstallViewpager_params.height = dm.heightPixels / 9;
			mAlwaysusesdivideView_params.topMargin = 5;
			mAlwaysusesdivideView_params.bottomMargin = 20;
			mNewinstalldivideView_params.topMargin = 5;
			mNewinstalldivideView_params.bottomMargin = 20;

			space = 15;
			left = 30;
			top = 5;
			right = 10;

		}
		else if (dm.widthPixels == 720 && dm.heightPixels == 1184) {

			// An exact 720 by 1184 screen gets heights of 1184 / 7, that is 169 px.
			alwaysViewpager_params.height = dm.heightPixels / 7;
			newinstallViewpager_params.height = dm.heightPixels / 7;
			mAlwaysusesdivideView_params.topMargin = 5;
			mAlwaysusesdivideView_params.bottomMargin = 20;
			mNewinstalldivideView_params.topMargin = 5;
			mNewinstalldivideView_params.bottomMargin = 20;

			space = 30;
			left = 30;
			top = 20;
			right = 15;
		}
		else if (dm.widthPixels >= 768 && dm.heightPixels == 1184) {

			// Wider 1184 px tall screens get 169 + 5, that is 174 px.
			alwaysViewpager_params.height = dm.heightPixels / 7 + 5;
			newinstallViewpager_params.height = dm.heightPixels / 7 + 5;
			mAlwaysusesdivideView_params.topMargin = 5;
			mAlwaysusesdivideView_params.bottomMargin = 20;
			mNewinstalldivideView_params.topMargin = 5;
			mNewinstalldivideView_params.bottomMargin = 20;

			space = 30;
			left = 30;
			top = 15;
			right = 15;
		}
		else if (dm.widthPixels >= 480 && dm.widthPixels < 540
				&& dm.heightPixels >= 854 && dm.heightPixels < 960) {

			// Covers 480 to 539 wide with heights from 854 to 959; for example, 480 by 854 gives
			// 106 + 5 = 111 px.
			alwaysViewpager_params.height = dm.heightPixels / 8 + 5;
			newinstallViewpager_params.height = dm.heightPixels / 8 + 5;
			mAlwaysusesdivideView_params.topMargin = 5;
			mAlwaysusesdivideView_params.bottomMargin = 15;
			mNewinstalldivideView_params.topMargin = 5;
			mNewinstalldivideView_params.bottomMargin = 15;

			space = 25;
			left = 30;
			top = 15;
			right = 15;
		}
		else if (dm.widthPixels >= 480 && dm.widthPixels < 540
				&& dm.heightPixels >= 800 && dm.heightPixels < 960) {

			// Its height range overlaps the branch above, so in practice it catches heights from
			// 800 to 853; for example, 480 by 800 gives 114 px.
			alwaysViewpager_params.height = dm.heightPixels / 7;
			newinstallViewpager_params.height = dm.heightPixels / 7;
			mAlwaysusesdivideView_params.topMargin = 5;
			mAlwaysusesdivideView_params.bottomMargin = 15;
			mNewinstalldivideView_params.topMargin = 5;
			mNewinstalldivideView_params.bottomMargin = 15;

			space = 25;
			left = 30;
			top = 5;
			right = 15;
		}
		else if (dm.widthPixels >= 540 && dm.widthPixels < 768) {

			// Any other width from 540 to 767 ends up here; for example, 540 by 960 gives 120 + 5
			// = 125 px.
			alwaysViewpager_params.height = dm.heightPixels / 8 + 5;
			newinstallViewpager_params.height = dm.heightPixels / 8 + 5;
			mAlwaysusesdivideView_params.topMargin = 5;
			mAlwaysusesdivideView_params.bottomMargin = 15;
			mNewinstalldivideView_params.topMargin = 5;
			mNewinstalldivideView_params.bottomMargin = 15;

			space = 25;
			left = 30;
			top = 15;
			right = 15;
		}
		else if (dm.widthPixels == 1440 && dm.heightPixels == 2392) {

			// Only an exact 1440 by 2392 screen matches, which gives heights of 299 + 5 = 304 px
			// and the widest spacing, 70.
			alwaysViewpager_params.height = dm.heightPixels / 8 + 5;
			newinstallViewpager_params.height = dm.heightPixels / 8 + 5;
			mAlwaysusesdivideView_params.topMargin = 5;
			mAlwaysusesdivideView_params.bottomMargin = 15;
			mNewinstalldivideView_params.topMargin = 5;
			mNewinstalldivideView_params.bottomMargin = 15;

			space = 70;
			left = 55;
			top = 15;
			right = 15;
		}
		// 最终默认
		else {
			// The fallback uses an eighth of the height plus 5 px, with the same margins and
			// padding as the mid-size cases.
			alwaysViewpager_params.height = dm.heightPixels / 8 + 5;
			newinstallViewpager_params.height = dm.heightPixels / 8 + 5;
			mAlwaysusesdivideView_params.topMargin = 5;
			mAlwaysusesdivideView_params.bottomMargin = 15;
			mNewinstalldivideView_params.topMargin = 5;
			mNewinstalldivideView_params.bottomMargin = 15;

			space = 25;
			left = 30;
			top = 15;
			right = 15;
		}
	}

	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		Message msg = new Message();
		switch (aiType) {
		case E_DS_RECENTUSE_CHANGE: {
			msg.what = 7;
			mLauncher.m_handleDataLoad.sendMessage(msg);
		}
			break;
		case E_DS_INSTALL_CHANGE: {
			msg.what = 8;
			mLauncher.m_handleDataLoad.sendMessage(msg);
		}
			break;
		case E_DS_CALL_CHANGE: {
			msg.what = 9;
			mLauncher.m_handleDataLoad.sendMessage(msg);
		}
			break;
		default:
			break;
		}
	}

	/**
	 * A synchronous version of initCallRecords that runs its queries on the calling thread. It
	 * ends by calling updateCallRecords, which touches views, so callers must be on the UI thread.
	 */
	public void queryCallRecords() {
		mContactsList.clear();
		mResolver = mLauncher.getContentResolver();
		Cursor cursor = null;
		try {
			// 按通话时间降序读取最新20条通话记录
			cursor = mLauncher.getContentResolver().query(
					CallLog.Calls.CONTENT_URI, null, null, null,
					"date desc limit 20");
			// A null cursor returns at once and skips the final updateCallRecords call, leaving
			// the list empty.
			if (cursor == null) {
				return;
			}

			if (cursor.moveToFirst()) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// 在该实体类中设置联系人名字,和该联系人的通话状态
					ContactsDetails call = new ContactsDetails();
					call.setM_CallState(cursor.getInt(cursor
							.getColumnIndex(CallLog.Calls.TYPE)));
					call.setM_ContactsName(cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.CACHED_NAME)));
					call.setM_PhoneNum(cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.NUMBER)));
					call.setDate(cursor.getString(cursor
							.getColumnIndex(CallLog.Calls.DATE)));
					call.setM_Id(cursor
							.getLong(cursor
									.getColumnIndex(CallLog.Calls._ID)));

					Bitmap bit_contacts = null;
					if (call.getM_ContactsName() != null) {
						Uri uri = Uri
								.parse("content://com.android.contacts/data/phones/filter/"
										+ call.getM_ContactsName());
						Cursor cursor2 = mResolver.query(uri,
								new String[] { StructuredName.PHOTO_ID }, null,
								null, null);
						// As in the background reader, a name that matches no contact leaves the
						// entry without an icon.
						if (cursor2.moveToFirst()) {
							// 得到联系人头像ID
							String photoID = cursor2.getString(0);
							// 得到联系人头像Bitamp
							if (photoID != null) {
								Cursor cursor3 = mResolver.query(
										Data.CONTENT_URI,
										new String[] { Data.DATA15 },
										Data._ID + "=?",
										new String[] { photoID }, null);
								if (cursor3.moveToFirst()) {
									byte[] photoicon = cursor3.getBlob(0);
									System.out.println(photoicon);

									ByteArrayInputStream byteArrayIn = new ByteArrayInputStream(
											photoicon);
									bit_contacts = BitmapFactory
											.decodeStream(byteArrayIn);
									call.setM_Icon(bit_contacts);
								}
								cursor3.close();
							} else {
								bit_contacts = DSResourceManager.Instance()
										.GetBitmapFromResource(
												R.drawable.slidingmenu_contacts);
								call.setM_Icon(bit_contacts);
							}
						}
						cursor2.close();
					}// 没有联系人名字时使用默认头像
					else {
						bit_contacts = BitmapFactory.decodeResource(
								mContext.getResources(),
								R.drawable.slidingmenu_contacts);
						call.setM_Icon(bit_contacts);
					}
					mContactsList.add(call);
					// Logs the running count of entries read so far.
					Log.d("mContactsList", mContactsList.size() + "");
					cursor.moveToNext();
				}
			}

		} catch (Exception e) {
			// After an error, the rows already collected are kept and shown by the
			// updateCallRecords call below.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Refreshes the adapter and the empty-state views with the list just rebuilt.
		updateCallRecords();
	}
}
