/*
 * Shows the apps that have updates and drives their download, install and launch through the
 * DSManager singleton. onCreate registers this activity for download, install and image results.
 * It then takes the update list DSManager already holds, or asks for a check if there is none, and
 * copies each entry with an unseen miKYID into save_mo_AppUpdateList. That list backs one inflated
 * row per entry in download_listview_lin. OnCallBack matches each result to an entry by id,
 * package or icon URL, updates the entry and redraws the child at the same index, so row order and
 * list order must stay equal. onDestroy removes the three listeners added in onCreate.
 */
package com.qs.launcher.setting;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qs.launcher.BaseActivity;
import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.ConfigManager.CustomBitmapUtil;
import com.qs.launcher.DSManager.AppUpdateResult;
import com.qs.launcher.DSManager.DSDownResult;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSReportManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.DSManager.ImageResult;
import com.qs.launcher.DSManager.InstallResult;
import com.qs.launcher.R;
import com.qs.launcher.data.AppDownInfo;
import com.qs.launcher.data.AppUpdateInfo;
import com.qs.launcher.search.MarketDetailActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own click listener for the back bar and the header button, and as the IDSCallBack
 * passed to every DSManager request it makes.
 */
public class AppUpdateActivity extends BaseActivity implements IDSCallBack {

	private RelativeLayout rl_activity_app_update_setting_back;
	private static final String TAG = "AppUpdate";
	/**
	 * These row view fields are reassigned for each row in fillData, so afterwards they point at
	 * the last row's views; later updates look views up by child index instead.
	 */
	private ImageView iv_item_appicon_app_update;
	private TextView tv_app_name_item_app_update;
	private View viewdivider_in_app_update;
	private CustomTextView tv_app_version_item_appupdate;
	private TextView tv_all_update;
	private CustomProgressViewForUpdate mypro_install_view;
	private LinearLayout download_listview_lin;
	private InstallResult installResult;
	/**
	 * The header button's mode is read back by comparing its text with these two strings.
	 */
	private String mstrAllUpdate;
	private String msrtAllStop;
	/**
	 * Source list from DSManager; entries with a repeated miKYID are dropped when copied into
	 * save_mo_AppUpdateList.
	 */
	ArrayList<AppUpdateInfo> mo_AppUpdateList = new ArrayList<AppUpdateInfo>();

	/**
	 * Holds new AppUpdateInfo objects filled by Copy, and all download state in this class is
	 * written here; entry i is drawn by child i of download_listview_lin.
	 */
	ArrayList<AppUpdateInfo> save_mo_AppUpdateList = new ArrayList<AppUpdateInfo>();// 存储需要更新的list

	ArrayList<AppUpdateInfo> allDownloadingapps = new ArrayList<AppUpdateInfo>();

	/**
	 * This class only appends to this list, and each stop-all click passes the whole list as it
	 * stands to StopAllDown.
	 */
	ArrayList<Integer> mo_aStopList = new ArrayList<Integer>();// 需要停止下载的列表
	private TextView tv_app_update_count;
	private TextView tv_tishi_app_update;

	private int kyId;
	/**
	 * Last download result received; updateView reads its progress for the row it redraws.
	 */
	DSDownResult appUpdDownRes;
	private AppUpdateResult appUpdRes;
	private String text;

