package com.qs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.dataThing.CellDataInfo;
import com.qs.launcher.dataThing.Info_BaseApps;
import com.qs.launcher.dataThing.LogicLayer;
import com.qs.launcher.viewThing.FolderLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * The home screen against the stub market server: the server's folders with the installed apps
 * filed in them, a folder's local and net tabs, paging, launching and downloading from a tap.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp")
public class HomeTest {
    static Process server;
    static int port;

    /** stubs/MarketServer over stubs/data plus 12 more apps in net folder 105, on a free port. */
    @BeforeClass
    public static void startServer() throws Exception {
        Path data = Files.createTempDirectory("home-data");
        Path src = new File("stubs/data").toPath();
        try (Stream<Path> all = Files.walk(src)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path to = data.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        try (FileWriter w = new FileWriter(data.resolve("apps.txt").toFile(), true)) {
            for (int i = 1; i <= 12; i++) {
                w.write("\n" + (7000 + i) + "|com.home.extra" + i + "|Extra " + i + "|1|1.0|105,6|1388534400|1|shop.apk"
                        + "|app_shop.png|||T|d|i");
            }
        }
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MarketServer.java", "" + port,
                data.toString(), data.resolve("received.log").toString()).redirectErrorStream(true)
                .redirectOutput(data.resolve("out.log").toFile()).start();
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
            try (Socket s = new Socket("127.0.0.1", port)) { break; } catch (Exception e) { if (System.currentTimeMillis() > end) throw e; }
        }
    }

    @AfterClass
    public static void stopServer() { server.destroy(); }

    /** Installs a launchable app, as the package manager of the device would hold it. */
    static void install(String pkg, String label) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ActivityInfo act = new ActivityInfo();
        act.packageName = pkg;
        act.name = pkg + ".Main";
        act.nonLocalizedLabel = label;
        act.applicationInfo = ai;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(pi);
        shadowOf(pm).addOrUpdateActivity(act);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(new ComponentName(pkg, act.name), f);
    }

    /** Starts the Launcher with the market server set to the stub and waits for its folders. */
    static ActivityController<Launcher> start() {
        ConfigManager.Instance().init(RuntimeEnvironment.getApplication());
        ConfigManager.Instance().setValue(DSManager.KEY_SERVER_URL, "http://127.0.0.1:" + port + "/");
        ConfigManager.Instance().setValue("isFirstDown", false);
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        waitFor("the folders", () -> cells().size() == 6 && cell(105).m_curNaviDetail.getNetList().size() > 0);
        return c;
    }

    static void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    static List<CellDataInfo> cells() {
        return LogicLayer.Instance(null).m_AllList.GetAllListCellData();
    }

    static CellDataInfo cell(int classId) {
        return LogicLayer.Instance(null).m_AllList.GetCellDataByIndex(classId);
    }

    /** Lays the screen out, as a frame of the device would. */
    static void layout(Launcher l) {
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

    static List<String> labels(List<? extends Info_BaseApps> apps) {
        List<String> ret = new ArrayList<>();
        for (Info_BaseApps a : apps) ret.add(a.getPkgName());
        return ret;
    }

    @Test
    public void homeShowsTheServersFoldersWithInstalledAppsAndAFolderOpensItsLocalAndNetTabs() {
        install("com.qsdemo.notes", "Notes");
        install("com.android.camera", "Camera");
        Launcher l = start().get();
        DSManager.Instance().CleanDeskTop();
        waitFor("installed apps filed", () -> labels(cell(101).m_curNaviDetail.getLocalList()).contains("com.qsdemo.notes")
                && labels(cell(102).m_curNaviDetail.getLocalList()).contains("com.android.camera"));
        assertFalse(labels(cell(103).m_curNaviDetail.getLocalList()).contains("com.qsdemo.notes"));
        layout(l);
        for (String title : new String[] { "常用工具", "影音娱乐", "社交聊天" }) {
            assertNotNull(title, find(l.GetWorkspace(), title));
        }

        find(l.GetWorkspace(), "常用工具").performClick();
        layout(l);
        FolderLayout folder = l.m_FolderLayout;
        assertTrue(l.isFolderShowing());
        assertEquals(FolderLayout.FOLDER_STATE_LOCAL, folder.m_nFolderCurrentState);
        View notes = find(folder.m_localFolderView, "Notes");
        assertNotNull(notes);

        folder.findViewById(R.id.folder_net_button).performClick();
        layout(l);
        assertEquals(View.VISIBLE, folder.m_netFolderView.getVisibility());
        assertNotNull(find(folder.m_netFolderView, "Cleaner 清理大师"));
        assertNotNull(find(folder.m_netFolderView, "Keyboard 拼音输入法"));
        assertNull(find(folder.m_netFolderView, "Notes 记事本"));

        folder.findViewById(R.id.folder_local_button).performClick();
        layout(l);
        find(folder.m_localFolderView, "Notes").performClick();
        Intent started = shadowOf(l).getNextStartedActivity();
        assertEquals("com.qsdemo.notes", started.getComponent().getPackageName());
        waitFor("the launch recorded", () -> !DSManager.Instance().GetAllRecentList().isEmpty()
                && "com.qsdemo.notes".equals(DSManager.Instance().GetAllRecentList().get(0).mstrPakageID));

        l.onBackPressed();
        assertFalse(l.isFolderShowing());
        assertTrue(l.GetWorkspace().isShowing());
    }

    @Test
    public void theNetTabPagesInMoreAppsFromTheServer() {
        Launcher l = start().get();
        CellDataInfo life = cell(105);
        assertEquals(14, life.m_curNaviDetail.miAppsTotalCountInNavi);
        assertEquals(l.GetAppCountPerPage(), life.m_curNaviDetail.getNetList().size());
        l.GetWorkspace().setCurrentItem(1);
        layout(l);
        find(l.GetWorkspace(), "生活服务").performClick();
        layout(l);
        FolderLayout folder = l.m_FolderLayout;
        assertEquals(FolderLayout.FOLDER_STATE_NET, folder.m_nFolderCurrentState);
        assertEquals(2, folder.m_listNetGridView.size());

        folder.m_netFolderView.setCurrentItem(1);
        folder.onPageScrollStateChanged(0);
        waitFor("the second page", () -> life.m_curNaviDetail.getNetList().size() == 14);
        waitFor("the loading view hidden", () -> l.m_FolderLoading.getVisibility() == View.GONE);
        layout(l);
        assertNotNull(find(folder.m_netFolderView, "Extra 12"));
    }
}
