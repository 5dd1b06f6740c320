/*
 * Drives drag and drop in a Robolectric Launcher by sending made-up MotionEvents straight into the
 * DragLayer, and checks the results in folder 101's local list, the delete bar and the folder
 * pager. openTools installs three packages, starts the launcher through HomeTest.start, waits for
 * them to be filed and opens the 常用工具 folder. lift then holds a press until the long press starts
 * a drag, and moveTo moves the finger and pumps frames. Each test ends with a release, a cancel or
 * a hover at the edge. The fields l and dl must be set, by openTools or directly, before touch,
 * centerOf or grid are used.
 */
package com.qs.launcher;

import static com.qs.launcher.HomeTest.cell;
import static com.qs.launcher.HomeTest.labels;
import static com.qs.launcher.HomeTest.layout;
import static com.qs.launcher.HomeTest.start;
import static com.qs.launcher.TestHost.install;
import static com.qs.launcher.TestHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.dragThing.DragableGridView;
import com.qs.launcher.viewThing.FolderLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * Drag and drop in an open folder: the new order is kept across a restart, a cancelled drag puts
 * the app back, the delete bar removes an app, and the pager turns at the folder's edge.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class DragTest {

    /**
     * Reuses HomeTest's stub server, with its twelve extra apps, so HomeTest.start's wait for six
     * folders and a filled folder 105 is also met here.
     */
    @BeforeClass
    public static void startServer() throws Exception { HomeTest.startServer(); }

    @AfterClass
    public static void stopServer() { HomeTest.stopServer(); }

    /**
     * Set by openTools, or by the pager test itself; touch and centerOf read dl, and grid reads l.
     */
    Launcher l;
    DragLayer dl;

    /** Opens the folder of net folder 101 with notes, cleaner and keyboard installed. */
    ActivityController<Launcher> openTools() {
        // Each package doubles as its own label, which does no harm because labels() compares
        // package names.
        for (String p : new String[] { "com.qsdemo.notes", "com.qsdemo.cleaner", "com.qsdemo.keyboard" }) install(p, p);
        ActivityController<Launcher> c = start();
        l = c.get();
        dl = l.getDragLayer();
        // Waits until all three apps are in folder 101's local list, so the grid opens with
        // exactly three cells.
        waitFor("apps filed", () -> cell(101).m_curNaviDetail.getLocalList().size() == 3);
        // Gives the workspace measured, positioned views before it is searched by title and
        // clicked.
        layout(l);
        HomeTest.find(l.GetWorkspace(), "常用工具").performClick();
        // the other folders' net apps and icons arrive first: a refresh of the grid lets go of a held press
        waitFor("net apps with icons", () -> HomeTest.cells().stream().allMatch(cell -> cell.getClassId() == 101
                || !cell.m_curNaviDetail.getNetList().isEmpty()
                && cell.m_curNaviDetail.getNetList().stream().allMatch(app -> app.m_Icon != null)));
        // A second pass lays out the folder grid, so its children have the positions that centerOf
        // reads.
        layout(l);
        return c;
    }

    /**
     * Cells are read from the grid of the folder page now showing, addressed by child position.
     */
    DragableGridView grid() { return l.m_FolderLayout.getCurrentGridView(); }

    /**
     * Builds a single-pointer event stamped with the current uptime (down time 0) and sends it
     * through the drag layer's dispatch, as a real touch would go; the event is recycled
     * afterwards.
     */
    void touch(int action, int[] at) {
        MotionEvent ev = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, at[0], at[1], 0);
        dl.dispatchTouchEvent(ev);
        ev.recycle();
    }

    /**
     * Centre in drag-layer coordinates, the same space touch uses: a 100×120 view at (40, 200)
     * gives (90, 260).
     */
    int[] centerOf(View v) {
        int[] loc = new int[2];
        dl.getLocationInDragLayer(v, loc);
        return new int[] { loc[0] + v.getWidth() / 2, loc[1] + v.getHeight() / 2 };
    }

    /** Holds a press on the cell at pos until the grid's long press lifts it (the window is in touch mode, as after a touch). */
    void lift(int pos) {
        // Forces touch mode through the view root's private ensureTouchModeLocally, reached by
        // reflection; any reflection failure fails the test as an AssertionError.
        try {
            Object root = l.getWindow().getDecorView().getViewRootImpl();
            java.lang.reflect.Method m = root.getClass().getDeclaredMethod("ensureTouchModeLocally", boolean.class);
            m.setAccessible(true);
            m.invoke(root, true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        touch(MotionEvent.ACTION_DOWN, centerOf(grid().getChildAt(pos)));
        // Runs the main looper past the long-press timeout plus a 200 ms margin, so the long-press
        // callback fires while the press is still down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        assertTrue(l.isDragging());
    }

    /** Moves the finger to at and lets the frames run (the hover delay and the shift animations). */
    void moveTo(int[] at) {
        touch(MotionEvent.ACTION_MOVE, at);
        // A 480×800 bitmap matches the layout size; eight rounds of 60 ms idling plus a full draw
        // cover about 480 ms, so the drawing-driven steps can move forward.
        Bitmap frame = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
            l.getWindow().getDecorView().draw(new Canvas(frame));
        }
    }

    @Test
    public void aDropPlacesTheAppAndTheOrderOutlivesARestart() {
        ActivityController<Launcher> c = openTools();
        List<String> before = labels(cell(101).m_curNaviDetail.getLocalList());
        // Expected order after moving the first app onto the third place: [a, b, c] becomes [b, c,
        // a].
        List<String> after = Arrays.asList(before.get(1), before.get(2), before.get(0));
        // The target is measured before the lift, while the grid still shows the original order.
        int[] third = centerOf(grid().getChildAt(2));
        lift(0);
        moveTo(third);
        touch(MotionEvent.ACTION_UP, third);
        // Waits until the launcher has stopped dragging and the folder's mDropComplete flag is
        // back to false before the order is read.
        waitFor("the drop", () -> !l.isDragging() && !l.m_FolderLayout.mDropComplete);
        assertEquals(after, labels(cell(101).m_curNaviDetail.getLocalList()));

        // The activity is destroyed and a new one started, and the order is then read again from
        // the folder data.
        c.pause().stop().destroy();
        start();
        assertEquals(after, labels(cell(101).m_curNaviDetail.getLocalList()));
    }

    @Test
    public void anAppDroppedOnTheDeleteBarIsOfferedForUninstall() {
        openTools();
        DeleteBar bar = l.GetDeleteBar();
        // The bar is hidden until a drag starts; lift(2) picks up the third app.
        assertEquals(View.GONE, bar.getVisibility());
        lift(2);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar has just appeared, so it is laid out before its centre is read.
        layout(l);
        int[] onBar = centerOf(bar);
        moveTo(onBar);
        assertTrue(bar.isSelected());
        touch(MotionEvent.ACTION_UP, onBar);
        // The app is still at index 2 here; it leaves the list only after the removal broadcast
        // below.
        String pkg = cell(101).m_curNaviDetail.getLocalList().get(2).getPkgName();
        Intent uninstall = shadowOf(l).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + pkg, uninstall.getDataString());
        assertEquals(View.GONE, bar.getVisibility());

        // The test removes the package itself and sends ACTION_PACKAGE_REMOVED, which is what
        // happens once the uninstall goes through.
        shadowOf(l.getPackageManager()).deletePackage(pkg);
        l.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + pkg)));
        waitFor("the app gone from the folder", () -> !labels(cell(101).m_curNaviDetail.getLocalList()).contains(pkg));
    }

    @Test
    public void atTheFolderEdgeThePagerTurns() {
        // Twelve more installed apps make the all-apps folder span at least two grid pages, as
        // checked below.
        for (int i = 0; i < 12; i++) install("com.home.app" + i, "App " + i);
        ActivityController<Launcher> c = start();
        l = c.get();
        dl = l.getDragLayer();
        // Opens the all-apps folder directly instead of using openTools, so l and dl are set here.
        l.onClickAllAppsButton(null);
        layout(l);
        FolderLayout folder = l.m_FolderLayout;
        assertTrue(folder.m_listLocalGridView.size() >= 2);
        lift(0);
        int y = centerOf(grid().getChildAt(4))[1];
        // Up to three tries: hold the finger 2 px inside the right edge, each time one pixel lower
        // so every move is a new position. On top of moveTo's frames, 700 ms more idling is
        // allowed for the page turn, and the loop stops as soon as the pager leaves page 0.
        for (int i = 0; i < 3 && folder.m_localFolderView.getCurrentItem() == 0; i++) {
            moveTo(new int[] { dl.getWidth() - 2, y + i });
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        }
        assertEquals(1, folder.m_localFolderView.getCurrentItem());
    }

    @Test
    public void aCancelledDragPutsTheAppBack() {
        openTools();
        List<String> before = labels(cell(101).m_curNaviDetail.getLocalList());
        int[] first = centerOf(grid().getChildAt(0));
        lift(0);
        // A 3 px move gives the drag a move event before the cancel arrives.
        moveTo(new int[] { first[0] + 3, first[1] });
        touch(MotionEvent.ACTION_CANCEL, first);
        // 500 ms lets the return of the lifted app finish before visibility and order are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(l.isDragging());
        layout(l);
        assertEquals(View.VISIBLE, grid().getChildAt(0).getVisibility());
        assertEquals(before, labels(cell(101).m_curNaviDetail.getLocalList()));
    }
}
