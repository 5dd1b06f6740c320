/*
 * Tests the DSManager singleton against a stub market server that is started once for the class on
 * a free port. Every request result reaches the recorder rec, which appends it to events. await
 * and awaitDown poll that list through TestHost.waitFor until a matching result appears. The tests
 * cover install broadcasts and the recent list, market listing, search and detail calls, network
 * failure, downloads with resume, Wi-Fi waiting and MD5 checks, update checks, reports and desktop
 * cleaning, with the asserted numbers coming from the stub server's catalogue.
 */
package com.qs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.qs.launcher.TestHost.install;
import static com.qs.launcher.TestHost.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.DSManager.AppDetailResult;
import com.qs.launcher.DSManager.AppListResult;
import com.qs.launcher.DSManager.AppUpdateResult;
import com.qs.launcher.DSManager.CleanDesktopProgressResult;
import com.qs.launcher.DSManager.DSDownResult;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSReportManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager.DS_TYPE;
import com.qs.launcher.DSManager.ImageResult;
import com.qs.launcher.DSManager.InstallResult;
import com.qs.launcher.DSManager.MarketClassResult;
import com.qs.launcher.DSManager.QSUpdateResult;
import com.qs.launcher.DSManager.SearchResult;
import com.qs.launcher.data.AppBaseInfo;
import com.qs.launcher.data.AppDownInfo;
import com.qs.launcher.data.AppRecentInfo;
import com.qs.launcher.dbmanager.DBManager;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCloseGuard;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** DSManager against the stub market server (stubs/MarketServer.java started on a free port). */
@RunWith(RobolectricTestRunner.class)
public class DSManagerTest {
    /**
     * Set once in startServer and reused by every test's setUp.
     */
    static int port;

    final List<DSResult> events = new ArrayList<>();
    /**
     * Registered for every DS_TYPE in setUp and also passed as each request's callback; it drops
     * the type argument and keeps only the result.
     */
    final IDSCallBack rec = (type, result) -> events.add(result);
    Context ctx;
    DSManager ds;

    @BeforeClass
    public static void startServer() throws Exception { port = TestHost.startServer(null); }

    @AfterClass
    public static void stopServer() { TestHost.stopServer(); }

    @Before
    public void setUp() {
        ctx = RuntimeEnvironment.getApplication();
        // Points DSManager back at the stub before each test, because
        // unreachableServerGivesNetError switches it to a dead port.
        TestHost.useServer(port);
        ds = DSManager.Instance();
        for (DS_TYPE t : DS_TYPE.values()) ds.AddMessageListener(t, rec);
    }

    @SuppressWarnings("unchecked")
    <T extends DSResult> T await(DS_TYPE type) {
        DSResult[] hit = new DSResult[1];
        // The match is removed and the lambda returns at once, so the for-each loop never
        // continues over a changed list; repeated awaits of one type take results in arrival
        // order.
        waitFor("" + type, () -> { for (DSResult r : events) if (r.miType == type) { hit[0] = r; events.remove(r); return true; } return false; });
        // The cast is unchecked, so a wrong result class at the call site fails only on
        // assignment, with a ClassCastException.
        return (T) hit[0];
    }

