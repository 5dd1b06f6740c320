/*
 * Exercises the settings screens under Robolectric: search and download switches, the default
 * launcher and default phone rows, the launcher version check, app updates, feedback and the about
 * page. A stub market server is started once for the class, and each test points TestHost at it
 * again in setUp. Stored settings are checked by reading the "config" shared preferences directly,
 * and installed apps and home or dial resolvers are faked through the shadow PackageManager.
 * Results that arrive from the network are awaited with TestHost.waitFor. Some tests instead feed
 * OnCallBack hand-built results, which avoids the server altogether.
 */
package com.qs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qs.launcher.ConfigManager.ConfigConstant;
import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.DSManager.AppUpdateResult;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.data.AppUpdateInfo;
import com.qs.launcher.setting.AboutSettingActivity;
import com.qs.launcher.setting.AppUpdateActivity;
import com.qs.launcher.setting.CustomProgressView;
import com.qs.launcher.setting.CustomProgressViewForLauncher;
import com.qs.launcher.setting.CustomProgressViewForUpdate;
import com.qs.launcher.setting.CustomSettingViewItemButton;
import com.qs.launcher.setting.CustomSettingViewItemUnicon;
import com.qs.launcher.setting.DownloadSettingActivity;
import com.qs.launcher.setting.FeedBackActivity;
import com.qs.launcher.setting.MockHome;
import com.qs.launcher.setting.SearchSettingActivity;
import com.qs.launcher.setting.SettingActivity;
import com.qs.launcher.setting.SettingTextViewTwo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Scanner;

