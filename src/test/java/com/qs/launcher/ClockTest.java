/*
 * Robolectric tests of the MyDigitalClock widget. Each test pins the default time zone to
 * Shanghai, sets the system clock with setNow, attaches the widget to the activity's root and runs
 * the main looper before reading its TextViews. The first test checks the minute tick, and that a
 * detached widget stops updating and leaves no content observer on Settings.System. The second
 * checks a solar term, and that re-attaching after a time change shows a Gregorian festival.
 */
package com.qs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qs.launcher.viewwidget.MyDigitalClock;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * The desktop clock widget: time, date and weekday, lunar date with festival or solar term.
 * The widget's package is instrumented so that its clock reads Robolectric's settable time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.qs.launcher.viewwidget")
public class ClockTest {
    private TimeZone mDefault;
    private Activity mActivity;
    private FrameLayout mRoot;

    @Before
    public void setUp() {
        mDefault = TimeZone.getDefault();
        // With Shanghai as the default, the local times passed to setNow are Beijing times,
        // matching the dates named in the tests' comments.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mRoot = new FrameLayout(mActivity);
        mActivity.setContentView(mRoot);
    }

    @After
    public void tearDown() {
        // Restores the zone saved in setUp so that later tests in the same JVM see their usual
        // default.
        TimeZone.setDefault(mDefault);
    }

    private static void setNow(int y, int m, int d, int h, int min, int s) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // Takes a 1-based month and converts it to Calendar's 0-based one; clear() leaves the
        // milliseconds at zero.
        c.set(y, m - 1, d, h, min, s);
        SystemClock.setCurrentTimeMillis(c.getTimeInMillis());
        // Runs the tasks that became due once the clock jumped.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(MyDigitalClock clock, int id) {
        return ((TextView) clock.findViewById(id)).getText().toString();
    }

    @Test(timeout = 20000)
    public void showsSolarAndLunarDateAndTicksEachMinuteUntilDetached() {
        // Spring Festival 2026, one second before the minute changes.
        setNow(2026, 2, 17, 10, 29, 59);
        MyDigitalClock clock = new MyDigitalClock(mActivity);
        mRoot.addView(clock);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("10:29", text(clock, R.id.tv_setting_view_title));
        assertEquals("2026/02/17   星期二", text(clock, R.id.tv_setting_view_content));
        assertEquals("丙午马年 农历正月初一 春节", text(clock, R.id.tv_setting_view_chineseday));

        // The clock started at 10:29:59, so one more second crosses the minute and the display
        // must read 10:30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("10:30", text(clock, R.id.tv_setting_view_title));

        mRoot.removeView(clock);
        assertTrue(shadowOf(mActivity.getContentResolver()).getContentObservers(Settings.System.CONTENT_URI).isEmpty());
        // After removal, five idle minutes leave the text at 10:30, so no tick runs once the
        // widget is detached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals("10:30", text(clock, R.id.tv_setting_view_title));
    }

    @Test
    public void showsSolarTermAndGregorianFestival() {
        // The winter solstice of 2024 (Dec 21, 17:20 Beijing time); then National Day 2025,
        // which falls on the tenth day of the eighth lunar month.
        setNow(2024, 12, 21, 8, 0, 0);
        MyDigitalClock clock = new MyDigitalClock(mActivity);
        mRoot.addView(clock);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("甲辰龙年 农历冬月廿一 冬至", text(clock, R.id.tv_setting_view_chineseday));

        // The same widget is detached, the clock is moved and the widget is re-attached, so the
        // new date must be picked up on attach.
        mRoot.removeView(clock);
        setNow(2025, 10, 1, 8, 0, 0);
        mRoot.addView(clock);
        shadowOf(Looper.getMainLooper()).idle();
        // The tenth day of the eighth lunar month has no lunar festival, so the Gregorian one
        // fills the last slot.
        assertEquals("乙巳蛇年 农历八月初十 国庆节", text(clock, R.id.tv_setting_view_chineseday));
    }
}