    @Test
    public void startAppIsRecordedWithNameAndIconAndInstallEventsKeepTheNewList() throws Exception {
        install("com.other.app", "Other App");
        assertEquals(null, ds.FindActivitiesForPackage("com.no.such"));
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.other.app")));
        InstallResult inst = await(DS_TYPE.E_DS_APPINSTALL);
        // Throughout these tests, miNetError 1 goes with a request the server answered, and any
        // other value goes with an unreachable server.
        assertTrue(inst.mbIsInstall && inst.mbSuccess && inst.miNetError == 1);
        // The report's query is form-encoded: the pipe between name and package appears as %7C and
        // the space as a plus.
        waitFor("appname report", () -> TestHost.received().contains("report=appname&value=Other+App%7Ccom.other.app"));
        assertTrue(ds.GetNewInstallList().contains("com.other.app"));
        // Starting the app twice must still leave a single recent entry, and starting it removes
        // it from the new-install list.
        ds.StartApp("com.other.app", "com.other.app.Main", "Other App");
        ds.StartApp("com.other.app", "com.other.app.Main", "Other App");
        await(DS_TYPE.E_DS_RECENTUSE_CHANGE);
        ArrayList<AppRecentInfo> recent = ds.GetAllRecentList();
        assertEquals(1, recent.size());
        assertEquals("Other App", recent.get(0).mstrName);
        assertNotNull(recent.get(0).mIcon);
        assertFalse(ds.GetNewInstallList().contains("com.other.app"));
    }

    @Test
    public void marketCallsReturnWhatTheServerComputed() throws Exception {
        ds.GetMarketClass(rec);
        MarketClassResult classes = await(DS_TYPE.E_DS_MARKETCLASS);
        assertEquals(6, classes.mClassList.size());
        assertEquals(3, classes.mClassList.get(0).mstrSubClassList.size());
        // Each request is awaited before the next one is sent, so the two E_DS_MARKETAPP results
        // cannot be swapped.
        ds.GetMarketAppList(1, 0, 19, rec);
        AppListResult games = await(DS_TYPE.E_DS_MARKETAPP);
        ds.GetMarketAppList(5, 0, 19, rec);
        AppListResult reading = await(DS_TYPE.E_DS_MARKETAPP);
        assertEquals(3, games.mAppList.size());
        assertEquals("com.qsdemo.news", reading.mAppList.get(0).mstrPakageID);
        for (AppBaseInfo a : games.mAppList) assertTrue(a.mstrClassIDs.contains(104));

        ds.QSSearch("notes", 0, 19, rec);
        SearchResult notes = await(DS_TYPE.E_DS_SEARCH);
        ds.QSSearch("CH", 0, 19, rec);
        SearchResult ch = await(DS_TYPE.E_DS_SEARCH);
        assertEquals("Notes 记事本", notes.mAppList.get(0).mstrName);
        // miTotal counts every match, not only the returned page.
        assertEquals(2, ch.miTotal); // Chat, Chess
        ds.QSSearch("e", 1, 3, rec);
        SearchResult page = await(DS_TYPE.E_DS_SEARCH);
        assertEquals(3, page.mAppList.size());
        // A page past the end is not an error: it gives an empty list, the same total and code 1.
        ds.QSSearch("e", 100, 119, rec);
        SearchResult past = await(DS_TYPE.E_DS_SEARCH);
        assertEquals(page.miTotal, past.miTotal);
        assertTrue(past.mAppList.isEmpty() && past.miNetError == 1);
        ds.QSSearch("nosuchword", 0, 19, rec);
        SearchResult none = await(DS_TYPE.E_DS_SEARCH);
        assertTrue(none.mAppList.isEmpty() && none.miTotal == 0 && none.miNetError == 1);

        // miAppCount is the size of the returned page, while miTotalCount counts the whole list;
        // here that is 2 of 3.
        ds.GetNaviAppList(0, 101, 1, 5, rec);
        AppListResult navi = await(DS_TYPE.E_DS_NAVIAPPLIST);
        assertEquals(2, navi.miAppCount);
        assertEquals(3, navi.miTotalCount);
        AppBaseInfo app = navi.mAppList.get(0);
        // Chains the results: the detail request uses the id and URL of the first list entry.
        ds.GetAppDetailInfo(app.miKYID, app.mstrDetailInfoUrl, rec);
        AppDetailResult detail = await(DS_TYPE.E_DS_APPDETAILINFO);
        assertEquals(2, detail.mImageInfoList.size());
        ds.GetBitmap(app.mstrIconUrl, app.mstrPakageID, rec, true);
        ImageResult img = await(DS_TYPE.E_DS_IMAGE);
        assertEquals(app.mstrIconUrl, img.mstrDownUrl);
        assertEquals(48, img.moBitmap.getWidth());
        ds.GetDeskPageList(rec);
        await(DS_TYPE.E_DS_DESKPAGE);
        assertEquals("常用工具", ds.GetNaviClassName(101));
    }

