package com.qs.launcher;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.DSManager.DSManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/** What the tests share as the host: the stub market server, installed apps and waiting on the main looper. */
final class TestHost {
    private static Process server;
    static Path data;

    /**
     * Starts stubs/MarketServer (stopping the one before) on a free port over a copy of stubs/data, with the given
     * apps.txt lines (joined by "\n", or null) appended, and returns its port once it accepts connections.
     */
    static int startServer(String extraAppsLines) throws Exception {
        stopServer();
        data = Files.createTempDirectory("market-data");
        Path src = new File("stubs/data").toPath();
        try (Stream<Path> all = Files.walk(src)) {
            for (Path p : (Iterable<Path>) all::iterator) {
                Path to = data.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to);
            }
        }
        if (extraAppsLines != null) {
            Files.write(data.resolve("apps.txt"), ("\n" + extraAppsLines).getBytes("UTF-8"), StandardOpenOption.APPEND);
        }
        int port;
        try (ServerSocket s = new ServerSocket(0)) { port = s.getLocalPort(); }
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/MarketServer.java", "" + port,
                data.toString(), data.resolve("received.log").toString()).redirectErrorStream(true)
                .redirectOutput(data.resolve("out.log").toFile()).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (long end = System.currentTimeMillis() + 30000; ; Thread.sleep(100)) {
            try (Socket s = new Socket("127.0.0.1", port)) { return port; } catch (Exception e) { if (System.currentTimeMillis() > end) throw e; }
        }
    }

    static void stopServer() {
        if (server != null) server.destroy();
        server = null;
    }

    /** Stops (true) or continues (false) the server's process: its transfers stay on their way meanwhile. */
    static void holdServer(boolean hold) throws Exception {
        new ProcessBuilder("kill", hold ? "-STOP" : "-CONT", "" + server.pid()).start().waitFor();
    }

    /** What the server has appended to its log (feedback, reports, APK requests) so far. */
    static String received() {
        try {
            return new String(Files.readAllBytes(data.resolve("received.log")), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The host's part before the app's threads decode bitmaps under native graphics: one decode of a file and of
     * bytes on the main thread, so that two app threads never make the first native decode at the same moment.
     */
    static void firstNativeDecode() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        File file = File.createTempFile("first", ".png");
        Files.write(file.toPath(), png.toByteArray());
        BitmapFactory.decodeFile(file.getPath());
        BitmapFactory.decodeByteArray(png.toByteArray(), 0, png.size());
    }

    /** Points the app's config at the server on this port of this machine. */
    static void useServer(int port) {
        ConfigManager.Instance().setValue(DSManager.KEY_SERVER_URL, "http://127.0.0.1:" + port + "/");
    }

    /** Installs a launchable app; returns the package manager's own PackageInfo (to set versionCode, flags). */
    static PackageInfo install(String pkg, String label) {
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
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(pi);
        pm.addOrUpdateActivity(act);
        IntentFilter f = new IntentFilter(Intent.ACTION_MAIN);
        f.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(new ComponentName(pkg, act.name), f);
        return pm.getInternalMutablePackageInfo(pkg);
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 20 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
