package com.qs.launcher;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qs.launcher.ConfigManager.AlertDefaultSelectorAppDialog;
import com.qs.launcher.ConfigManager.ConfigConstant;
import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSMissAndUnreadResult;
import com.qs.launcher.DSManager.DSReportManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.dataThing.CellDataInfo;
import com.qs.launcher.dataThing.DeskDefaultSetup;
import com.qs.launcher.dataThing.Info_HotSeat;
import com.qs.launcher.dataThing.Info_LocalApps;
import com.qs.launcher.dataThing.Info_NaviDetails;
import com.qs.launcher.dataThing.Info_PageDetails;
import com.qs.launcher.dataThing.LogicLayer;
import com.qs.launcher.common.NetUtils;
import com.qs.launcher.slidingmenu.LeftSlidingMenu;
import com.qs.launcher.viewThing.FolderLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The home screen.
 */
public class Launcher extends BaseActivity {

    public static int mScreenWidth;
    public static int mScreenHeight;
    public static PackageManager mPackageManager;
    public static boolean m_isCutIcon = false;
    public static LayoutInflater m_stInflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        mPackageManager = getPackageManager();
        m_stInflater = getLayoutInflater();

        setContentView(R.layout.launcher);

        // the home pages, the folder popup and the drag machinery
        mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
        mWorkspace = (Workspace) findViewById(R.id.workspace);
        m_FolderLayout = (FolderLayout) findViewById(R.id.folder_layout);
        m_folderWithBack = m_FolderLayout;
        m_FolderLoading = findViewById(R.id.folder_loading);
        mDeleteBar = (DeleteBar) findViewById(R.id.delete_bar);
        mDragController = new DragController(this);
        mDragLayer.setup(mDragController);
        m_FolderLayout.setup(mDragController);
        mDragController.addDropTarget(m_FolderLayout);
        mDragController.addDropTarget(mDeleteBar);
        mDragController.setDragScoller(m_FolderLayout);
        mDragController.addDragListener(m_FolderLayout);
        mDragController.addDragListener(mDeleteBar);
        mDragController.addDragListener(mDragListener);
        LogicLayer.Instance(this);
        // the default apps, the all-apps list (it finds the camera, gallery, ... intents) and the dock row
        DeskDefaultSetup.Instance(this);
        setupAllAppsList();
        setupHotSeat();
        // the left sliding menu wraps the content view set above
        mLeftSlidingMenu = new LeftSlidingMenu(this);
        mLeftSlidingMenu.initMySlidingMenu(this);
        mCling = (ClingForFiling) findViewById(R.id.cling_for_filing);
        // on the first start (nothing filed yet) clean-desk files the installed apps, given a network
        if ((Boolean) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.KEY_FIRSTENTER, true)
                && NetUtils.isNetContected(this)) {
            ConfigManager.Instance().setValue(ConfigConstant.KEY_FIRSTENTER, false);
            ConfigManager.Instance().setValue(ConfigConstant.LASTEST_INSTALLTIME, "" + System.currentTimeMillis());
            new AlertDefaultSelectorAppDialog(this).showLoadingCleanupDialog(this, true);
        }
    }

    // ---------------------------------------------------------------- folders and drag

    /** Apps on one folder page (3 x 3, the columns of folder_gridview). */
    private static final int APP_COUNT_PER_PAGE = 9;

    private DragLayer mDragLayer;
    private Workspace mWorkspace;
    private DeleteBar mDeleteBar;
    private DragController mDragController;
    public FolderLayout m_FolderLayout;
    /** The folder popup shown over its backdrop: the same view as m_FolderLayout. */
    public FolderLayout m_folderWithBack;
    public View m_FolderLoading;
    /** Index in LogicLayer's cell data of the open folder. */
    public int m_nCurrentShowFolderIndex = -1;
    /** 0 hovering, 1 neighbours shifting, 2 shift done. */
    public int mAnimCompleted = 0;
    public boolean mbIsDragging = false;
    public DragView mDrageView;
    public boolean m_isFolderLayout = false;

    /**
     * what 4: finishes a drop that FolderLayout.onDrop handed over while its grid was still
     * shifting (obj is the DragObject).
     */
    public Handler m_handleDataLoad = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 4: {
                DropTarget.DragObject d = (DropTarget.DragObject) msg.obj;
                CellDataInfo.DragInfo xInfo = (CellDataInfo.DragInfo) d.dragInfo;
                if (mDrageView != null) {
                    mDrageView.setVisibility(View.GONE);
                }
                if (isFolderShowing() && m_FolderLayout.getCurrentGridView() != null) {
                    xInfo.drag.destroyDrawingCache();
                    m_FolderLayout.doDrop(d);
                    xInfo.drag.setVisibility(View.VISIBLE);
                    m_FolderLayout.refreshUI();
                    LogicLayer.Instance(Launcher.this).moveRefushData(m_FolderLayout.m_cellDataParent);
                }
                m_FolderLayout.mDropComplete = false;
                mDrageView = null;
                break;
            }
            // the sliding menu's call log read (5) and DSManager's changes: 7 recent use, 8 installs, 9 calls
            case 5:
                mLeftSlidingMenu.updateCallRecords();
                break;
            case 7:
                mLeftSlidingMenu.updateAlwaysUsesApp();
                break;
            case 8:
                mLeftSlidingMenu.updateNewInstallApp();
                break;
            case 9:
                mLeftSlidingMenu.queryCallRecords();
                break;
            default:
                break;
            }
        }
    };

    /** Ends the drag state when a drag ends and keeps the folder's new order. */
    private DragController.DragListener mDragListener = new DragController.DragListener() {
        @Override
        public void onDragStart(DragSource source, Object info, int dragAction) {
        }

        @Override
        public void onDragEnd() {
            mbIsDragging = false;
            m_isFolderLayout = false;
            if (isFolderShowing() && m_FolderLayout.m_cellDataParent != null) {
                m_FolderLayout.refreshAll();
                LogicLayer.Instance(Launcher.this).moveRefushData(m_FolderLayout.m_cellDataParent);
            }
        }
    };

    public Workspace GetWorkspace() {
        return mWorkspace;
    }

    public DragLayer getDragLayer() {
        return mDragLayer;
    }

    public DragController getDragController() {
        return mDragController;
    }

    public DeleteBar GetDeleteBar() {
        return mDeleteBar;
    }

    public FolderLayout GetFolderLayout() {
        return m_FolderLayout;
    }

    public LayoutInflater GetInflater() {
        return m_stInflater;
    }

    public int GetAppCountPerPage() {
        return APP_COUNT_PER_PAGE;
    }

    public int GetCurrentShowFolderIndex() {
        return m_nCurrentShowFolderIndex;
    }

    public boolean isFolderShowing() {
        return m_FolderLayout != null && m_FolderLayout.isShowing();
    }

    public boolean isDragging() {
        return mbIsDragging;
    }

    public FolderInfo GetFolderInfoByDataIndex(int dataIndex) {
        return mWorkspace == null ? null : mWorkspace.GetFolderInfo(dataIndex);
    }

    /** Redraws the folder's icon on the home page; null is ignored. */
    public void UpdateFoldetIcon(FolderInfo info) {
        if (mWorkspace != null) {
            mWorkspace.UpdateFolderIcon(info);
        }
    }

    /** An app icon of cell has loaded: redraws that folder's icon. */
    public void UpdataFolderIcon(CellDataInfo cell, String pkgName, Bitmap icon, String label) {
        if (cell != null) {
            UpdateFoldetIcon(GetFolderInfoByDataIndex(
                    LogicLayer.Instance(this).m_AllList.GetCellDataIndex(cell.getClassId())));
        }
    }

    /** True when an app of the list is newly installed and not yet started. */
    public boolean IsFolderIconShowNew(List<Info_LocalApps> apps) {
        ArrayList<String> listNew = DSManager.Instance().GetNewInstallList();
        for (Info_LocalApps app : new ArrayList<Info_LocalApps>(apps)) {
            if (listNew.contains(app.getPkgName())) {
                return true;
            }
        }
        return false;
    }

    /** Opens every installed app (class -4) in the folder popup. v may be null. */
    public void onClickAllAppsButton(View v) {
        LogicLayer logic = LogicLayer.Instance(this);
        CellDataInfo cell = logic.m_AllList.GetCellDataByClassId(CellDataInfo.LOCAL_CLASS_ID_ALLAPPS);
        if (cell == null) {
            Info_NaviDetails navi = new Info_NaviDetails();
            navi.mNaviId = CellDataInfo.LOCAL_CLASS_ID_ALLAPPS;
            navi.mstrNaviName = getString(R.string.home_all_apps);
            Info_PageDetails page = new Info_PageDetails(-1);
            page.listNaviDetails.add(navi);
            cell = new CellDataInfo(page, -1, this);
            logic.m_AllList.GetAllListCellData().add(cell);
        }
        cell.m_curNaviDetail.setLocalList(logic.m_AllList.getAppsDataForAllApps());
        mWorkspace.OpenFolder(logic.m_AllList.GetCellDataIndex(CellDataInfo.LOCAL_CLASS_ID_ALLAPPS));
    }

    /**
     * Asks to file into folders (clean-desk) the apps installed since the last clean-desk or ask
     * (LASTEST_INSTALLTIME) that no folder holds yet.
     */
    private void AskCleanupForNewApps() {
        String since = (String) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.LASTEST_INSTALLTIME, "");
        if (since.length() == 0) {
            return; // no clean-desk yet: the first start's guide files every app
        }
        long last = Long.parseLong(since);
        long newest = last;
        for (PackageInfo pkg : mPackageManager.getInstalledPackages(0)) {
            if (pkg.firstInstallTime > newest && mPackageManager.getLaunchIntentForPackage(pkg.packageName) != null
                    && LogicLayer.Instance(this).m_AllList.findCellLayoutByPkgName(pkg.packageName) == null) {
                newest = pkg.firstInstallTime;
            }
        }
        if (newest > last) {
            ConfigManager.Instance().setValue(ConfigConstant.LASTEST_INSTALLTIME, "" + newest);
            new AlertDefaultSelectorAppDialog(this) {
                @Override
                public void onCustomDialogCallBack(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == 1) {
                        DeskDefaultSetup setup = DeskDefaultSetup.Instance(Launcher.this);
                        setup.StartActivity(setup.DEFAULT_CLEANDESK_PACKAGENAME);
                    }
                }
            }.showCleanupDialog();
        }
    }

    /** Completes a drop FolderLayout deferred through what 4: a failed or cancelled one puts the app back. */
    public void ToDropCompleted(View target, DropTarget.DragObject d, boolean isFlingToDelete,
            boolean success) {
        CellDataInfo.DragInfo xInfo = (CellDataInfo.DragInfo) d.dragInfo;
        if ((!success || d.cancelled) && xInfo != null && xInfo.drag != null) {
            xInfo.drag.setVisibility(View.VISIBLE);
        }
        m_FolderLayout.mDragInfo = null;
    }

    @Override
    public void onBackPressed() {
        if (mDragController != null && mDragController.isDragging()) {
            mDragController.cancelDrag();
        } else if (isFolderShowing()) {
            mWorkspace.CloseFolder();
        } else {
            super.onBackPressed();
        }
    }

    // ---------------------------------------------------------------- dock row, all-apps list, Menu key

    /** The default-app key of each hotseat slot: 0 dial, 1 contacts, 2 all apps, 3 browser, 4 messages. */
    private static final String[] HOTSEAT_KEYS = { "com.qs.default.telephone", "com.qs.default.contract",
            "com.qs.default.allapp", "com.qs.default.browser", "com.qs.default.message" };

    /** The launchable apps; filling it sets AllAppsList's static start intents. */
    public AllAppsList mAllAppsList;

    private void setupAllAppsList() {
        IconCache iconCache = new IconCache(this);
        mAllAppsList = new AllAppsList(iconCache);
        Intent main = new Intent(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo info : mPackageManager.queryIntentActivities(main, 0)) {
            mAllAppsList.add(new ApplicationInfo(mPackageManager, info, iconCache, null));
        }
    }

    /** Fills AllList's hotseat slots and binds them to the row; a tap starts the slot's default app. */
    private void setupHotSeat() {
        Intent[] intents = { new Intent(Intent.ACTION_DIAL),
                new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI), null,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
                new Intent(Intent.ACTION_MAIN).setType("vnd.android-dir/mms-sms") };
        int[] labels = { R.string.hotseat_dial, R.string.hotseat_contacts, R.string.all_apps_button_label,
                R.string.hotseat_browser, R.string.hotseat_message };
        int[] icons = { R.drawable.hotseat_dial, R.drawable.hotseat_contacts, R.drawable.hotseat_allapps,
                R.drawable.hotseat_browser, R.drawable.hotseat_message };
        List<Info_HotSeat> hotSeat = LogicLayer.Instance(this).m_AllList.mListHotSeatInfo;
        hotSeat.clear();
        ViewGroup row = (ViewGroup) findViewById(R.id.hotseat);
        for (int i = 0; i < HOTSEAT_KEYS.length; i++) {
            final Info_HotSeat info = new Info_HotSeat(intents[i], getString(labels[i]),
                    getResources().getDrawable(icons[i]), i);
            info.mPackageName = HOTSEAT_KEYS[i];
            hotSeat.add(info);
            View slot = row.getChildAt(i);
            if (slot instanceof TextView) {
                ((TextView) slot).setText(info.mLabel);
                ((TextView) slot).setCompoundDrawablesWithIntrinsicBounds(null, info.mIcon, null, null);
            }
            slot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DeskDefaultSetup.Instance(Launcher.this).StartActivity(info.mPackageName);
                }
            });
        }
        ((HandleView) findViewById(R.id.all_apps_button)).setLauncher(this);
        DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_CALL_CHANGE, mUnreadListener);
    }

    private final IDSCallBack mUnreadListener = new IDSCallBack() {
        @Override
        public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
            ShowUnread();
        }
    };

    /** The missed calls on 电话 and the unread SMS and MMS on 信息, while is_unread_msg_on. */
    private void ShowUnread() {
        DSMissAndUnreadResult counts = DSManager.Instance().GetMissAndUnread();
        boolean on = (Boolean) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.IS_UNREAD_MSG_ON, true);
        SetHotSeatCount(0, R.string.hotseat_dial, on ? counts.miMissCallCount : 0);
        SetHotSeatCount(4, R.string.hotseat_message, on ? counts.miUnReadSmsCount + counts.miUnReadMmsCount : 0);
    }

    /** The slot's label, and after it the count, white on red, when there is one. */
    private void SetHotSeatCount(int slot, int label, int count) {
        String name = getString(label);
        SpannableString text = new SpannableString(count > 0 ? name + " " + count + " " : name);
        if (count > 0) {
            text.setSpan(new BackgroundColorSpan(0xFFE53935), name.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.setSpan(new ForegroundColorSpan(Color.WHITE), name.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) ((ViewGroup) findViewById(R.id.hotseat)).getChildAt(slot)).setText(text);
    }

    /** All apps show in the folder popup as the folder of class LOCAL_CLASS_ID_ALLAPPS. */
    public boolean isAllAppsVisible() {
        return isFolderShowing() && m_FolderLayout.m_cellDataParent != null
                && m_FolderLayout.m_cellDataParent.getClassId() == CellDataInfo.LOCAL_CLASS_ID_ALLAPPS;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            new AlertDefaultSelectorAppDialog(this).showMenuDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // the default-app helper holds this activity; a new Launcher makes a new one
        DeskDefaultSetup.Instance(null);
        DSManager.Instance().DeleteMessageListener(IDSManager.DS_TYPE.E_DS_CALL_CHANGE, mUnreadListener);
    }

    // ---------------------------------------------------------------- left sliding menu, local search cling

    public LeftSlidingMenu mLeftSlidingMenu;
    private ClingForFiling mCling;

    /** Hides the swipe-down strip while local search opens; it shows again when the home screen resumes. */
    public void DismissCling() {
        mCling.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCling.setVisibility(View.VISIBLE);
        AskCleanupForNewApps();
        // the names under the folder icons and the unread counts on the hotseat follow their switches
        mWorkspace.ShowFolderNames((Boolean) ConfigManager.Instance().getValueFromConfigFile(ConfigConstant.IS_ICON_NAME_VISIABLE_ON, true));
        ShowUnread();
        // the alive report, once a day, when the home screen comes back to the front
        String today = DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
        if (!today.equals(ConfigManager.Instance().getValueFromConfigFile("last_alive_report", ""))) {
            ConfigManager.Instance().setValue("last_alive_report", today);
            DSReportManager.Instance().ReportAlive();
        }
    }
}