    @Test
    public void unreachableServerGivesNetError() throws Exception {
        // Binding port 0 takes a free port, and closing the socket at once leaves nothing
        // listening there, so every connection attempt fails.
        try (ServerSocket s = new ServerSocket(0)) { TestHost.useServer(s.getLocalPort()); }
        ds.QSSearch("notes", 0, 19, rec);
        SearchResult r = await(DS_TYPE.E_DS_SEARCH);
        assertTrue(r.miNetError != 1 && r.mAppList.isEmpty());
        // A null URL still yields an ImageResult, with an empty download URL and a failure code.
        ds.GetBitmap(null, "x", rec, false);
        ImageResult img = await(DS_TYPE.E_DS_IMAGE);
        assertEquals("", img.mstrDownUrl);
        assertTrue(img.miNetError != 1);
    }

    /**
     * Fetches one list page for a navigation id and returns the entry at index; it blocks until
     * the result arrives.
     */
    AppBaseInfo naviApp(int navi, int index) throws Exception {
        ds.GetNaviAppList(0, navi, 0, 9, rec);
        AppListResult r = await(DS_TYPE.E_DS_NAVIAPPLIST);
        return r.mAppList.get(index);
    }

    /**
     * Unlike await, it leaves the match in events, so a later call with the same id and type finds
     * the same result again.
     */
    DSDownResult awaitDown(int kyid, int type) throws Exception {
        DSDownResult[] hit = new DSDownResult[1];
        waitFor("download " + type, () -> {
            for (DSResult r : events)
                if (r instanceof DSDownResult && ((DSDownResult) r).miKyid == kyid && ((DSDownResult) r).miDownType == type) {
                    hit[0] = (DSDownResult) r;
                    return true;
                }
            return false;
        });
        return hit[0];
    }

    /**
     * Reads a stub APK relative to the working directory, for comparing contents or lengths.
     */
    byte[] apk(String name) throws Exception { return Files.readAllBytes(new File("stubs/data/apk/" + name).toPath()); }

    @Test
    public void downloadStartsThenEndsWithMd5RenameAndDbState() throws Exception {
        AppBaseInfo app = naviApp(102, 0);
        // A repeated StartDown for an id that has already been started returns 0.
        assertEquals(2, ds.StartDown(app.miKYID, "0_0_" + app.miKYID)); // the first on the host's mobile network starts too
        assertEquals(0, ds.StartDown(app.miKYID, "0_0_" + app.miKYID));
        assertEquals(0, awaitDown(app.miKYID, AppDownInfo.DOWN_START).miProgress);
        DSDownResult done = awaitDown(app.miKYID, AppDownInfo.DOWN_SUCCESS);
        assertEquals(1, done.miNetError);
        // On success the final file exists and the .dl partial file is gone.
        assertTrue(new File(done.mstrLocalPath).exists());
        assertFalse(new File(done.mstrLocalPath + ".dl").exists());
        AppDownInfo row = ds.GetSelfFolderLocalList(102).get(0);
        assertEquals(AppDownInfo.DOWN_SUCCESS, row.mAppDownType);
        // The stored file size must equal the size the catalogue gave for the app.
        assertEquals(app.miSize, row.miFileSize);
    }

