package com.qs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CallLog;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.data.AppRecentInfo;
import com.qs.launcher.slidingmenu.SlidingMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The left sliding menu of the Launcher: recent apps, new installs and the latest calls.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocalSearchTest.HostWallpaper.class)
public class SlidingMenuTest {

    private Launcher launcher;
    private ListView calls;

    @Before
    public void setUp() {
        LocalSearchTest.HostProvider.install();
        // Six apps started, app0 last: two pages of recent apps, app0 first.
        for (int i = 5; i >= 0; i--) {
            LocalSearchTest.installApp("com.example.app" + i, "App " + i);
            DSManager.Instance().StartApp("com.example.app" + i, "com.example.app" + i + ".Main", "App " + i);
        }
        LocalSearchTest.installApp("com.example.fresh", "Fresh");
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
        long now = System.currentTimeMillis();
        for (int i = 0; i < 2; i++) {
            LocalSearchTest.HostProvider.add("calls", "number", "1000" + i, "type", CallLog.Calls.INCOMING_TYPE,
                    "date", now - i * 60000);
        }
        shadowOf(Looper.getMainLooper()).idle();
        launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        calls = launcher.findViewById(R.id.calllog_listView);
        // The call log is read on a worker thread; its message 5 shows the list.
        for (int i = 0; i < 300 && calls.getAdapter() == null; i++) {
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SlidingMenu menu() {
        return launcher.mLeftSlidingMenu.mSlidingMenu;
    }

    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The grid of the recent-apps pager whose first app is the given one. */
    private GridView recentGridStartingWith(String label) {
        ViewPager pager = launcher.findViewById(R.id.alwaysuses_viewpager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView grid = (GridView) pager.getChildAt(i);
            if (((AppRecentInfo) grid.getAdapter().getItem(0)).mstrName.equals(label)) {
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
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 5}, {MotionEvent.ACTION_MOVE, 60},
                {MotionEvent.ACTION_MOVE, Launcher.mScreenWidth / 2}, {MotionEvent.ACTION_UP, Launcher.mScreenWidth * 3 / 5}}) {
            MotionEvent ev = MotionEvent.obtain(t, t += 20, step[0], step[1], y, 0);
            root.dispatchTouchEvent(ev);
            ev.recycle();
        }
        settle();
        assertTrue(section.isShown());
        ViewPager recent = launcher.findViewById(R.id.alwaysuses_viewpager);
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
        menu().toggle(false);
        menu().toggle(false); // opened again: the call list refreshes
        settle();
        recentGridStartingWith("App 4").performItemClick(null, 0, 0);
        Intent started = shadowOf(launcher).getNextStartedActivity();
        assertEquals("com.example.app4", started.getComponent().getPackageName());
        settle();
        assertFalse(launcher.findViewById(R.id.relative_alwaysuses).isShown());
        assertEquals("App 0", ((AppRecentInfo) recentGridStartingWith("App 4").getAdapter().getItem(1)).mstrName);
    }

    @Test
    public void deletingTheLastCallRecordRemovesItFromTheCallLogAndTheList() {
        menu().toggle(false);
        settle();
        calls.getChildAt(1).findViewById(R.id.id_remove).performClick();
        settle();
        android.database.Cursor log = launcher.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, null);
        assertEquals(1, log.getCount());
        log.close();
        assertEquals(1, calls.getAdapter().getCount());
        assertEquals("10000", ((android.widget.TextView) calls.getChildAt(0).findViewById(R.id.tv_contactsname)).getText().toString());
    }
}
