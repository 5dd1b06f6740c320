/*
 * Drives the online search screen and the market detail page under Robolectric against a stub
 * market server that is started once for the class, with 84 extra apps added for paging. Each test
 * starts from a fresh search activity built in setUp. It types a query, which runs a second of
 * main-looper time, then polls with TestHost.waitFor until result rows appear. The helpers shift
 * every result index by one because position 0 of the list is the pull-to-refresh header. Drags
 * and pull-ups are faked by sending MotionEvents to the pull view. Downloads are allowed or held
 * through two ConfigManager flags, and installs are checked through the installer intent that the
 * activity starts.
 */
package com.qs.launcher;

import static com.qs.launcher.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.DSManager.InstallResult;
import com.qs.launcher.pulltorefresh.PullToRefreshListView;
import com.qs.launcher.search.MarketDetailActivity;
import com.qs.launcher.search.OnlineSearchActivity;
import com.qs.launcher.setting.CustomProgressView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Online search and the market detail page against the stub market server.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineSearchTest {
    /**
     * Rebuilt for every test in setUp, so no query or row state carries over between tests.
     */
    private OnlineSearchActivity search;
    private PullToRefreshListView pull;
    /**
     * Taken from the pull view as its second child; the load-more footer is the third child, which
     * the paging test reads.
     */
    private ListView list;

    /**
     * Set once in beforeClass and shared by every test; tests that point TestHost at another port
     * switch back to this one.
     */
    private static int port;

    /** The stub's catalogue plus, for search paging, 45 apps named "Widget n" and 39 named "Gadget n". */
    @BeforeClass
    public static void beforeClass() throws Exception {
        // Each pass appends one pipe-separated catalogue line in which the name fills three
        // fields. For example, i = 1 gives id 5001, package com.test.app1 and name "Widget 1".
        // Then i = 46 gives 5046 and "Gadget 1", and i = 84 gives "Gadget 39".
        StringBuilder apps = new StringBuilder();
        for (int i = 1; i <= 84; i++) {
            String name = i <= 45 ? "Widget " + i : "Gadget " + (i - 45);
            apps.append(5000 + i).append("|com.test.app").append(i).append('|').append(name)
                    .append("|1|1.0|107|1388534400|1|notes.apk|app_notes.png|||T|").append(name).append('|').append(name).append('\n');
        }
        // The returned port is the one the stub listens on, with these lines added to its
        // catalogue.
        port = TestHost.startServer(apps.toString());
    }

    @AfterClass
    public static void afterClass() {
        TestHost.stopServer();
    }

    @Before
    public void setUp() {
        MarketTest.initApp(port);
        search = Robolectric.buildActivity(OnlineSearchActivity.class).setup().get();
        pull = search.findViewById(R.id.search_online_listview);
        // The list is cast from the pull view's child 1; if the pull view's child order changes,
        // this cast and every rows() and row() call break together.
        list = (ListView) pull.getChildAt(1);
    }

    private void type(String text) {
        ((EditText) search.findViewById(R.id.pop_edit_search)).setText(text);
        // Advancing the main looper's fake clock by one second runs any work that the text change
        // posted with a delay up to then, so a search started after a pause can begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
    }

    /** Result rows; the list's position 0 is the pull-to-refresh header. */
    private int rows() {
        // With the header and 20 results, getCount is 21, so this returns 20; a list holding only
        // the header gives 0.
        return list.getCount() - 1;
    }

    private View row(int i) {
        // Passing a null convertView makes the adapter build a fresh view for position i + 1. The
        // returned view is not the one on screen, but it shows the adapter's current state for
        // that row.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private CustomProgressView button(int i) {
        return row(i).findViewById(R.id.mypro_install_view);
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Drags the list by whole rows: up (rows > 0) shows later rows, down earlier ones. */
    private void dragRows(int rows) {
        // The distance is whole rows of height plus divider, with one pixel more than the touch
        // slop added in the drag's direction so that the gesture counts as a scroll. For example,
        // rows = 1, a row of 100 px, a divider of 1 and a slop of 8 give 101 + 9 = 110 px.
        int by = rows * (list.getChildAt(1).getHeight() + list.getDividerHeight()) + Integer.signum(rows)
                * (ViewConfiguration.get(search).getScaledTouchSlop() + 1);
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The down event is at 0 ms, the moves at 10 and 1000 ms and the up at 1010 ms. Both moves
        // and the up share the same y.
        long[] times = {0, 10, 1000, 1010};
        for (int i = 0; i < actions.length; i++) {
            // The down event sits at y 250 and the rest at 250 - by, so a positive distance moves
            // the finger up and shows later rows.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + times[i], actions[i], 10, i == 0 ? 250 : 250 - by, 0));
        }
        // The main looper is idled so the list's layout after the drag is settled before callers
        // read its children.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pullUp() {
        // The list jumps to its last position so the pull gesture starts at the end of the
        // results.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger moves up 240 px (300 to 60) while already at the end, and the up event stays
        // at 60; the paging test shows this starts loading the next page.
        float[] ys = {300, 200, 60, 60};
        for (int i = 0; i < actions.length; i++) {
            // Unlike dragRows, this does not idle the looper, so the caller can see the footer
            // shown before the load completes.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, actions[i], 10, ys[i], 0));
        }
    }

    private void allowDownloads(boolean allow) {
        // Both keys are set together; per the test's own note, false holds a started download as
        // waiting on this network.
        ConfigManager.Instance().setValue("isAllowDownload", allow);
        ConfigManager.Instance().setValue("iswifi_download", allow);
    }

    private MarketDetailActivity openDetail(int i) {
        // The view is null, and position i + 1 skips the header; the search activity then starts
        // the detail page, which is rebuilt here from the intent it sent.
        list.performItemClick(null, i + 1, 0);
        Intent intent = shadowOf(search).getNextStartedActivity();
        return Robolectric.buildActivity(MarketDetailActivity.class, intent).setup().get();
    }

    private String installedPath(android.app.Activity activity) {
        // The intent is taken from the activity's started-for-result queue, so each call consumes
        // one install request; the returned path is what the tests check exists on disk.
        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.packageinstaller", install.getComponent().getPackageName());
        return install.getData().getPath();
    }

    @Test
    public void twoWordsListTheirMatchesWithIconsAndAThirdShowsNotFound() {
        type("notes");
        waitFor("notes", () -> rows() == 1);
        assertEquals("Notes 记事本", text(row(0), R.id.tv_app_name_item_appupdate));
        assertEquals("简单好用的记事本", text(row(0), R.id.search_online_search_descirption));
        // The icon counts as arrived once the row's drawable is a bitmap 48 px wide.
        waitFor("icon", () -> ((BitmapDrawable) ((ImageView) row(0).findViewById(R.id.iv_item_appicon))
                .getDrawable()).getBitmap().getWidth() == 48);
        type("ea");
        waitFor("ea", () -> rows() == 2);
        assertEquals("Reader 阅读器", text(row(1), R.id.tv_app_name_item_appupdate));
        assertEquals(View.VISIBLE, pull.getVisibility());
        type("nothing");
        waitFor("not found", () -> search.findViewById(R.id.search_notfind).getVisibility() == View.VISIBLE);
        assertEquals(0, rows());
        // When nothing is found, the pull view is made INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, pull.getVisibility());
    }

    @Test
    public void pullUpLoadsTheNext20AndAFailedPageIsAskedForAgain() {
        type("widget");
        waitFor("first page", () -> rows() == 20);
        View footer = pull.getChildAt(2);
        // Requests go to port 1 so the page request fails, as the wait for the failure toast
        // confirms.
        TestHost.useServer(1);
        pullUp();
        assertEquals(View.VISIBLE, footer.getVisibility());
        waitFor("failure", () -> "网络出现异常，请重新尝试！".equals(ShadowToast.getTextOfLatestToast()));
        // Idling runs what was posted with the failure, after which the footer is hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, footer.getVisibility());
        TestHost.useServer(port);
        pullUp();
        // The retry goes back to the real port and fetches Widgets 21 to 40, so row index 20 is
        // "Widget 21".
        waitFor("second page", () -> rows() == 40);
        assertEquals("Widget 21", text(row(20), R.id.tv_app_name_item_appupdate));
        assertEquals(View.GONE, footer.getVisibility());
        pullUp();
        // Only 5 widgets are left, so the last page holds 5 rows, for a total of 45.
        waitFor("last page", () -> rows() == 45);
    }

    @Test
    public void aLastPageEndingOnTheTotalIsFetched() {
        type("gadget");
        waitFor("first page", () -> rows() == 20);
        pullUp();
        // The 39 gadgets split into 20 + 19, so the second page ends exactly on the total.
        waitFor("the other 19", () -> rows() == 39);
    }

    @Test
    public void downloadStopResumeAndInstallFromBothPages() {
        type("ea");
        waitFor("results", () -> rows() == 2);
        // the stub's files download in a moment, so downloads are held waiting (settings forbid
        // downloading on this network) to be stopped before they run
        allowDownloads(false);
        // search row: download, stop, resume, install
        button(0).performClick();
        // The first click queues the download; with downloads disallowed it stays waiting, so the
        // second click can stop it.
        waitFor("waiting", () -> button(0).isM_isWaiting());
        button(0).performClick();
        waitFor("stopped", () -> search.getString(R.string.search_state_stop)
                .equals(text(row(0), R.id.tv_app_version_item_appupdate)));
        // Downloads are allowed again before the resume click, so the download runs to completion.
        allowDownloads(true);
        button(0).performClick();
        waitFor("downloaded", () -> button(0).isM_isSuccess_download());
        button(0).performClick();
        assertTrue(new File(installedPath(search)).exists());
        // the detail page of that row shows the finished download and installs it
        MarketDetailActivity cleaner = openDetail(0);
        TextView cleanerText = cleaner.findViewById(R.id.market_tv_downtext);
        assertEquals("未安装", cleanerText.getText().toString());
        cleaner.findViewById(R.id.market_rl_down_button).performClick();
        assertTrue(new File(installedPath(cleaner)).exists());

        // detail page: download, stop, resume, install; the search row follows it
        MarketDetailActivity reader = openDetail(1);
        TextView downText = reader.findViewById(R.id.market_tv_downtext);
        View down = reader.findViewById(R.id.market_rl_down_button);
        allowDownloads(false);
        down.performClick();
        // The detail page's button text and the search row's button both report the same waiting
        // download.
        waitFor("waiting", () -> downText.getText().toString().equals("等待"));
        assertTrue(button(1).isM_isWaiting());
        down.performClick();
        waitFor("paused", () -> downText.getText().toString().startsWith("暂停"));
        allowDownloads(true);
        down.performClick();
        waitFor("downloaded", () -> downText.getText().toString().equals("安装"));
        assertTrue(button(1).isM_isSuccess_download());
        down.performClick();
        assertTrue(new File(installedPath(reader)).exists());

        // only this app's install turns the button into "open"
        InstallResult other = new InstallResult();
        other.mstrPakageID = "com.qsdemo.notes";
        other.mbSuccess = true;
        // The install callbacks are delivered directly; only the one whose package matches this
        // page changes the button text.
        reader.OnCallBack(IDSManager.DS_TYPE.E_DS_APPINSTALL, other);
        assertEquals("安装", downText.getText().toString());
        InstallResult own = new InstallResult();
        own.mstrPakageID = "com.qsdemo.reader";
        own.mbSuccess = true;
        reader.OnCallBack(IDSManager.DS_TYPE.E_DS_APPINSTALL, own);
        assertEquals("打开", downText.getText().toString());
    }

    @Test
    public void aStartedDownloadShowsTheFolderItGoesIntoOnceAndRunsToItsEnd() {
        // The launcher is built so that DSManager loads the home folders; the wait holds until
        // folder 101 has a name.
        Robolectric.buildActivity(Launcher.class).setup();
        waitFor("the home folders", () -> DSManager.Instance().GetNaviClassName(101).length() > 0);
        type("notes");
        // The count covers on-screen children, so 2 means the header plus the single result.
        waitFor("notes", () -> list.getChildCount() == 2);
        list.getChildAt(1).findViewById(R.id.mypro_install_view).performClick();
        waitFor("the folder popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("常用工具", text(pop.getContentView(), R.id.iv_tofolder_foldertext));
        assertEquals("Notes 记事本", text(pop.getContentView(), R.id.iv_tofolder_downtext));
        waitFor("downloaded", () -> button(0).isM_isSuccess_download());
        // The popup is still the same one after the download ends, so it was shown only once for
        // this download.
        assertSame(pop, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void detailFetchesTheIconTheSearchPagePassesByUrl() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDetailActivity.class)
                .putExtra("onlineiconUrlPath", "http://127.0.0.1:" + port + "/image/app_notes.png")
                .putExtra("packageName", "com.qsdemo.notes").putExtra("appName", "Notes 记事本")
                .putExtra("version", "1.2.0");
        MarketDetailActivity detail = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup().get();
        ImageView icon = detail.findViewById(R.id.market_iv_icon);
        // The constant state of the default launcher icon is compared by identity with the view's
        // background, which changes once the fetched icon is set.
        Drawable.ConstantState launcher = detail.getResources().getDrawable(R.drawable.ic_launcher).getConstantState();
        waitFor("icon", () -> icon.getBackground().getConstantState() != launcher);
    }

    @Test
    public void aRowShownAgainForADownloadStillRunningOffersToStopIt() throws Exception {
        type("widget");
        waitFor("results", () -> rows() == 20);
        // the first row's download finishes and the fifth row's is held running; after a drag down and up by a
        // row, the fifth row is shown in the view the first row left
        list.getChildAt(1).findViewById(R.id.mypro_install_view).performClick();
        waitFor("downloaded", () -> button(0).isM_isSuccess_download());
        dragRows(1);
        // The hold keeps downloads running; it is released in finally, so a failed assertion does
        // not leave the stub holding for later tests.
        TestHost.holdServer(true);
        try {
            // After the drag of one row, the last child on screen is the fifth result.
            View fifth = list.getChildAt(list.getChildCount() - 1);
            fifth.findViewById(R.id.mypro_install_view).performClick();
            waitFor("downloading", () -> text(fifth, R.id.tv_app_version_item_appupdate).equals("正在请求网络数据请稍后..."));
            dragRows(-1);
            dragRows(1);
            // The drag down and back up rebinds the views, so this is a view that is showing
            // Widget 5 again.
            View shown = list.getChildAt(list.getChildCount() - 1);
            assertEquals("Widget 5", text(shown, R.id.tv_app_name_item_appupdate));
            shown.findViewById(R.id.mypro_install_view).performClick();
            waitFor("stopped", () -> search.getString(R.string.search_state_stop).equals(text(shown, R.id.tv_app_version_item_appupdate)));
        } finally {
            TestHost.holdServer(false);
        }
    }

    @Test
    public void aFailingDetailIsAskedForAgainAfterAPauseUntilThePageCloses() throws Exception {
        AtomicInteger asked = new AtomicInteger();
        // Port 0 makes the socket pick a free port; the thread accepts and closes each connection
        // at once and counts it. It ends when the try block closes the socket and accept throws.
        try (ServerSocket failing = new ServerSocket(0)) {
            new Thread(() -> {
                try { while (true) { failing.accept().close(); asked.incrementAndGet(); } } catch (IOException gone) { }
            }).start();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), MarketDetailActivity.class).putExtra("MiKYID", 1001)
                    .putExtra("strDetailUrl", "http://127.0.0.1:" + failing.getLocalPort() + "/detail?kyid=1001")
                    .putExtra("packageName", "com.qsdemo.notes").putExtra("appName", "Notes 记事本").putExtra("version", "1.2.0");
            ActivityController<MarketDetailActivity> page = Robolectric.buildActivity(MarketDetailActivity.class, intent).setup();
            waitFor("the first request", () -> asked.get() > 0);
            // Two settled counts that match show no retry happens while the fake clock stands
            // still.
            int once = settled(asked);
            assertEquals(once, settled(asked));
            // Three seconds of fake time trigger the retry that follows the pause.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            waitFor("the request again", () -> asked.get() > once);
            page.get().findViewById(R.id.market_btn_finish_app_intro).performClick();
            // The finish button is clicked and the lifecycle runs through destroy; afterwards, 30
            // seconds of fake time must add no requests.
            page.pause().stop().destroy();
            int closed = settled(asked);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            assertEquals(closed, settled(asked));
        }
    }

    /** Runs what is due on the main looper, without moving its clock, for a second; returns the count then. */
    private static int settled(AtomicInteger count) throws InterruptedException {
        // This makes 20 idle passes with a 50 ms real sleep between them, about a second in all.
        // idle() runs only tasks already due, and the sleeps let the network threads finish and
        // post their results.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        return count.get();
    }
}
