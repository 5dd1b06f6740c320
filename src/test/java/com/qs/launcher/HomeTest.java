/*
 * Holds the shared helpers and the home-screen tests, run against the stub market server that
 * TestHost serves. startServer starts the stub once per class with twelve extra app records, and
 * start points the Launcher at that port, builds the activity and waits until LogicLayer holds six
 * folders and folder 105 has net apps. cells and cell read folder data from LogicLayer, layout
 * measures the decor view at 480×800, and find returns a clickable view by its label. DragTest
 * reuses start, cell, labels, layout, find and the server methods. The tests click through
 * folders, tabs and dialogs, then check started intents, folder lists and download records.
 */
package com.qs.launcher;

import static com.qs.launcher.TestHost.install;
import static com.qs.launcher.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.data.AppDownInfo;
import com.qs.launcher.dataThing.CellDataInfo;
import com.qs.launcher.dataThing.Info_BaseApps;
import com.qs.launcher.dataThing.Info_LocalApps;
import com.qs.launcher.dataThing.LogicLayer;
import com.qs.launcher.search.MarketDetailActivity;
import com.qs.launcher.viewThing.FolderLayout;

import com.qs.launcher.setting.SettingActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The home screen against the stub market server: the server's folders with the installed apps
 * filed in them, a folder's local and net tabs, paging, launching and downloading from a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class HomeTest {
    /**
     * Set by startServer and read by start; it is static, so DragTest's use of start finds the
     * port that HomeTest.startServer set.
     */
    static int port;

    /** stubs/MarketServer over stubs/data plus 12 more apps in net folder 105. */
    @BeforeClass
    public static void startServer() throws Exception {
        // Twelve pipe-separated records with ids 7001 to 7012, packages com.home.extra1 to 12 and
        // labels Extra 1 to 12; the other fields are the same in every record. trim drops the
        // final newline.
        StringBuilder extra = new StringBuilder();
        for (int i = 1; i <= 12; i++) {
            extra.append(7000 + i).append("|com.home.extra").append(i).append("|Extra ").append(i)
                    .append("|1|1.0|105,6|1388534400|1|shop.apk|app_shop.png|||T|d|i\n");
        }
        port = TestHost.startServer(extra.toString().trim());
    }

    @AfterClass
    public static void stopServer() { TestHost.stopServer(); }

    /** Starts the Launcher with the market server set to the stub and waits for its folders. */
    static ActivityController<Launcher> start() {
        TestHost.useServer(port);
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        // waitFor polls until both hold: six folders exist and folder 105 has a non-empty net
        // list.
        waitFor("the folders", () -> cells().size() == 6 && cell(105).m_curNaviDetail.getNetList().size() > 0);
        return c;
    }

    static List<CellDataInfo> cells() {
        // Both read m_AllList from LogicLayer.Instance(null); cell picks the folder with the given
        // class id.
        return LogicLayer.Instance(null).m_AllList.GetAllListCellData();
    }

    static CellDataInfo cell(int classId) {
        return LogicLayer.Instance(null).m_AllList.GetCellDataByClassId(classId);
    }

    /** Lays the screen out, as a frame of the device would. */
    static void layout(Launcher l) {
        // Measures and lays out at exactly 480×800, runs posted main-thread work, then measures
        // and lays out again. The second pass gives sizes to views that the posted work added or
        // changed.
        View root = l.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** The cell (the clickable view) under v whose label is text, or null. */
    static View find(View v, String text) {
        // Depth-first search that skips subtrees not visible and matches a TextView whose text
        // equals the label. A hit that has click listeners, or has no View parent, is returned as
        // is; otherwise cellOf climbs to the nearest clickable ancestor. Outer levels then return
        // that ancestor unchanged.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit.hasOnClickListeners() || !(hit.getParent() instanceof View) ? hit : cellOf(hit);
            }
        }
        return null;
    }

    private static View cellOf(View v) {
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        return v;
    }

    /**
     * Collects package names, not display labels; the tests compare against package names.
     */
    static List<String> labels(List<? extends Info_BaseApps> apps) {
        List<String> ret = new ArrayList<>();
        for (Info_BaseApps a : apps) ret.add(a.getPkgName());
        return ret;
    }

    @Test
    public void homeShowsTheServersFoldersWithInstalledAppsAndAFolderOpensItsLocalAndNetTabs() {
        // Both are installed before start, so they are present when the first start files apps
        // into folders.
        install("com.qsdemo.notes", "Notes");
        install("com.android.camera", "Camera");
        Launcher l = start().get();
        waitFor("installed apps filed at the first start", () -> labels(cell(101).m_curNaviDetail.getLocalList()).contains("com.qsdemo.notes")
                && labels(cell(102).m_curNaviDetail.getLocalList()).contains("com.android.camera"));
        // Notes is filed into folder 101 only, not into 103.
        assertFalse(labels(cell(103).m_curNaviDetail.getLocalList()).contains("com.qsdemo.notes"));
        layout(l);
        for (String title : new String[] { "常用工具", "影音娱乐", "社交聊天" }) {
            assertNotNull(title, find(l.GetWorkspace(), title));
        }

        find(l.GetWorkspace(), "常用工具").performClick();
        layout(l);
        FolderLayout folder = l.m_FolderLayout;
        assertTrue(l.isFolderShowing());
        // With an installed app inside, the folder opens on its local tab; the net-app tests open
        // it with nothing installed and see FOLDER_STATE_NET.
        assertEquals(FolderLayout.FOLDER_STATE_LOCAL, folder.m_nFolderCurrentState);
        View notes = find(folder.m_localFolderView, "Notes");
        assertNotNull(notes);

        folder.findViewById(R.id.folder_net_button).performClick();
        layout(l);
        assertEquals(View.VISIBLE, folder.m_netFolderView.getVisibility());
        // The net tab lists the server's apps that are not installed; Notes is installed, so its
        // net entry is absent.
        assertNotNull(find(folder.m_netFolderView, "Cleaner 清理大师"));
        assertNotNull(find(folder.m_netFolderView, "Keyboard 拼音输入法"));
        assertNull(find(folder.m_netFolderView, "Notes 记事本"));

        folder.findViewById(R.id.folder_local_button).performClick();
        layout(l);
        find(folder.m_localFolderView, "Notes").performClick();
        // The tap starts the Notes package and becomes the newest entry in DSManager's recent
        // list.
        Intent started = shadowOf(l).getNextStartedActivity();
        assertEquals("com.qsdemo.notes", started.getComponent().getPackageName());
        waitFor("the launch recorded", () -> !DSManager.Instance().GetAllRecentList().isEmpty()
                && "com.qsdemo.notes".equals(DSManager.Instance().GetAllRecentList().get(0).mstrPakageID));

        // Back closes the folder and brings the workspace back.
        l.onBackPressed();
        assertFalse(l.isFolderShowing());
        assertTrue(l.GetWorkspace().isShowing());
    }

    @Test
    public void theFolderDataKnowsItsAppsByPackageAndBearsAppsThatAreGone() {
        install("com.qsdemo.notes", "Notes");
        Launcher l = start().get();
        waitFor("notes filed", () -> labels(cell(101).m_curNaviDetail.getLocalList()).contains("com.qsdemo.notes"));
        // The lookup matches package names, so the label "Notes" is not found.
        assertTrue(cell(101).m_curNaviDetail.isAppExistInNaviByPackageName("com.qsdemo.notes"));
        assertFalse(cell(101).m_curNaviDetail.isAppExistInNaviByPackageName("Notes"));

        // Builds an entry for a package that is not installed. isInfoValidToConstruct rejects it
        // when the second argument is null, and the OnCallBack call with null data only has to
        // return without throwing.
        Info_LocalApps gone = new Info_LocalApps(0, 101, "com.qsdemo.gone", "com.qsdemo.gone.Main");
        assertFalse(Info_LocalApps.isInfoValidToConstruct("com.qsdemo.gone", null));
        gone.OnCallBack(IDSManager.DS_TYPE.E_DS_IMAGE, null);

        FolderInfo folder = l.GetFolderInfoByDataIndex(0);
        ShortcutInfo first = new ShortcutInfo();
        // AddAtZero puts the new shortcut at the front of the folder's list.
        folder.AddAtZero(first);
        assertSame(first, folder.GetShortcutInfoList().get(0));
    }

    @Test
    public void theFolderNamesFollowTheirSwitchInTheSettings() {
        ActivityController<Launcher> c = start();
        layout(c.get());
        assertNotNull(find(c.get().GetWorkspace(), "常用工具"));
        // Each click on the name switch in Settings flips the folder titles, and the Launcher
        // shows the change after a pause and resume. find then fails or succeeds on 常用工具, so the
        // title is either hidden or its text no longer matches.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.cvib_icon_name).performClick();
        c.pause().resume();
        layout(c.get());
        assertNull(find(c.get().GetWorkspace(), "常用工具"));
        settings.findViewById(R.id.cvib_icon_name).performClick();
        c.pause().resume();
        layout(c.get());
        assertNotNull(find(c.get().GetWorkspace(), "常用工具"));
    }

    @Test
    public void theNetTabPagesInMoreAppsFromTheServer() {
        Launcher l = start().get();
        CellDataInfo life = cell(105);
        // 14 is the folder's total on the server, the two base apps plus the twelve extras, while
        // the net list holds only one page of GetAppCountPerPage apps; hence two net grid pages.
        assertEquals(14, life.m_curNaviDetail.miAppsTotalCountInNavi);
        assertEquals(l.GetAppCountPerPage(), life.m_curNaviDetail.getNetList().size());
        // 生活服务 sits on the second workspace page.
        l.GetWorkspace().setCurrentItem(1);
        layout(l);
        find(l.GetWorkspace(), "生活服务").performClick();
        layout(l);
        FolderLayout folder = l.m_FolderLayout;
        assertEquals(FolderLayout.FOLDER_STATE_NET, folder.m_nFolderCurrentState);
        assertEquals(2, folder.m_listNetGridView.size());

        folder.m_netFolderView.setCurrentItem(1);
        // Reports the scroll as idle (0), as after a real page turn, which makes the folder fetch
        // the rest of the net list.
        folder.onPageScrollStateChanged(0);
        waitFor("the second page", () -> life.m_curNaviDetail.getNetList().size() == 14);
        waitFor("the loading view hidden", () -> l.m_FolderLoading.getVisibility() == View.GONE);
        layout(l);
        // Extra 12 is one of the extra records, shown only after the second page has arrived.
        assertNotNull(find(folder.m_netFolderView, "Extra 12"));
    }

    @Test
    public void aLongSwipeBackOnTheNetTabWhileItLoadsTurnsBackOnePage() throws Exception {
        install("com.qsdemo.shop", "Shop");
        Launcher l = start().get();
        waitFor("shop filed", () -> labels(cell(105).m_curNaviDetail.getLocalList()).contains("com.qsdemo.shop"));
        l.GetWorkspace().setCurrentItem(1);
        layout(l);
        find(l.GetWorkspace(), "生活服务").performClick();
        layout(l);
        FolderLayout folder = l.m_FolderLayout;
        TestHost.holdServer(true); // the net tab's next apps are on their way during the swipe
        try {
            folder.findViewById(R.id.folder_net_button).performClick();
            // The jump is not animated; with the server held back, the loading view stays up.
            folder.m_netFolderView.setCurrentItem(1, false);
            layout(l);
            assertEquals(View.VISIBLE, l.m_FolderLoading.getVisibility());
            int[] at = new int[2];
            l.getDragLayer().getLocationInDragLayer(folder.m_netFolderView, at);
            int y = at[1] + folder.m_netFolderView.getHeight() / 2;
            // From 10 px to 260 px to the right of the pager's left edge, at its vertical middle:
            // a 250 px drag right, which turns back toward page 0.
            int[][] swipe = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 230 },
                    { MotionEvent.ACTION_MOVE, 260 }, { MotionEvent.ACTION_UP, 260 } };
            for (int[] e : swipe) {
                MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), e[0], at[0] + e[1], y, 0);
                l.getDragLayer().dispatchTouchEvent(ev);
                ev.recycle();
            }
            // The check below needs the page to settle on 0 while the server is still held.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, folder.m_netFolderView.getCurrentItem());
            assertEquals(View.GONE, l.m_FolderLoading.getVisibility()); // no ask for data from page 0
        } finally {
            TestHost.holdServer(false);
        }
    }

    @Test
    public void aTapOnANetAppDownloadsItAndATapOnTheDownloadInstallsIt() {
        Launcher l = start().get();
        layout(l);
        find(l.GetWorkspace(), "常用工具").performClick();
        layout(l);
        FolderLayout folder = l.m_FolderLayout;
        assertEquals(FolderLayout.FOLDER_STATE_NET, folder.m_nFolderCurrentState);
        // Taps Cleaner, picks install in its intro dialog, then presses the negative button of the
        // alert that follows.
        find(folder.m_netFolderView, "Cleaner 清理大师").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_install_dialogforapponclick).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // the first download on the host's mobile network asks about the traffic; 继续下载
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once downloaded, Cleaner is the only local app in folder 101, not yet installed, and has
        // left the net list.
        waitFor("the download", () -> cell(101).m_curNaviDetail.getLocalList().size() == 1
                && cell(101).m_curNaviDetail.getLocalList().get(0).getStatus() == Info_LocalApps.STATUS_DOWNLOADED_UNINSTALLED);
        assertEquals("com.qsdemo.cleaner", cell(101).m_curNaviDetail.getLocalList().get(0).getPkgName());
        assertFalse(labels(cell(101).m_curNaviDetail.getNetList()).contains("com.qsdemo.cleaner"));

        folder.findViewById(R.id.folder_local_button).performClick();
        layout(l);
        // The downloaded app's cell is labelled with the download_success string; tapping it
        // starts an intent whose data path ends in .apk.
        find(folder.m_localFolderView, l.getString(R.string.download_success)).performClick();
        Intent install = shadowOf(l).getNextStartedActivity();
        assertTrue(install.getData().getPath().endsWith(".apk"));
    }

    @Test
    public void notDownloadingAtTheTrafficPromptLeavesTheDownloadUnfinished() throws Exception {
        Launcher l = start().get();
        layout(l);
        find(l.GetWorkspace(), "常用工具").performClick();
        layout(l);
        find(l.m_FolderLayout.m_netFolderView, "Cleaner 清理大师").performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_install_dialogforapponclick).performClick();
        TestHost.holdServer(true); // the transfer is on its way when the answer comes
        try {
            // The negative answer here leads on to the traffic prompt, checked by its title and
            // refused in turn.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(l.getString(R.string.traffic_consumption), shadowOf(ask).getTitle().toString());
            ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            TestHost.holdServer(false);
        }
        // a download left running would be done and renamed within this time
        for (long end = System.currentTimeMillis() + 2500; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Real time passes in 20 ms sleeps for the download thread, while the main looper runs
            // 50 ms each round.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The download record for folder 101 stays at DOWN_STOP, and no file exists at its local
        // path.
        AppDownInfo down = DSManager.Instance().GetSelfFolderLocalList(101).get(0);
        assertEquals(AppDownInfo.DOWN_STOP, down.mAppDownType);
        assertFalse(new File(down.mstrLocalUrl).exists());
    }

    @Test
    public void theIntroDialogOfANetAppOpensItsTrialAndItsDetails() {
        Launcher l = start().get();
        layout(l);
        find(l.GetWorkspace(), "影音娱乐").performClick();
        layout(l);
        View player = find(l.m_FolderLayout.m_netFolderView, "Player 视频播放器");
        player.performClick();
        // Trial opens a URL ending in try/player and sends a report the stub server records.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_apptry_dialogforapponclick).performClick();
        assertTrue(shadowOf(l).getNextStartedActivity().getDataString().endsWith("try/player"));
        waitFor("the try report", () -> TestHost.received().contains("report=try"));
        player.performClick();
        // Details open MarketDetailActivity with the package name as the packageName extra.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail_dialogforapponclick).performClick();
        Intent detail = shadowOf(l).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.qsdemo.player", detail.getStringExtra("packageName"));
    }
}
