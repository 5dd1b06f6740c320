/*
 * Tests of the market screens against the stub server, which starts once for the class on a port
 * every test points the app at. Each screen is built from the intent the previous one started,
 * read through shadowOf(...).getNextStartedActivity(). Loads from the server are asynchronous, so
 * waitFor polls each condition. The tests cover walking from classes through sub-classes and apps
 * to the detail page and back, a class without sub-classes with paged app lists, and classes
 * spread over three grid pages.
 */
package com.qs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.qs.launcher.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.qs.launcher.AppMarket.AppMarketMain;
import com.qs.launcher.AppMarket.AppMarketSecondPage;
import com.qs.launcher.AppMarket.AppMarketThreePage;
import com.qs.launcher.AppMarket.ScreenItem;
import com.qs.launcher.AppMarket.ScrollLayout;
import com.qs.launcher.search.MarketDetailActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.Map;

/**
 * The market screens against the stub market server: classes, sub-classes, the apps of a class and
 * the detail page, started as the host starts them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MarketTest {
    /**
     * Set once in beforeClass and shared by every test.
     */
    private static int port;

    /** Points the app's settings at the stub on this port (the app starts its own parts). */
    static void initApp(int port) {
        TestHost.useServer(port);
    }

    /** Starts the market as the host does from its own icon: through its MAIN/LAUNCHER entry. */
    static AppMarketMain startFromItsIcon() {
        Application app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Only an entry found in the app's own package with a MAIN/LAUNCHER filter is used, so a
        // manifest without that entry fails here.
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(main, 0)) {
            if (r.activityInfo.name.equals(AppMarketMain.class.getName())) {
                main.setClassName(app, r.activityInfo.name);
                return Robolectric.buildActivity(AppMarketMain.class, main).setup().get();
            }
        }
        // Reached when no resolved activity is AppMarketMain.
        throw new AssertionError("no launcher entry for the market");
    }

    @BeforeClass
    public static void beforeClass() throws Exception {
        // A null argument starts the server on the data directory the tests edit through
        // TestHost.data.
        port = TestHost.startServer(null);
    }

    @AfterClass
    public static void afterClass() {
        TestHost.stopServer();
    }

    @Before
    public void setUp() throws Exception {
        // Set before each test, so every test talks to this class's server.
        TestHost.useServer(port);
        TestHost.firstNativeDecode();
    }

    private static Object row(ListView list, int i, String key) {
        // Each adapter item is a map, read here by a key such as "title" or "img".
        return ((Map<?, ?>) list.getAdapter().getItem(i)).get(key);
    }

    @Test
    public void classesSubClassesAppsDetailAndBack() {
        AppMarketMain main = startFromItsIcon();
        waitFor("the start report", () -> TestHost.received().contains("report=start"));
        ScrollLayout pages = main.findViewById(R.id.ScrollLayoutTest1);
        // Six classes fit one grid page.
        waitFor("class grid", () -> pages.getChildCount() == 1);
        GridView grid = (GridView) pages.getChildAt(0);
        assertEquals(6, grid.getAdapter().getCount());
        ScreenItem games = (ScreenItem) grid.getAdapter().getItem(0);
        assertEquals("游戏", games.m_strName);
        // The icon arrives after the grid, so the test waits until the decoded bitmap's width is
        // 48.
        waitFor("class icon", () -> games.m_theBitmap != null && games.m_theBitmap.getWidth() == 48);

        grid.performItemClick(null, 0, 0);
        Intent toSecond = shadowOf(main).getNextStartedActivity();
        assertEquals(AppMarketSecondPage.class.getName(), toSecond.getComponent().getClassName());
        AppMarketSecondPage second = Robolectric.buildActivity(AppMarketSecondPage.class, toSecond).setup().get();
        assertEquals("游戏", ((TextView) second.findViewById(R.id.txt)).getText().toString());
        ListView subs = second.findViewById(R.id.last_screen_list);
        assertEquals(3, subs.getAdapter().getCount());
        // A sub-class title is its name followed by its app count in "( n )".
        assertEquals("休闲益智( 1 )", row(subs, 0, "title"));
        waitFor("sub-class icon", () -> ((Bitmap) row(subs, 2, "img")).getWidth() == 48);

        subs.performItemClick(null, 1, 0);
        Intent toThree = shadowOf(second).getNextStartedActivity();
        // The clicked sub-class's id travels as the ScreenItemID extra.
        assertEquals(12, toThree.getIntExtra("ScreenItemID", 0));
        AppMarketThreePage three = Robolectric.buildActivity(AppMarketThreePage.class, toThree).setup().get();
        ListView apps = three.findViewById(R.id.last_screen_list);
        // The app list fills asynchronously after the screen starts.
        waitFor("apps of the class", () -> apps.getAdapter().getCount() == 1);
        assertEquals("Chess 中国象棋", row(apps, 0, "title"));
        waitFor("app icon", () -> ((Bitmap) row(apps, 0, "img")).getWidth() == 48);

        apps.performItemClick(null, 0, 0);
        Intent toDetail = shadowOf(three).getNextStartedActivity();
        assertEquals(MarketDetailActivity.class.getName(), toDetail.getComponent().getClassName());
        MarketDetailActivity detail = Robolectric.buildActivity(MarketDetailActivity.class, toDetail).setup().get();
        assertEquals("Chess 中国象棋", ((TextView) detail.findViewById(R.id.market_tv_app_name)).getText().toString());
        TextView intro = detail.findViewById(R.id.market_content_text);
        LinearLayout shots = detail.findViewById(R.id.market_ll_scrollView);
        // Waits until the intro text differs from the text the page shows while loading.
        waitFor("detail intro", () -> !intro.getText().toString().equals("数据加载中请稍候..."));
        assertTrue(intro.getText().length() > 0);
        assertTrue(shots.getChildCount() > 0);

        detail.findViewById(R.id.market_btn_finish_app_intro).performClick();
        three.findViewById(R.id.btn_return).performClick();
        second.findViewById(R.id.btn_return).performClick();
        main.findViewById(R.id.activity_main_back).performClick();
        // Each back button finishes its own activity.
        assertTrue(detail.isFinishing() && three.isFinishing() && second.isFinishing() && main.isFinishing());

        // started again, the market takes the class icons from the disk cache
        ScrollLayout again = startFromItsIcon().findViewById(R.id.ScrollLayoutTest1);
        // The second start reads the class icons from the disk cache.
        waitFor("class grid again", () -> again.getChildCount() == 1);
        ScreenItem cached = (ScreenItem) ((GridView) again.getChildAt(0)).getAdapter().getItem(0);
        waitFor("cached class icon", () -> cached.m_theBitmap != null && cached.m_theBitmap.getWidth() == 48);
    }

    @Test
    public void classWithoutSubClassesOpensItsAppsWhichComeInPages() {
        AppMarketMain main = startFromItsIcon();
        ScrollLayout pages = main.findViewById(R.id.ScrollLayoutTest1);
        waitFor("class grid", () -> pages.getChildCount() == 1);
        GridView grid = (GridView) pages.getChildAt(0);
        // The class at position 2 has no sub-classes, so clicking it skips the second page.
        assertEquals("影音播放", ((ScreenItem) grid.getAdapter().getItem(2)).m_strName);
        grid.performItemClick(null, 2, 0);
        Intent toThree = shadowOf(main).getNextStartedActivity();
        assertEquals(AppMarketThreePage.class.getName(), toThree.getComponent().getClassName());
        AppMarketThreePage three = Robolectric.buildActivity(AppMarketThreePage.class, toThree).setup().get();
        ListView apps = three.findViewById(R.id.last_screen_list);
        waitFor("apps of the class", () -> apps.getAdapter().getCount() == 2);
        assertEquals("Player 视频播放器", row(apps, 0, "title"));

        // "系统工具" holds 3 apps with its sub-classes; 2 per request: the list asks again at its end
        Intent paged = new Intent(RuntimeEnvironment.getApplication(), AppMarketThreePage.class)
                .putExtra("ScreenItemName", "系统工具").putExtra("ScreenItemID", 2).putExtra("CountPerGet", 2);
        // With CountPerGet 2 the first request returns 2 of the 3 apps, and reaching the list's
        // end requests the third.
        AppMarketThreePage tools = Robolectric.buildActivity(AppMarketThreePage.class, paged).setup().get();
        ListView toolApps = tools.findViewById(R.id.last_screen_list);
        waitFor("first page", () -> toolApps.getAdapter().getCount() >= 2);
        waitFor("second page", () -> toolApps.getAdapter().getCount() == 3);
        assertEquals("Keyboard 拼音输入法", row(toolApps, 2, "title"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A further second of idling adds nothing, so no request repeats once all 3 apps are
        // loaded.
        assertEquals(3, toolApps.getAdapter().getCount());
    }

    @Test
    public void thirteenClassesFillThreePagesAndASubClassNameWithASpaceOpens() throws Exception {
        // seven more top-level classes (six whose icon the server lacks) and a sub-class "Life Plus"
        Path classes = TestHost.data.resolve("classes.txt");
        // The original bytes are kept so the finally block can restore the file for later tests.
        byte[] given = Files.readAllBytes(classes);
        StringBuilder more = new StringBuilder("63|6|3|Life Plus|cls_life.png\n");
        // Appends ids 71 to 77 with second field 0 and third field 7 to 13, named Class 1 to Class
        // 7. The first six point at none.png and the last at cls_games.png.
        for (int i = 1; i <= 7; i++) more.append(70 + i).append("|0|").append(6 + i).append("|Class ").append(i).append(i < 7 ? "|none.png\n" : "|cls_games.png\n");
        Files.write(classes, more.toString().getBytes("UTF-8"), StandardOpenOption.APPEND);
        try {
            AppMarketMain main = startFromItsIcon();
            ScrollLayout pages = main.findViewById(R.id.ScrollLayoutTest1);
            // 6 + 7 = 13 classes at six per page make 6, 6 and 1, so 3 pages.
            waitFor("three pages", () -> pages.getChildCount() == 3);
            assertNotNull("the bundled icon stands in", ((ScreenItem) ((GridView) pages.getChildAt(1)).getAdapter().getItem(0)).m_theBitmap);
            GridView third = (GridView) pages.getChildAt(2);
            assertEquals(1, third.getAdapter().getCount());
            // The single item on the third page is Class 7, whose server icon must be drawn once
            // loaded.
            waitFor("the icon on the third page", () -> third.getChildCount() == 1 && ((BitmapDrawable) ((ImageView) third.getChildAt(0)
                    .findViewById(R.id.ivAppIcon1)).getDrawable()).getBitmap().getWidth() == 48);

            ((GridView) pages.getChildAt(0)).performItemClick(null, 5, 0);
            // Position 5 of the first page leads to the class with the added "Life Plus"
            // sub-class.
            AppMarketSecondPage second = Robolectric.buildActivity(AppMarketSecondPage.class, shadowOf(main).getNextStartedActivity()).setup().get();
            ListView subs = second.findViewById(R.id.last_screen_list);
            // A sub-class with no apps shows "( 0 )".
            assertEquals("Life Plus( 0 )", row(subs, 2, "title"));
            subs.performItemClick(null, 2, 0);
            Intent toThree = shadowOf(second).getNextStartedActivity();
            assertEquals("Life Plus", toThree.getStringExtra("ScreenItemName"));
            // The name with a space arrives intact, along with id 63.
            assertEquals(63, toThree.getIntExtra("ScreenItemID", 0));
        } finally {
            // Restored even when an assertion fails.
            Files.write(classes, given);
        }
    }
}