    @Test
    public void reorderedDownloadsKeepTheirSizesAndLookupsOfRowsNotStoredCloseTheirCursors() throws Exception {
        // Works on a fresh database in a temporary directory, apart from the downloads DSManager
        // keeps.
        DBManager db = new DBManager(Files.createTempDirectory("db").toString(), "t.db", null, 1);
        AppDownInfo a = new AppDownInfo();
        a.miKYID = 7;
        db.AddAppDownInfo(a);
        db.UpdateDownAppInfo(7, "a.apk", "u", "p", "i", AppDownInfo.DOWN_STOP, 5000, 2500);
        // Re-sorting the whole list must keep the file size of 5000 and the downloaded size of
        // 2500.
        db.UpdateAppDownListSort(db.GetAllDownAppInfo());
        AppDownInfo row = db.GetDownAppInfo(7);
        assertEquals(5000, row.miFileSize);
        assertEquals(2500, row.miDownSize);

        install("com.new.app", "New App");
        ctx.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.new.app")));
        // Runs the main looper so that the install broadcast is handled before the lookups.
        shadowOf(ctx.getMainLooper()).idle();
        // Both calls ask for rows that are not stored: an unknown id yields "" and an unknown
        // package is ignored.
        assertEquals("", ds.GetIconDownUrlFromDownList(12345));
        ds.DeleteDown("com.no.such");
        // A cursor that is never closed shows up as a CloseGuard error; any such error whose stack
        // holds both SQLiteCursor and this class fails the test.
        for (Throwable t : ShadowCloseGuard.getErrors()) {
            String at = Arrays.toString(t.getStackTrace());
            assertFalse(at, at.contains("SQLiteCursor") && at.contains("DSManagerTest"));
        }
    }