/**
 * The settings screens, started as the launcher starts them, against the stub market server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Set once in startServer; every test is pointed back at this port in setUp.
     */
    private static int port;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        // A null catalogue means no apps are added beyond the stub's own catalogue.
        port = TestHost.startServer(null);
    }

    @AfterClass
    public static void stopServer() { TestHost.stopServer(); }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // TestHost's target is static, so it is reset here; each test then starts against the stub
        // whatever an earlier test switched to.
        TestHost.useServer(port);
    }

    private void installOldNotes() {
        // the catalogue has com.qsdemo.notes at version 3
        PackageInfo pi = new PackageInfo();
        pi.packageName = "com.qsdemo.notes";
        // Version 1 is below the catalogue's 3, so this package counts as exactly one available
        // update.
        pi.versionCode = 1;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pi.packageName;
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    private static <T extends Activity> T start(Class<T> cls) {
        // setup() runs the activity through create, start and resume, so views are bound and any
        // requests in onCreate have started.
        return Robolectric.buildActivity(cls).setup().get();
    }

    private boolean config(String key, boolean def) {
        // read the way local search reads it
        return app.getSharedPreferences("config", 0).getBoolean(key, def);
    }

    @Test
    public void searchSwitchIsStoredWhereLocalSearchReadsItAndSurvivesARestart() {
        SearchSettingActivity screen = start(SearchSettingActivity.class);
        CustomSettingViewItemButton sms = screen.findViewById(R.id.cvib_search_sms);
        // The SMS search switch is on before anything is stored.
        assertTrue(sms.getButtonStatue());
        sms.performClick();
        assertFalse(config("is_cvib_search_sms", true));
        assertTrue(config("is_cvib_search_contact", true));

        // A second instance starts with the switch off, so the value is read back from storage
        // rather than kept in memory.
        SearchSettingActivity again = start(SearchSettingActivity.class);
        assertFalse(((CustomSettingViewItemButton) again.findViewById(R.id.cvib_search_sms)).getButtonStatue());
    }

    @Test
    public void downloadMasterSwitchDrivesThreeGAndWifiButNotFourG() {
        DownloadSettingActivity screen = start(DownloadSettingActivity.class);
        screen.findViewById(R.id.all_net_download_activity_setting_download).performClick();
        assertFalse(config("is_all_net_download", true));
        assertFalse(config("is_ggg_download", true));
        assertFalse(config("iswifi_download", true));
        // With a default of true, this shows the 4G key was not set to false; it may be true or
        // never written.
        assertTrue(config("is_gggg_download", true));

        // 3G back on while wifi stays off: the master stays off
        screen.findViewById(R.id.ggg_download_activity_setting_download).performClick();
        // A default of false proves true was written; the master switch stays off because wifi is
        // still off.
        assertTrue(config("is_ggg_download", false));
        assertFalse(config("is_all_net_download", true));
        // Wifi is switched back on while 3G is on, which turns the master on; the screen opened
        // afterwards reads the master switch back as on.
        screen.findViewById(R.id.wifi_download_activity_setting_download).performClick();
        assertTrue(config("is_all_net_download", false));
        assertTrue(((CustomSettingViewItemUnicon) start(DownloadSettingActivity.class)
                .findViewById(R.id.all_net_download_activity_setting_download)).isButtonOn());
    }

    @Test
    public void defaultLauncherSwitchWritesTheKeyItIsReadUnder() {
        // Robolectric resolves HOME to this launcher: it is the default. initView reads the same key.
        SettingActivity screen = start(SettingActivity.class);
        CustomSettingViewItemButton launcherSwitch = screen.findViewById(R.id.cvib_default_launcher);
        assertTrue(launcherSwitch.getButtonStatue());
        launcherSwitch.performClick();
        // The toast is shown, the key is written true and the guide overlay stays hidden.
        assertNotNull(ShadowToast.getLatestToast());
        assertTrue(config(ConfigConstant.KEY_IS_DEFAULR_LAUNCHER, false));
        assertEquals(View.GONE, screen.findViewById(R.id.fl_default_launcher_bg).getVisibility());
    }

    @Test
    public void anotherDefaultHomeShowsTheGuideAndStartSettingAsksForHome() {
        PackageManager pm = app.getPackageManager();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        // This launcher's component is disabled and another app is made to answer HOME, so the
        // screen sees a different default home.
        pm.setComponentEnabledSetting(new ComponentName(app, Launcher.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "org.example.home";
        other.activityInfo.name = "org.example.home.Home";
        shadowOf(pm).addResolveInfoForIntent(home, other);

        SettingActivity screen = start(SettingActivity.class);
        CustomSettingViewItemButton launcherSwitch = screen.findViewById(R.id.cvib_default_launcher);
        // The switch starts off; clicking it shows the guide overlay and leaves the key false or
        // unwritten.
        assertFalse(launcherSwitch.getButtonStatue());
        launcherSwitch.performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_default_launcher_bg).getVisibility());
        assertFalse(config(ConfigConstant.KEY_IS_DEFAULR_LAUNCHER, true));

        // The start button hides the overlay and starts a HOME-category intent; MockHome is left
        // disabled afterwards.
        screen.findViewById(R.id.bt_start_setting).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.fl_default_launcher_bg).getVisibility());
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertTrue(started.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                pm.getComponentEnabledSetting(new ComponentName(app, MockHome.class)));
    }

    private void installDialer(String pkg, String label) {
        // Each fake dialer is a package with a label and one activity that answers both DIAL (with
        // DEFAULT) and MAIN (with LAUNCHER).
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(pi);
        ComponentName cn = new ComponentName(pkg, pkg + ".Dial");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(cn);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, dial);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(cn, main);
    }

    @Test
    public void defaultPhoneRowShowsTheSavedChoiceAndItsLabelOpensTheChooser() throws Exception {
        installDialer("org.example.dialone", "Dial One");
        installDialer("org.example.dialtwo", "Dial Two");
        // The saved choice is stored as "package|activity class" under this key before the screens
        // are built.
        ConfigManager.Instance().setValue("com.qs.default.telephone", "org.example.dialtwo|org.example.dialtwo.Dial");
        Robolectric.buildActivity(Launcher.class).setup();
        SettingActivity screen = start(SettingActivity.class);
        View row = screen.findViewById(R.id.cvifda_default_tel_setting);
        // The row shows the label of the saved dialer, not of the first one installed.
        assertEquals("Dial Two", ((TextView) row.findViewById(R.id.tv_app_name_setting)).getText().toString());
        row.findViewById(R.id.tv_default_app_setting).performClick();
        // Clicking the row's label opens a chooser dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void onlyBackClosesTheSettingsScreenAndBackFirstClosesAnOverlay() {
        SettingActivity screen = start(SettingActivity.class);
        // A key other than back does not finish the screen.
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertFalse(screen.isFinishing());
        // The silent-install row opens an overlay; the first back closes only the overlay, and a
        // second back finishes the screen.
        screen.findViewById(R.id.cvib_slient_install).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_setting_bg).getVisibility());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        screen.dispatchKeyEvent(back);
        assertEquals(View.GONE, screen.findViewById(R.id.fl_setting_bg).getVisibility());
        assertFalse(screen.isFinishing());
        screen.dispatchKeyEvent(back);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void launcherRowChecksDownloadsAndInstallsTheNewerLauncher() throws Exception {
        SettingActivity screen = start(SettingActivity.class);
        View row = screen.findViewById(R.id.rl_activity_setting_check_version);
        TextView title = screen.findViewById(R.id.sv_activity_setting_check_version)
                .findViewById(R.id.tv_setting_view_two_title_two);
        // Three clicks walk the row through three states. The first checks and shows that version
        // 1.1 was found, the second downloads it and shows the install prompt, and the third
        // starts the APK installer and finishes the screen.
        row.performClick();
        TestHost.waitFor("the screen", () -> title.getText().toString().equals(app.getString(R.string.find_new_version, "1.1")));
        row.performClick();
        TestHost.waitFor("the screen", () -> title.getText().toString().equals(app.getString(R.string.qs_version_complete_install)));
        row.performClick();
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(new File(install.getData().getPath()).length() > 0);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aClosedSettingsScreenNoLongerAnswersTheLaunchersCheck() throws Exception {
        // A first settings screen is created and destroyed; the later check must not wake it.
        Robolectric.buildActivity(SettingActivity.class).setup().pause().stop().destroy();
        // the server's launcher 1.1 was downloaded before this start
        File apk = new File(DSManager.Instance().GetLocalPath(1), "QSLauncher_1.1.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[] {1});
        SettingActivity screen = start(SettingActivity.class);
        screen.findViewById(R.id.rl_activity_setting_check_version).performClick();
        TestHost.waitFor("the screen", screen::isFinishing);
        int installers = 0;
        // This drains every activity the application started, counting only APK installers.
        // Exactly one installer means the destroyed screen started none.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if ("application/vnd.android.package-archive".equals(next.getType())) installers++;
        }
        assertEquals(1, installers);
    }

    private static AppUpdateResult updates(int... kyIds) {
        AppUpdateResult result = new AppUpdateResult();
        // Each id adds one row with package org.example.app<id> and display version 2.0; repeated
        // ids produce repeated rows.
        result.miNetError = 1;
        for (int id : kyIds) {
            AppUpdateInfo info = new AppUpdateInfo();
            info.miKYID = id;
            info.mstrPakageID = "org.example.app" + id;
            info.mstrName = "App " + id;
            info.mstrNewDisplayVersion = "2.0";
            result.moAppUpdateList.add(info);
        }
        return result;
    }

    @Test
    public void updateCountFromTheServerShowsTheBadge() throws Exception {
        installOldNotes();
        SettingActivity screen = start(SettingActivity.class);
        TextView badge = screen.findViewById(R.id.tv_activity_setting_update_count);
        TestHost.waitFor("the screen", () -> badge.getVisibility() == View.VISIBLE);
        // The installed version 1 against the catalogue's 3 gives a count of one.
        assertEquals("1", badge.getText().toString());

        // the update installed at the catalogue's version: the screen opened again no longer counts it
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo("com.qsdemo.notes").versionCode = 3;
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.qsdemo.notes"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, start(SettingActivity.class).findViewById(R.id.tv_activity_setting_update_count).getVisibility());
    }

    @Test
    public void updateListShowsTheServersNewerVersionAndUpdatesIt() throws Exception {
        installOldNotes();
        AppUpdateActivity screen = start(AppUpdateActivity.class);
        LinearLayout rows = screen.findViewById(R.id.download_listview_lin);
        // One row appears for the outdated notes app, and the empty-list hint is hidden.
        TestHost.waitFor("the screen", () -> rows.getChildCount() == 1);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_tishi_app_update).getVisibility());
        View row = rows.getChildAt(0);
        assertEquals("Notes 记事本", ((TextView) row.findViewById(R.id.tv_app_name_item_app_update)).getText().toString());
        row.findViewById(R.id.mypro_install_view_app_update).performClick();
        // the download runs to the end and the installer is started for the new APK
        TestHost.waitFor("the screen", () -> {
            // peek leaves the intent queued, so it can be taken with getNextStartedActivity once
            // its data path ends in ".apk".
            Intent next = shadowOf(screen).peekNextStartedActivity();
            return next != null && next.getData() != null && next.getData().getPath().endsWith(".apk");
        });
        assertTrue(new File(shadowOf(screen).getNextStartedActivity().getData().getPath()).length() > 0);
    }

    @Test
    public void updateListDropsDuplicateRows() {
        AppUpdateActivity screen = start(AppUpdateActivity.class);
        // Ids 5, 6 and 5 yield two rows, and the count text is formatted with 2.
        screen.OnCallBack(IDSManager.DS_TYPE.E_DS_APPVERCHECK, updates(5, 6, 5));
        LinearLayout rows = screen.findViewById(R.id.download_listview_lin);
        assertEquals(2, rows.getChildCount());
        assertEquals(app.getString(R.string.update_local_app_count, 2),
                ((TextView) screen.findViewById(R.id.tv_app_update_count)).getText().toString());
    }

    @Test
    public void progressViewsAndTitleBuiltInCodeDrawAndTakeATitle() {
        // the program inflates these from layouts; the one-argument constructors must build them as fully
        Canvas canvas = new Canvas(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        CustomProgressView market = new CustomProgressView(app);
        CustomProgressViewForUpdate update = new CustomProgressViewForUpdate(app);
        market.setIsStart(true);
        update.setIsStart(true);
        // Each view is laid out at 64 × 64 and drawn to the bitmap canvas; the test passes if no
        // drawing step throws.
        for (View view : new View[] {market, update, new CustomProgressViewForLauncher(app)}) {
            view.layout(0, 0, 64, 64);
            view.draw(canvas);
        }
        SettingTextViewTwo title = new SettingTextViewTwo(app);
        // setTitle writes into the view's second title TextView.
        title.setTitle("1.1");
        assertEquals("1.1", ((TextView) title.findViewById(R.id.tv_setting_view_two_title_two)).getText().toString());
    }

    @Test
    public void feedbackRefusesEmptyFields() {
        FeedBackActivity screen = start(FeedBackActivity.class);
        EditText content = screen.findViewById(R.id.et_feedback_content);
        EditText phone = screen.findViewById(R.id.et_feedback_phone);
        View commit = screen.findViewById(R.id.tv_feedback_commit);
        // Both empty, then the phone empty, then the content empty: each case shows its own toast.
        // The success text stays hidden and the screen stays open.
        commit.performClick();
        assertEquals("内容和电话不能为空", ShadowToast.getTextOfLatestToast());
        content.setText("good");
        commit.performClick();
        assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
        content.setText("");
        phone.setText("12345");
        commit.performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_feedback_commit_success).getVisibility());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void filledFeedbackReachesTheServerAndTheScreenCloses() throws Exception {
        FeedBackActivity screen = start(FeedBackActivity.class);
        ((EditText) screen.findViewById(R.id.et_feedback_content)).setText("nice desk");
        ((EditText) screen.findViewById(R.id.et_feedback_phone)).setText("13800000000");
        screen.findViewById(R.id.tv_feedback_commit).performClick();
        // The success text shows at once, before the server is reached.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_feedback_commit_success).getVisibility());
        TestHost.waitFor("the feedback", () -> TestHost.received().contains("FEEDBACK content=nice desk contact=13800000000"));
        // After the server has logged the feedback, two seconds of fake time run whatever the
        // screen delayed, which finishes it.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aboutShowsTheAssetText() throws Exception {
        String expected;
        try (InputStream in = app.getAssets().open("aboutus.txt");
             Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            expected = s.next();
        }
        AboutSettingActivity screen = start(AboutSettingActivity.class);
        assertEquals(expected, ((TextView) screen.findViewById(R.id.justified_text)).getText().toString());
    }
}
