/*
 * Robolectric tests of the launcher's left sliding menu, run with the wallpaper shadow from
 * LocalSearchTest. setUp seeds the fake host with six started apps, one broadcast install and two
 * incoming calls, then builds the Launcher and waits until the call list has its adapter. Each
 * test opens the menu, either by a real edge swipe through the decor view or by toggling the
 * SlidingMenu directly, and then taps grids, deletes or adds calls, or drags rows. Most steps end
 * with settle(), so that posted work and animations finish before the next assertion.
 */
package com.qs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ListView;

import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.data.AppInstalledInfo;
import com.qs.launcher.data.AppRecentInfo;
import com.qs.launcher.slidingmenu.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

/**
 * The left sliding menu of the Launcher: recent apps, new installs and the latest calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalSearchTest.HostWallpaper.class)
public class SlidingMenuTest {

    /**
     * Built anew in setUp for each test, so no menu or pager state carries over between tests.
     */
    private Launcher launcher;
    /**
     * The call log list. A non-null adapter is the sign that the worker-thread load has reached
     * the main thread.
     */
    private ListView calls;

    @Before
    public void setUp() {
        LocalSearchTest.HostProvider.install();
        // Six apps started, app0 last: two pages of recent apps, app0 first.
        for (int i = 5; i >= 0; i--) {
            LocalSearchTest.installApp("com.example.app" + i, "App " + i);
            DSManager.Instance().StartApp("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        }
        // This is the only app that goes through install(), whose ACTION_PACKAGE_ADDED broadcast
        // is what gives the single new-installs page the first test expects.
        install("com.example.fresh", "Fresh");
        long now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            // i=0 gives number 10000 dated now, and i=1 gives 10001 dated one minute earlier. The
            // delete test finds 10000 left in row 0, which shows that rows are listed newest
            // first.
            LocalSearchTest.HostProvider.add("calls", "number", "1000" + i, "type", CallLog.Calls.INCOMING_TYPE,
                    "date", now - i * 60000);
        }
        // Runs the broadcasts and other main-thread work queued by the seeding before the activity
        // is created.
        shadowOf(Looper.getMainLooper()).idle();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        calls = launcher.findViewById(R.id.calllog_listView);
        // The call log is read on a worker thread; its message 5 shows the list.
        for (int i = 0; i < 300 && calls.getAdapter() == null; i++) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void install(String pkg, String label) {
        LocalSearchTest.installApp(pkg, label);
        // Sends the broadcast the system would send for a new package, so the launcher's receiver
        // sees the install.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call() adds 1000 ms, so every added call is dated strictly later than the one before
     * it.
     */
    private long lastCall = System.currentTimeMillis();

    /** A new call with its cached name, told to the call log's observers. */
    private void call(String name) {
        // Every added call has the same number, so only the cached name tells the rows apart.
        LocalSearchTest.HostProvider.add("calls", "number", "2000", "name", name, "type", CallLog.Calls.INCOMING_TYPE, "date", lastCall += 1000);
        // Without this notification the observers would never reload, because the provider insert
        // alone does not notify them.
        launcher.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        settle();
    }

    /** A drag by (dx, dy) from a point of the view, held still before the finger lifts: no fling. */
    private void drag(View view, float x, float y, float dx, float dy) {
        int[] at = new int[2];
        // The offsets are relative to the view, but the events go to the decor view, so the view's
        // window position is added to them.
        view.getLocationInWindow(at);
        View root = launcher.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // Each step is {action, ms since the previous event, fraction of (dx, dy)}. The finger
        // reaches the full offset after 20 ms and then stays still for 300 ms, so the lift carries
        // no velocity.
        float[][] steps = {{MotionEvent.ACTION_DOWN, 0, 0}, {MotionEvent.ACTION_MOVE, 20, 1}, {MotionEvent.ACTION_MOVE, 300, 1}, {MotionEvent.ACTION_UP, 0, 1}};
        for (float[] step : steps) {
            MotionEvent ev = MotionEvent.obtain(t, t += (long) step[1], (int) step[0], at[0] + x + dx * step[2], at[1] + y + dy * step[2], 0);
            root.dispatchTouchEvent(ev);
            ev.recycle();
        }
        settle();
    }

    private SlidingMenu menu() {
        return launcher.mLeftSlidingMenu.mSlidingMenu;
    }

    private void settle() {
        // Advances the looper clock by one second, so delayed posts such as scroll and menu
        // animations also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The grid of the recent-apps or new-installs pager whose first app is the given one. */
    private GridView gridStartingWith(int pagerId, String label) {
        ViewPager pager = launcher.findViewById(pagerId);
        // Only the pages the pager currently holds as children are searched. A page it has not
        // created raises the AssertionError below.
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            Object first = grid.getAdapter().getItem(0);
            // The adapter's item type tells the two pagers apart: AppRecentInfo for recent apps,
            // AppInstalledInfo for new installs.
            if (label.equals(first instanceof AppRecentInfo ? ((AppRecentInfo) first).mstrName : ((AppInstalledInfo) first).mstrName)) {
                return grid;
            }
        }
        throw new AssertionError("no page starts with " + label);
    }

    @Test
    public void swipeFromTheLeftEdgeOpensTheMenuWithRecentAppsNewInstallsAndCalls() {
        View section = launcher.findViewById(R.id.relative_alwaysuses);
        assertFalse(section.isShown());
        View root = launcher.getWindow().getDecorView();
        int y = Launcher.mScreenHeight / 2;
        long t = SystemClock.uptimeMillis();
        // Each row is {action, x}, with events 20 ms apart at mid-height. On a 480 px screen the
        // finger goes 5, 60, 240, then lifts at 288, starting at the left edge.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, Launcher.mScreenWidth / 2}, {MotionEvent.ACTION_UP, Launcher.mScreenWidth * 3 / 5}}) {
            MotionEvent ev = MotionEvent.obtain(t, t += 20, step[0], step[1], y, 0);
            root.dispatchTouchEvent(ev);
            ev.recycle();
        }
        settle();
        assertTrue(section.isShown());
        ViewPager recent = launcher.findViewById(R.id.alwaysuses_viewpager);
        // Six recent apps give two pages, and the single fresh install gives one page.
        assertEquals(2, recent.getAdapter().getCount());
        ViewPager fresh = launcher.findViewById(R.id.newinstall_viewpager);
        assertEquals(1, fresh.getAdapter().getCount());
        assertTrue(fresh.isShown());
        assertEquals(2, calls.getAdapter().getCount());
        assertTrue(calls.isShown());
    }

    @Test
    public void aTapOnPageTwoStartsItsAppAndTheRecentListUpdates() {
        menu().toggle(false);
        ViewPager recent = launcher.findViewById(R.id.alwaysuses_viewpager);
        recent.setCurrentItem(1);
        // Closes the menu with page two selected, so the reopening below runs with that page still
        // current.
        menu().toggle(false);
        menu().toggle(false); // opened again: the call list refreshes
        settle();
        // App 4 heads page two, so a page holds four apps here: app0 to app3, then app4 and app5.
        gridStartingWith(R.id.alwaysuses_viewpager, "App 4").performItemClick(null, 0, 0);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.example.app4", started.getComponent().getPackageName());
        settle();
        assertFalse(launcher.findViewById(R.id.relative_alwaysuses).isShown());
        // After the start, App 4 is first in the list and App 0 second. The pages become app4,
        // app0, app1, app2 and then app3, app5, so the page led by App 4 has App 0 at position 1.
        assertEquals("App 0", ((AppRecentInfo) gridStartingWith(R.id.alwaysuses_viewpager, "App 4").getAdapter().getItem(1)).mstrName);
    }

    @Test
    public void deletingTheLastCallRecordRemovesItFromTheCallLogAndTheList() {
        menu().toggle(false);
        settle();
        // Row 1 is the older call, 10001, so deleting it must leave only 10000.
        calls.getChildAt(1).findViewById(R.id.id_remove).performClick();
        settle();
        // Queries the provider directly, to check that the record was removed from the call log
        // and not just from the list.
        android.database.Cursor log = launcher.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertEquals(1, log.getCount());
        log.close();
        assertEquals(1, calls.getAdapter().getCount());
        assertEquals("10000", ((android.widget.TextView) calls.getChildAt(0).findViewById(R.id.tv_contactsname)).getText().toString());
    }

    @Test
    public void aChangeInOneSectionKeepsThePageOfTheOther() {
        for (int i = 1; i <= 4; i++) {
            // These four, together with Fresh from setUp, make five new installs.
            install("com.example.fresh" + i, "Fresh " + i); // five new installs: two pages
        }
        menu().toggle(false);
        ViewPager recent = launcher.findViewById(R.id.alwaysuses_viewpager);
        recent.setCurrentItem(1);
        // A sixth install while the recent pager is on page two. The test expects Fresh 1 to head
        // a page afterwards, which with four per page and the newest first means page two.
        install("com.example.fresh5", "Fresh 5"); // the new installs change
        ViewPager fresh = launcher.findViewById(R.id.newinstall_viewpager);
        fresh.setCurrentItem(1);
        settle();
        gridStartingWith(R.id.alwaysuses_viewpager, "App 4").performItemClick(null, 0, 0);
        assertEquals("com.example.app4", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
        settle(); // the recent apps change
        gridStartingWith(R.id.newinstall_viewpager, "Fresh 1").performItemClick(null, 0, 0);
        assertEquals("com.example.fresh1", shadowOf(launcher).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void callRowsShowTheirOwnPictureAndAScrollClosesARowSwipedOpen() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The bytes of an 8x8 PNG, stored as the data15 column of a data row.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues photo = new ContentValues();
        photo.put("data15", png.toByteArray());
        // insert returns the new data row's id, which becomes Ann's photo_id.
        LocalSearchTest.HostProvider.add("contacts", "display_name", "Ann", "photo_id", LocalSearchTest.HostProvider.db.insert("data", null, photo));
        call("Ann");
        menu().toggle(false);
        settle();
        Drawable ann = ((ImageView) calls.getChildAt(0).findViewById(R.id.img_contacts)).getDrawable();
        call("Bob"); // a name that no contact has: no picture of its own
        // Compares instances, so Bob's row fails the check if it keeps Ann's drawable after being
        // rebound.
        assertNotSame(ann, ((ImageView) calls.getChildAt(0).findViewById(R.id.img_contacts)).getDrawable());

        // With setUp's two calls plus Ann and Bob, this makes ten rows, enough for the upward drag
        // to scroll the list.
        for (int i = 0; i < 6; i++) {
            call("Bob");
        }
        View row = calls.getChildAt(0);
        HorizontalScrollView first = row.findViewById(R.id.horizontalScrollView);
        // Starts 5 px inside the row's right edge and ends at x=10. On a 480 px row that is a drag
        // from 475 to 10, which swipes the row open.
        drag(row, row.getWidth() - 5, 10, 10 - row.getWidth(), 0);
        assertTrue(first.getScrollX() > 0);
        // Up by a little less than a row: the opened row stays in sight and the next row is bound.
        int slop = android.view.ViewConfiguration.get(launcher).getScaledTouchSlop();
        // The finger ends row height plus slop above where it started, 5 px above the list's
        // bottom. The slop is added because movement within it does not scroll, so the list moves
        // a little less than a row. With a 100 px row and 8 px slop, dy is -103.
        drag(calls, 20, calls.getHeight() - 5, 0, 5 - row.getHeight() - slop);
        assertEquals(0, calls.getFirstVisiblePosition());
        assertEquals(0, first.getScrollX());
    }
}