    @Test
    public void aDownloadNotAllowedOnMobileWaitsAndStartsOnWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // With a mobile network active and both settings false, StartDown returns 0 and the
        // download is reported as DOWN_WAIT, until DownChangeWifi runs on Wi-Fi.
        ConfigManager.Instance().setValue("is_all_net_download", false);
        ConfigManager.Instance().setValue("is_ggg_download", false);
        AppBaseInfo app = naviApp(106, 0);
        assertEquals(0, ds.StartDown(app.miKYID, "0_0_" + app.miKYID));
        awaitDown(app.miKYID, AppDownInfo.DOWN_WAIT);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ds.DownChangeWifi();
        awaitDown(app.miKYID, AppDownInfo.DOWN_SUCCESS);
    }

    @Test
    public void stoppedDownloadResumesFromItsSizeAndAWrongFileEndsInMd5Error() throws Exception {
        AppBaseInfo app = naviApp(104, 0);
        String local = ds.GetLocalPath(1) + "/" + app.mstrPakageID + "_" + app.miKYID + ".apk";
        byte[] all = apk("tetris.apk");
        // Seeds the partial file with the first 1500 bytes of the real APK, so the download must
        // resume rather than restart.
        Files.write(new File(local + ".dl").toPath(), java.util.Arrays.copyOf(all, 1500));
        ds.StartDown(app.miKYID, "1_0_" + app.miKYID);
        awaitDown(app.miKYID, AppDownInfo.DOWN_SUCCESS);
        // The server log shows the resume: the request asks for the bytes from 1500 on.
        assertTrue(TestHost.received().contains("GET /apk/tetris.apk Range: bytes=1500-"));

        AppBaseInfo other = naviApp(104, 1);
        String local2 = ds.GetLocalPath(1) + "/" + other.mstrPakageID + "_" + other.miKYID + ".apk";
        // 1500 zero bytes make the finished file differ from the real APK, so the MD5 check fails
        // and the row is dropped from folder 104's list.
        Files.write(new File(local2 + ".dl").toPath(), new byte[1500]);
        ds.StartDown(other.miKYID, "1_1_" + other.miKYID);
        DSDownResult err = awaitDown(other.miKYID, AppDownInfo.DOWN_ERROR);
        assertEquals(AppDownInfo.DOWN_ERROR_TYPE_MD5, err.miError);
        assertTrue(ds.GetSelfFolderLocalList(104).stream().noneMatch(d -> d.miKYID == other.miKYID));
    }

    @Test
    public void updateCheckListsOnlyNewerCatalogueVersions() throws Exception {
        // Only notes is older than its catalogue version; chat is equal and maps is newer, so one
        // update is listed, with new version "3".
        install("com.qsdemo.notes", "Notes").versionCode = 1; // catalogue 3
        install("com.qsdemo.chat", "Chat").versionCode = 9; // catalogue 9
        install("com.qsdemo.maps", "Maps").versionCode = 7; // catalogue 6
        ds.AppUpdateCheck(rec);
        assertTrue(ds.GetHasUpdate());
        AppUpdateResult r = await(DS_TYPE.E_DS_APPVERCHECK);
        assertEquals(1, r.moAppUpdateList.size());
        assertEquals("com.qsdemo.notes", r.moAppUpdateList.get(0).mstrPakageID);
        assertEquals("3", r.moAppUpdateList.get(0).mstrNewVersion);
        assertEquals(1, ds.GetAppUpdateList().size());
    }

    @Test
    public void selfUpdateCheckAndDownQsFetchTheNewerLauncher() throws Exception {
        // Before any self-update check, the stored result carries a failure code.
        assertTrue(ds.GetQSUpdateResult().miNetError != 1);
        ds.SelfUpdateCheck(rec);
        QSUpdateResult r = await(DS_TYPE.E_DS_QSVERCHECK);
        assertTrue(r.mbHasUpdate);
        assertEquals("1.1", r.mstrVer);
        ds.DownQS();
        assertTrue(ds.GetQSUpdateResult().mbIsDowning);
        // The launcher download is reported with id -1 and miAPKType 1.
        DSDownResult done = awaitDown(-1, AppDownInfo.DOWN_SUCCESS);
        assertEquals(1, done.miAPKType);
        QSUpdateResult after = ds.GetQSUpdateResult();
        assertTrue(after.mbDownFinish && !after.mbIsDowning);
        // The downloaded launcher must have the same byte count as the stub's launcher.apk.
        assertEquals(apk("launcher.apk").length, new File(after.mstrLocalFile).length());
    }

    @Test
    public void feedbackClickAndCrashReportsArriveAtTheServer() throws Exception {
        ds.GiveSuggestion("very good", "12345");
        DSReportManager.Instance().ReportClick("market", "3");
        // An uncaught exception on a plain thread must still reach the server as a crash report,
        // with the exception class and message form-encoded.
        Thread crash = new Thread(() -> { throw new IllegalStateException("boom"); });
        crash.start();
        crash.join();
        waitFor("reports", () -> TestHost.received().contains("FEEDBACK content=very good contact=12345")
                && TestHost.received().contains("report=market&value=3")
                && TestHost.received().contains("report=crash&value=java.lang.IllegalStateException%3A+boom"));
    }

    @Test
    public void cleanDeskReportsProgressTo100AndStoresCategories() throws Exception {
        install("com.qsdemo.chat", "Chat");
        install("com.android.settings", "Settings");
        ds.CleanDeskTop();
        CleanDesktopProgressResult p;
        // Progress results are taken one by one until one of them reaches 100, and each must carry
        // code 1.
        do {
            p = await(DS_TYPE.E_DS_CLEANDESKTOPPROGRESS);
            assertEquals(1, p.miNetError);
        } while (p.miProgress < 100);
        // Settings is stored under class 101, and chat ends up in folder 103 as DOWN_INSTALL.
        assertEquals(Integer.valueOf(101), ds.GetCleanDeskClassMap().get("com.android.settings"));
        AppDownInfo chat = ds.GetSelfFolderLocalList(103).get(0);
        assertEquals("com.qsdemo.chat", chat.mstrPakageID);
        assertEquals(AppDownInfo.DOWN_INSTALL, chat.mAppDownType);
    }
}