	/*
	 * 进入应用更新activity时，进入
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once so the header button's label can later be compared with them to tell which
		// mode it is in.
		mstrAllUpdate = getResources().getString(R.string.all_update);
		msrtAllStop = getResources().getString(R.string.all_stop);

		ConfigManager.Instance().init(this);
		// These three types are removed again in onDestroy; the update-check type is not
		// registered here and only reaches OnCallBack through the callback passed to
		// AppUpdateCheck.
		DSManager.Instance().AddMessageListener(
				IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().AddMessageListener(
				IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_IMAGE,
				this);

		setContentView(R.layout.app_update);
		download_listview_lin = (LinearLayout) findViewById(R.id.download_listview_lin);
		tv_app_update_count = (TextView) findViewById(R.id.tv_app_update_count);
		viewdivider_in_app_update = findViewById(R.id.viewdivider_in_app_update);
		tv_tishi_app_update = (TextView) findViewById(R.id.tv_tishi_app_update);
		rl_activity_app_update_setting_back = (RelativeLayout) findViewById(R.id.rl_activity_app_update_setting_back);
		tv_all_update = (TextView) findViewById(R.id.tv_all_uodate);
		tv_all_update.setOnClickListener(this);
		rl_activity_app_update_setting_back.setOnClickListener(this);
		// On a null or empty list a fresh check is requested, and the screen shows the no-update
		// hint with the count, divider and header button hidden until OnCallBack receives rows.
		mo_AppUpdateList = DSManager.Instance().GetAppUpdateList();
		if (mo_AppUpdateList == null || mo_AppUpdateList.size() <= 0) {
			DSManager.Instance().AppUpdateCheck(this);
			tv_app_update_count.setVisibility(View.INVISIBLE);
			viewdivider_in_app_update.setVisibility(View.INVISIBLE);
			tv_tishi_app_update.setVisibility(View.VISIBLE);
			tv_tishi_app_update.setText(getResources().getString(
					R.string.tv_no_app_update));
			tv_all_update.setVisibility(View.INVISIBLE);
		} else {
			tv_all_update.setVisibility(View.VISIBLE);
			tv_all_update.setText(mstrAllUpdate);
			// Entries whose miKYID is already saved are skipped, so ids [7, 9, 7] give two rows;
			// each kept entry also requests its icon, which arrives as an E_DS_IMAGE result.
			save_mo_AppUpdateList.clear();
			for (int i = 0; i < mo_AppUpdateList.size(); i++) {
				if (!isSavedKyId(mo_AppUpdateList.get(i).miKYID)) {
					AppUpdateInfo loInfo = new AppUpdateInfo();
					loInfo.Copy(mo_AppUpdateList.get(i));
					save_mo_AppUpdateList.add(loInfo);
					DSManager.Instance().GetBitmap(
							loInfo.mstrIconUrl,
							loInfo.mstrPakageID, this,
							true);
				}
			}

			tv_app_update_count.setVisibility(View.VISIBLE);
			// The count uses the deduplicated size, not the size of the source list.
			tv_app_update_count.setText(getResources().getString(
					R.string.update_local_app_count, save_mo_AppUpdateList.size()));

			viewdivider_in_app_update.setVisibility(View.VISIBLE);
			fillData();
		}
		Log.i(TAG, "oncreate");
	}

	/**
	 * Inflates one row per saved entry and appends it to download_listview_lin in list order, so
	 * child index equals list index; the container must be empty first or every index-based update
	 * hits the wrong row. The header label is set from the current download types before any row
	 * is drawn.
	 */
	private void fillData() {
		logicForAllUpdate();
		for (int i = 0; i < save_mo_AppUpdateList.size(); i++) {
			final AppUpdateInfo appUpdateInfo = save_mo_AppUpdateList.get(i);
			// Position string sent when this row's button starts a download: prefix 1, row index,
			// id, so row 2 with id 305 gives "1_2_305".
			final String lstrPositionInfo = String.format("1_%d_%d", i,
					save_mo_AppUpdateList.get(i).miKYID);

			final int position = i;
			View child = getLayoutInflater().inflate(
					R.layout.lv_item_app_update, null);
			download_listview_lin.addView(child);

			iv_item_appicon_app_update = (ImageView) child
					.findViewById(R.id.iv_item_appicon_app_update);
			tv_app_name_item_app_update = (TextView) child
					.findViewById(R.id.tv_app_name_item_app_update);
			tv_app_version_item_appupdate = (CustomTextView) child
					.findViewById(R.id.tv_app_version_item_app_update);
			mypro_install_view = (CustomProgressViewForUpdate) child
					.findViewById(R.id.mypro_install_view_app_update);
			View divider_in_updateitem = child
					.findViewById(R.id.divider_in_updateitem);

			final ImageView iv_appicon = (ImageView) child
					.findViewById(R.id.iv_item_appicon_app_update);
			// The icon is null until its E_DS_IMAGE result has been stored, in which case
			// updateAppicon sets it later.
			iv_appicon.setImageBitmap(appUpdateInfo.mAppIcon);

			// The new row is the last one only when it sits at index size-1, which holds because
			// rows are added in order to an empty container; only that row hides its divider.
			if (child.equals(download_listview_lin
					.getChildAt(save_mo_AppUpdateList.size() - 1))) {
				divider_in_updateitem.setVisibility(View.GONE);
			} else {
				divider_in_updateitem.setVisibility(View.VISIBLE);
			}

			Log.i(TAG,
					"mstrLocalUrl=="
							+ appUpdateInfo.mstrLocalUrl.toString()
							+ "mstrDetailInfoUrl==" + appUpdateInfo.mstrDetailInfoUrl);

			tv_app_name_item_app_update.setText(appUpdateInfo.mstrName.trim());
			tv_app_version_item_appupdate.setText("最新版本："
					+ appUpdateInfo.mstrNewDisplayVersion);

			// Restores the row from the saved download type, for example after OnCallBack rebuilds
			// the rows; DOWN_NORMAL and any other type fall to default and keep the view's initial
			// look.
			switch (appUpdateInfo.mAppDownType) {
			case AppDownInfo.DOWN_PROGRESS:

				mypro_install_view.setIsStart(true);
				mypro_install_view.SetWaitState(false);
				mypro_install_view.SetIsStop(false);
				mypro_install_view.SetCurrentPregress(appUpdateInfo.miProgress);
				tv_app_version_item_appupdate.setText("正在下载"
						+ appUpdateInfo.miProgress + "%");

				break;
			case AppDownInfo.DOWN_SUCCESS:
				mypro_install_view.setSuccessDownLoad(true);
				tv_app_version_item_appupdate.setText("最新版本："
						+ appUpdateInfo.mstrNewDisplayVersion);

				break;
			case AppDownInfo.DOWN_STOP:
				mypro_install_view.setIsStart(true);
				mypro_install_view.SetIsStop(true);
				mypro_install_view.SetCurrentPregress(appUpdateInfo.miProgress);
				tv_app_version_item_appupdate.setText(getResources().getString(
						R.string.app_update_state_stop));
				break;
			case AppDownInfo.DOWN_ERROR:
				mypro_install_view.setIsStart(true);
				mypro_install_view.setIsDownError(true);
				tv_app_version_item_appupdate.setText(getResources().getString(
						R.string.app_down_error));
				break;
			case AppDownInfo.DOWN_START:
				mypro_install_view.setIsStart(true);
				tv_app_version_item_appupdate.setText(getResources().getString(
						R.string.app_update_state_start));
				break;
			case AppDownInfo.DOWN_WAIT:
				mypro_install_view.setIsStart(true);
				mypro_install_view.SetWaitState(true);
				tv_app_version_item_appupdate.setText(getResources().getString(
						R.string.app_update_state_wait));
				break;
			default:
				break;
			}

			child.setOnClickListener(new View.OnClickListener() {// 整个界面的点击事件

				@Override
				public void onClick(View v) {
					// appUpdateInfo is the saved entry itself, so the type and path sent here are
					// those at click time, not at inflation.
					int mAppDownType = appUpdateInfo.mAppDownType;

					Bundle theBundle = new Bundle();
					Intent intent = null;
					theBundle.putInt("ItemID", 0);
					theBundle.putString("localDownPath",
							appUpdateInfo.mstrLocalUrl);
					theBundle.putInt("searchDownType",
							appUpdateInfo.mAppDownType);
					theBundle.putString("strDetailUrl",
							appUpdateInfo.mstrDetailInfoUrl);
					theBundle.putString("mstrLightUrl",
							appUpdateInfo.mstrLightUrl);
					theBundle.putString("packageName", appUpdateInfo.mstrPakageID);
					String categoryStr = getAppCategory(appUpdateInfo);
					theBundle.putString("categoryStr",categoryStr);
					theBundle.putString("appName", appUpdateInfo.mstrName);
					theBundle.putString("version",
							appUpdateInfo.mstrNewDisplayVersion);

					// miSize is treated as bytes and cut to two decimals in megabytes, so 5000000
					// gives "4.76" and is sent as "4.76M".
					String size = GetStringAppSize(appUpdateInfo.miSize);
					theBundle.putString("appSize", size + "M");
					theBundle.putInt("MiKYID", appUpdateInfo.miKYID);

					theBundle.putParcelable("Iconbitmap", appUpdateInfo.mAppIcon);

					theBundle.putLong("miReleaseTime", appUpdateInfo.miReleaseTime);

					// Detail clicks are reported with prefix 0, unlike the prefix 1 used for
					// button starts.
					String lstrPositionInfo = String.format("0_%d_%d", position,
							appUpdateInfo.miKYID);
					DSReportManager.Instance().ReportClickPosition(
							"detail", lstrPositionInfo,
							appUpdateInfo.mstrPakageID);
					intent = new Intent(AppUpdateActivity.this,
							MarketDetailActivity.class);
					intent.putExtras(theBundle);
					startActivity(intent);
				}
			});

			// The checks run in order and the first true one wins: a downloaded file is installed,
			// an installed app is opened, a running download (started, not stopped, not failed) is
			// stopped, and anything else starts a download. updateViewForInstalled clears the
			// success flag so that the second branch can be reached.
			mypro_install_view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CustomProgressViewForUpdate myProgressView = (CustomProgressViewForUpdate) v;
					if (myProgressView.isM_isSuccess_download()) {
						InstallApk(appUpdateInfo.mstrLocalUrl, appUpdateInfo.miKYID);
					} else if (myProgressView.isM_isIstalled()) {
						Log.i(TAG, "去打开");
						startApk(appUpdateInfo);
					} else if (myProgressView.isM_isStart()
							&& !myProgressView.isM_isStop()
							&& !myProgressView.isM_isDownError()) { // 正在下载时停止
						Log.i(TAG, "停止下载");
						DSManager.Instance().StopDown(
								appUpdateInfo.miKYID, false);
					} else if (!myProgressView.isM_isSuccess_download()) {
						Log.i(TAG, "第一次下载");
						DSManager.Instance()
								.StartDown(appUpdateInfo.miKYID, lstrPositionInfo);
					}
				}
			});
		}
	}

	public String getAppCategory(Object obj) {
		// Only the first class id is used to look up a name from DSManager; the result is null
		// when mstrClassIDs is null or empty, and an argument that is not an AppUpdateInfo throws
		// ClassCastException.
		AppUpdateInfo app = (AppUpdateInfo) obj;
		List<Integer> mstrClassIDs = app.mstrClassIDs;
		String category = null;
		if (mstrClassIDs != null) {
			int categoryId = 0;
			if (mstrClassIDs.size() > 0) {
				categoryId = mstrClassIDs.get(0);
				category = DSManager.Instance().GetNaviClassName(categoryId);
			}
		}
		return category;
	}

	/**
	 * True when a row with this kiosk id is already in save_mo_AppUpdateList.
	 */
	private boolean isSavedKyId(int kyId) {
		// Compares miKYID only; package names play no part in deduplication.
		for (AppUpdateInfo info : save_mo_AppUpdateList) {
			if (info.miKYID == kyId) {
				return true;
			}
		}
		return false;
	}

	public String GetStringAppSize(Integer intParam) {
		// Divides by 1024 twice, then setScale with rounding mode 1 (ROUND_DOWN) never rounds up:
		// 1572864 gives "1.5" and 3000000 (2.861...) gives "2.86". A null argument throws on
		// unboxing.
		float fSize = (float) (intParam.floatValue() / 1024D / 1024D);

		return String.valueOf(new BigDecimal(fSize).setScale(2, 1).floatValue());
	}

	/*
	 * 处理ds返回的数据并更新UI
	 */
	@Override
	public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
		Log.i(TAG, "执行callback");
		// Only miNetError equal to 1 is handled; any other value, whatever the type, just shows
		// the network-error toast.
		if (aoResult.miNetError == 1) {
			switch (aiType) {
			case E_DS_APPVERCHECK: // 应用更新检查
				// A non-empty result rebuilds everything: the saved list is cleared and refilled
				// with deduplicated copies and the old rows are removed, so download state held
				// only in the old entries is replaced by what the new list carries.
				appUpdRes = (AppUpdateResult) aoResult;
				if (appUpdRes != null && appUpdRes.moAppUpdateList.size() > 0) {
					mo_AppUpdateList = appUpdRes.moAppUpdateList;
					save_mo_AppUpdateList.clear();
					for (int i = 0; i < mo_AppUpdateList.size(); i++) {
						if (!isSavedKyId(mo_AppUpdateList.get(i).miKYID)) {
							AppUpdateInfo loInfo = new AppUpdateInfo();
							loInfo.Copy(mo_AppUpdateList.get(i));
							save_mo_AppUpdateList.add(loInfo);
							DSManager.Instance().GetBitmap(
									loInfo.mstrIconUrl,
									loInfo.mstrPakageID,
									this, true);
						}
					}
					// Rows arriving after the screen opened are shown like the ones found in onCreate.
					download_listview_lin.removeAllViews();
					tv_tishi_app_update.setVisibility(View.GONE);
					tv_all_update.setVisibility(View.VISIBLE);
					tv_all_update.setText(mstrAllUpdate);
					tv_app_update_count.setVisibility(View.VISIBLE);
					tv_app_update_count.setText(getResources().getString(
							R.string.update_local_app_count, save_mo_AppUpdateList.size()));
					viewdivider_in_app_update.setVisibility(View.VISIBLE);
					fillData();
				} else {
					// With no rows, the count and divider are hidden and the hint text is set,
					// while the hint's visibility and the header button are left as they were.
					tv_app_update_count.setVisibility(View.INVISIBLE);
					viewdivider_in_app_update.setVisibility(View.INVISIBLE);
					tv_tishi_app_update.setText(getResources().getString(
							R.string.tv_no_app_update));
					Log.d(TAG,
							"没有可更新的应用" + appUpdRes.moAppUpdateList.size());
				}
				break;

			case E_DS_APPINSTALL: // 应用安装
				installResult = (InstallResult) aoResult;

				// Matching is by package name ignoring case, and every matching row is marked
				// installed and redrawn; the header label is not recomputed here.
				if (installResult != null && installResult.mbIsInstall) {
					for (int i = 0; i < save_mo_AppUpdateList.size(); i++) {
						Log.i(TAG, "installResult.mstrPakageID=="
								+ installResult.mstrPakageID);
						Log.i(TAG, "mo_AppUpdateList.get(i).mstrPakageID=="
								+ save_mo_AppUpdateList.get(i).mstrPakageID);
						if (save_mo_AppUpdateList.get(i).mstrPakageID.equalsIgnoreCase(installResult.mstrPakageID)) {
							Log.i(TAG, "已安装");
							AppUpdateInfo changedAppInfo = save_mo_AppUpdateList.get(i);
							changedAppInfo.mbInstalled = true;
							changedAppInfo.mAppDownType = AppDownInfo.DOWN_INSTALL;
							save_mo_AppUpdateList.set(i, changedAppInfo);
							updateViewForInstalled(i);
						}
					}
				}
				break;

			case E_DS_IMAGE: // 图标
				ImageResult imageResult = (ImageResult) aoResult;
				// Every row with the same icon URL, ignoring case, gets the bitmap. The raw bitmap
				// is stored first so a row inflated later still shows it, and updateAppicon then
				// replaces it with the compressed one when the row already exists.
				for (int i = 0; i < save_mo_AppUpdateList.size(); i++) {
					if (save_mo_AppUpdateList.get(i).mstrIconUrl
							.equalsIgnoreCase(imageResult.mstrDownUrl)) {
						save_mo_AppUpdateList.get(i).mAppIcon = imageResult.moBitmap;
						updateAppicon(i, imageResult);
					}
				}
				break;

			case E_DS_APK_DOWN: // 下载
				appUpdDownRes = (DSDownResult) aoResult;
				// Only rows whose id equals miKyid take the new progress, type and local path. The
				// header label is then recomputed, since one row's change can switch it between
				// stop-all and update-all.
				if (appUpdDownRes != null && save_mo_AppUpdateList!= null && save_mo_AppUpdateList.size() > 0) {
					for (int i = 0; i < save_mo_AppUpdateList.size(); i++) { // 找到了正在下载的对象
						if (appUpdDownRes.miKyid == save_mo_AppUpdateList.get(i).miKYID) {
							Log.i(TAG, "找到了正在下载的对象" + appUpdDownRes.miKyid);
							AppUpdateInfo changedAppInfo = save_mo_AppUpdateList.get(i);
							changedAppInfo.miProgress = appUpdDownRes.miProgress;
							changedAppInfo.mAppDownType = appUpdDownRes.miDownType;
							changedAppInfo.mstrLocalUrl = appUpdDownRes.mstrLocalPath;
							save_mo_AppUpdateList.set(i, changedAppInfo);
							updateView(i);
						}
					}
					logicForAllUpdate();
				}
				break;
			default:
				break;
			}
		} else {
			Toast.makeText(getApplicationContext(), "网络出错", Toast.LENGTH_SHORT).show();
		}

	}

	private void updateAppicon(int index, ImageResult imageResult) {
		// Relies on child index equal to list index, and does nothing when the row is not inflated
		// yet, for example when an icon arrives before fillData runs.
		if (download_listview_lin != null) {
			View updateView = download_listview_lin.getChildAt(index);
			if (updateView != null) {
				AppUpdateInfo updateInfo = save_mo_AppUpdateList.get(index);
				ImageView iv_appicon = (ImageView) updateView.findViewById(R.id.iv_item_appicon_app_update);
				setAppIcon(updateInfo, iv_appicon, imageResult);
			}
		}
	}

	/*
	 * 根据各项的下载状态切换按钮文字：
	 * 任一项处于未下载、已下载、已停止、出错以外的状态即显示“全部停止”，否则有未下载、已停止或出错的项时显示“全部更新”
	 */
	public void logicForAllUpdate() {
		// Example: types [STOP, SUCCESS, WAIT] mean STOP sets update-all, SUCCESS is skipped, and
		// WAIT sets stop-all and returns. If the list is empty or every row is DOWN_SUCCESS, the
		// label is not touched.
		for (int i = 0; i < save_mo_AppUpdateList.size(); i++) {
			if (save_mo_AppUpdateList.get(i).mAppDownType != AppDownInfo.DOWN_SUCCESS) {
				if (save_mo_AppUpdateList.get(i).mAppDownType == AppDownInfo.DOWN_NORMAL
						|| save_mo_AppUpdateList.get(i).mAppDownType == AppDownInfo.DOWN_STOP
						|| save_mo_AppUpdateList.get(i).mAppDownType == AppDownInfo.DOWN_ERROR) {
					tv_all_update.setText(mstrAllUpdate);
				} else {
					tv_all_update.setText(msrtAllStop);
					return;
				}
			}
		}
	}

	/**
	 * Clears every other flag and sets installed, so the button handler opens the app instead of
	 * installing it, and updateView leaves this row alone on later download results. The row at
	 * index must already exist.
	 */
	private void updateViewForInstalled(int index) {
		View updateView = download_listview_lin.getChildAt(index);
		AppUpdateInfo updateInfo = save_mo_AppUpdateList.get(index);
		TextView tv_app_version_item_appupdate_udp = (TextView) updateView.findViewById(R.id.tv_app_version_item_app_update);
		CustomProgressViewForUpdate upd_mypro_install_view = (CustomProgressViewForUpdate) updateView.findViewById(R.id.mypro_install_view_app_update);

		tv_app_version_item_appupdate_udp.setText("最新版本："
				+ updateInfo.mstrNewDisplayVersion);
		upd_mypro_install_view.setIsStart(true);
		upd_mypro_install_view.SetWaitState(false);
		upd_mypro_install_view.SetIsStop(false);
		upd_mypro_install_view.setIsDownError(false);
		upd_mypro_install_view.setSuccessDownLoad(false);
		upd_mypro_install_view.setIsInstalled(true);
		upd_mypro_install_view.setIsDownError(false);
		Log.i(TAG, "执行已安装");
	}

	/*
	 * 根据传递的下标更新相应对应的view
	 */
	private void updateView(int index) {
		View updateView = download_listview_lin.getChildAt(index);
		AppUpdateInfo updateInfo = save_mo_AppUpdateList.get(index);
		CustomTextView tv_app_version_item_appupdate_udp = (CustomTextView) updateView.findViewById(R.id.tv_app_version_item_app_update);
		CustomProgressViewForUpdate upd_mypro_install_view = (CustomProgressViewForUpdate) updateView.findViewById(R.id.mypro_install_view_app_update);
		// Both custom views are tagged with the row's id on every redraw.
		upd_mypro_install_view.setIndex(updateInfo.miKYID);
		tv_app_version_item_appupdate_udp.setIndex(updateInfo.miKYID);
		Log.i(TAG, updateInfo.mstrLocalUrl + "==" + updateInfo.mbInstalled);
		// Once a row shows installed, further download results no longer change its view.
		if (!upd_mypro_install_view.isM_isIstalled()) {
			switch (updateInfo.mAppDownType) {
			case AppDownInfo.DOWN_PROGRESS:
				upd_mypro_install_view.setIsDownError(false);
				upd_mypro_install_view.setIsStart(true);
				upd_mypro_install_view.SetWaitState(false);
				upd_mypro_install_view.SetIsStop(false);
				// Takes progress from the latest result, which OnCallBack has just copied into
				// updateInfo, so the bar and the percentage text agree.
				upd_mypro_install_view.SetCurrentPregress(appUpdDownRes.miProgress);
				tv_app_version_item_appupdate_udp.setText("正在下载"
						+ updateInfo.miProgress + "%");
				break;
			case AppDownInfo.DOWN_SUCCESS:
				Log.i(TAG, "upd成功" + appUpdDownRes.miKyid);
				upd_mypro_install_view.setIsStart(true);
				upd_mypro_install_view.SetIsStop(false);
				upd_mypro_install_view.setIsDownError(false);
				upd_mypro_install_view.setSuccessDownLoad(true);
				tv_app_version_item_appupdate_udp.setText("最新版本："
						+ updateInfo.mstrNewDisplayVersion);
				// A finished download is sent to InstallApk without a click, and the success flag
				// set above lets a later button click run the install again.
				InstallApk(updateInfo.mstrLocalUrl, updateInfo.miKYID);
				Log.i(TAG, "执行未安装");
				break;
			case AppDownInfo.DOWN_ERROR:
				upd_mypro_install_view.SetIsStop(false);
				upd_mypro_install_view.SetWaitState(false);
				upd_mypro_install_view.setSuccessDownLoad(false);
				upd_mypro_install_view.setIsStart(true);
				upd_mypro_install_view.setIsDownError(true);
				tv_app_version_item_appupdate_udp.setText(getResources()
						.getString(R.string.app_down_error));
				break;
			case AppDownInfo.DOWN_START:
				upd_mypro_install_view.setIsStart(true);
				upd_mypro_install_view.SetWaitState(false);
				upd_mypro_install_view.setIsDownError(false);
				upd_mypro_install_view.setIsDownError(false);
				upd_mypro_install_view.SetIsStop(false);
				upd_mypro_install_view.setSuccessDownLoad(false);
				tv_app_version_item_appupdate_udp.setText(getResources()
						.getString(R.string.app_update_state_start));
				break;
			case AppDownInfo.DOWN_STOP:
				upd_mypro_install_view.SetWaitState(false);
				upd_mypro_install_view.setSuccessDownLoad(false);
				upd_mypro_install_view.setIsDownError(false);
				upd_mypro_install_view.setIsStart(true);
				upd_mypro_install_view.SetIsStop(true);
				upd_mypro_install_view.SetCurrentPregress(appUpdDownRes.miProgress);
				tv_app_version_item_appupdate_udp.setText(getResources()
						.getString(R.string.app_update_state_stop));
				break;
			case AppDownInfo.DOWN_WAIT:
				upd_mypro_install_view.setIsStart(true);
				upd_mypro_install_view.SetWaitState(true);
				upd_mypro_install_view.setIsDownError(false);
				upd_mypro_install_view.SetIsStop(false);
				upd_mypro_install_view.setSuccessDownLoad(false);
				tv_app_version_item_appupdate_udp.setText(getResources()
						.getString(R.string.app_update_state_wait));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Shows the result's bitmap, or the launcher icon when the result or its bitmap is null. When
	 * a result is given, the entry's mAppIcon becomes CustomBitmapUtil.compressImage of that
	 * bitmap, which fillData and the detail bundle then use. Returns the raw bitmap or null.
	 */
	private Bitmap setAppIcon(AppUpdateInfo updateInfo,
			ImageView iv_appicon, ImageResult imageResult) {
		Bitmap bgforappicon = null;
		if (imageResult != null) {
			bgforappicon = imageResult.moBitmap;
			if (bgforappicon == null) {
				iv_appicon.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));
			} else {
				iv_appicon.setImageBitmap(bgforappicon);
			}
			updateInfo.mAppIcon = CustomBitmapUtil.compressImage(bgforappicon);
		} else {
			iv_appicon.setImageBitmap(BitmapFactory.decodeResource(
					getResources(), R.drawable.ic_launcher));
		}
		return bgforappicon;
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's handler runs first for every click, including ones this switch ignores.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rl_activity_app_update_setting_back:
			AppUpdateActivity.this.finish();
			startActivityFinishedAnima();
			break;

		case R.id.tv_all_uodate:
			// The mode comes from the current label, so the label must only ever hold one of the
			// two preloaded strings.
			if (tv_all_update.getText().toString()
					.equalsIgnoreCase(msrtAllStop)) {
				for (int j = 0; j < save_mo_AppUpdateList.size(); j++) {
					if (save_mo_AppUpdateList.get(j).mAppDownType != AppDownInfo.DOWN_SUCCESS) { // 下载完成的不停止
						if (save_mo_AppUpdateList.get(j).mAppDownType != AppDownInfo.DOWN_NORMAL
								&& save_mo_AppUpdateList.get(j).mAppDownType != AppDownInfo.DOWN_STOP
								&& save_mo_AppUpdateList.get(j).mAppDownType != AppDownInfo.DOWN_ERROR) {
							// StopAllDown is called once per active row, each time with the whole
							// list so far.
							mo_aStopList.add(save_mo_AppUpdateList.get(j).miKYID);
							DSManager.Instance().StopAllDown(mo_aStopList);
							text = mstrAllUpdate;
						}
					}
				}
			} else {
				// Starts every row that is neither running nor finished; the label test does not
				// change inside the loop, so it holds for all rows or for none.
				for (int i = 0; i < save_mo_AppUpdateList.size(); i++) {
					if (save_mo_AppUpdateList.get(i).mAppDownType != AppDownInfo.DOWN_SUCCESS) {
						if (save_mo_AppUpdateList.get(i).mAppDownType == AppDownInfo.DOWN_NORMAL
								|| save_mo_AppUpdateList.get(i).mAppDownType == AppDownInfo.DOWN_STOP
								|| save_mo_AppUpdateList.get(i).mAppDownType == AppDownInfo.DOWN_ERROR) {
							if ((tv_all_update.getText().toString()
									.equalsIgnoreCase(mstrAllUpdate))) {
								// Same position format as a start from the row's own button.
								String lstrPositionInfo = String
										.format("1_%d_%d", i,
												save_mo_AppUpdateList.get(i).miKYID);
								DSManager.Instance().StartDown(save_mo_AppUpdateList.get(i).miKYID, lstrPositionInfo);

								text = msrtAllStop;
							}
						}
					}
				}
			}
			// text keeps the value from the last time a row qualified, including earlier clicks;
			// until a row first qualifies the label stays as it is.
			if (text != null) {
				tv_all_update.setText(text);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called right after finish() so the back animation replaces the default transition.
	 */
	private void startActivityFinishedAnima() {
		overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
	}

	/**
	 * The lifecycle hooks from here to onStart only log.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		Log.i(TAG, "onrestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(TAG, "onResume");
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onDestroy() {
		// Removes exactly the three types registered in onCreate, before the base teardown runs.
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APK_DOWN, this);
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_APPINSTALL, this);
		DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_IMAGE, this);
		super.onDestroy();
		Log.i(TAG, "销毁了");
	}

	/*
	 * 启动安装后的APK
	 * 
	 * @param appinfo
	 */
	private void startApk(AppUpdateInfo appinfo) {
		// Launches the first activity the package declares, which need not be its launcher entry.
		// A package that is missing throws and shows the same toast as one that declares no
		// activities.
		try {
			PackageInfo packinfo = this.getPackageManager().getPackageInfo(
					appinfo.mstrPakageID, PackageManager.GET_ACTIVITIES);

			ActivityInfo[] infos = packinfo.activities;

			if (infos != null && infos.length > 0) {
				ActivityInfo activityinfo = infos[0];
				String classname = activityinfo.name;

				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);

				intent.setClassName(appinfo.mstrPakageID, classname);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(intent);
			} else
				Toast.makeText(this, "无法开启当前应用", Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			Toast.makeText(this, "无法开启当前应用", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on key down finishes with the custom animation, and the event is still passed to
		// the base class afterwards.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
		    if(event.getKeyCode() == KeyEvent.KEYCODE_BACK )
		    {
		    	AppUpdateActivity.this.finish();
		    	startActivityFinishedAnima();
		    }
		}
		return super.onKeyDown(keyCode, event);
	}

}
