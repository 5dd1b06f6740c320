/*
 * Tests the hotseat, all apps, clean desk, the Menu key and the launcher's dialogs in a
 * Robolectric Launcher. Apps come from a private install helper that registers a Main activity
 * with a launcher filter, plus any given filters, in the shadow PackageManager. start builds the
 * Launcher and keeps its controller, and tearDown destroys it after each test. tap clicks a
 * hotseat child by index and returns the next started intent; slot reads that child's text. The
 * tests show slots 0 to 4 as dialer, contacts, all apps, browser and messages; only the clean-desk
 * test points the Launcher at the stub server.
 */
package com.qs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qs.launcher.ConfigManager.AbstractDialog;
import com.qs.launcher.ConfigManager.AlertDefaultSelectorAppDialog;
import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.dataThing.CellDataInfo;
import com.qs.launcher.dataThing.Info_LocalApps;
import com.qs.launcher.dataThing.LogicLayer;

import com.qs.launcher.data.SelfResoveInfo;
import com.qs.launcher.setting.FeedBackActivity;
import com.qs.launcher.setting.SettingActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The hotseat row with its default apps and chooser, clean desk, the Menu key and the other launcher dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class HotseatTest {
    /**
     * Port of the stub started with no extra records; only the clean-desk test uses it.
     */
    private static int sPort;
    private ActivityController<Launcher> mController;

    @BeforeClass
    public static void startServer() throws Exception {
        sPort = TestHost.startServer(null);
    }

    @AfterClass
    public static void stopServer() {
        TestHost.stopServer();
    }

    @After
    public void tearDown() {
        // Destroying the activity after each test means the next test starts a new Launcher.
        if (mController != null) mController.pause().stop().destroy();
    }

    /** Installs an app with a launcher entry and the given intent filters. */
    private static void install(String pkg, String label, boolean system, IntentFilter... filters) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        // The system flag comes from the caller; the dialer, contacts and SMS apps here are system
        // apps.
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(pi);
        // Every app gets pkg.Main with a MAIN/LAUNCHER filter. Each extra filter also gets
        // CATEGORY_DEFAULT, the category an implicit activity intent needs in order to match.
        ComponentName cn = new ComponentName(pkg, pkg + ".Main");
        shadowOf(pm).addActivityIfNotPresent(cn);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(pm).addIntentFilterForActivity(cn, launcher);
        for (IntentFilter f : filters) {
            f.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(pm).addIntentFilterForActivity(cn, f);
        }
    }

    /** A label in bold, as an app's styled label resource gives it. */
    private static SpannableString styled(String text) {
        SpannableString label = new SpannableString(text);
        // Bold across the whole text; toString still gives the plain text.
        label.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), 0);
        return label;
    }

    private static void uninstall(String pkg) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        // The activity is removed before the package.
        shadowOf(pm).removeActivity(new ComponentName(pkg, pkg + ".Main"));
        shadowOf(pm).removePackage(pkg);
    }

    /**
     * Each null argument leaves that part out; the authority has no port. addDataType can throw
     * MalformedMimeTypeException.
     */
    private static IntentFilter filter(String action, String scheme, String authority, String type) throws Exception {
        IntentFilter f = new IntentFilter(action);
        if (scheme != null) f.addDataScheme(scheme);
        if (authority != null) f.addDataAuthority(authority, null);
        if (type != null) f.addDataType(type);
        return f;
    }

    private Launcher start() {
        mController = Robolectric.buildActivity(Launcher.class).setup();
        return mController.get();
    }

    private Intent tap(Launcher l, int slot) {
        ((ViewGroup) l.findViewById(R.id.hotseat)).getChildAt(slot).performClick();
        return shadowOf(l).getNextStartedActivity();
    }

    @Test
    public void eachSlotOpensItsDefaultAppOrTheChooserWhichRemembers() throws Exception {
        install("com.test.dialer", "拨号", true, filter(Intent.ACTION_DIAL, null, null, null));
        install("com.test.contacts", "通讯录", true, filter(Intent.ACTION_VIEW, "content", "com.android.contacts", null));
        install("com.test.people", "People", false, filter(Intent.ACTION_VIEW, "content", "com.android.contacts", null));
        IntentFilter web = filter(Intent.ACTION_VIEW, "http", null, null);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        install("com.test.browser", "Browser", false, web);
        install("com.test.sms", "短信", true, filter(Intent.ACTION_MAIN, null, null, "vnd.android-dir/mms-sms"));
        Launcher l = start();

        // The only dialer is the system app titled as the phone, so its launcher entry starts.
        Intent dial = tap(l, 0);
        assertEquals("com.test.dialer.Main", dial.getComponent().getClassName());
        assertEquals(Intent.ACTION_MAIN, dial.getAction());
        // With one browser, the browser slot starts it directly.
        assertEquals("com.test.browser.Main", tap(l, 3).getComponent().getClassName());
        Intent sms = tap(l, 4);
        assertEquals("com.test.sms.Main", sms.getComponent().getClassName());
        // The messages slot keeps the mms-sms MIME type on the intent it starts.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());

        // Two contacts apps: the chooser lists both; with "remember" on, the pick is kept.
        assertEquals(null, tap(l, 1));
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = (ListView) chooser.findViewById(R.id.lv_default_app);
        assertEquals(2, list.getAdapter().getCount());
        // The adapter's order is not assumed; the People row's index is looked up.
        int people = "com.test.people".equals(((SelfResoveInfo) list.getAdapter().getItem(0)).mstrPakageID) ? 0 : 1;
        chooser.findViewById(R.id.rl_default_app).performClick();
        list.performItemClick(null, people, people);
        Intent picked = shadowOf(l).getNextStartedActivity();
        assertEquals(new ComponentName("com.test.people", "com.test.people.Main"), picked.getComponent());
        assertEquals(Intent.ACTION_VIEW, picked.getAction());
        assertFalse(chooser.isShowing());
        // The second tap starts People directly, with no new dialog.
        assertEquals("com.test.people.Main", tap(l, 1).getComponent().getClassName());
        assertSame(chooser, ShadowDialog.getLatestDialog());

        // The middle slot opens all apps.
        tap(l, 2);
        assertTrue(l.isAllAppsVisible());
    }

    @Test
    public void allAppsListsAndStartsAnAppWithAStyledLabel() {
        install("com.test.styled", "Styled", false);
        // The activity's label is set to the bold SpannableString; getLabel and the recent entry
        // still give the plain "Styled".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(
                new ComponentName("com.test.styled", "com.test.styled.Main")).nonLocalizedLabel = styled("Styled");
        Launcher l = start();
        tap(l, 2);
        Info_LocalApps styled = null;
        for (Info_LocalApps app : LogicLayer.Instance(null).m_AllList.GetCellDataByClassId(CellDataInfo.LOCAL_CLASS_ID_ALLAPPS).m_curNaviDetail.getLocalList()) {
            if ("com.test.styled".equals(app.getPkgName())) styled = app;
        }
        assertEquals("Styled", styled.getLabel());
        // Starting through the Launcher records the launch; idling runs the recording before the
        // recent list is read.
        l.startActivity(styled.getStartIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Styled", DSManager.Instance().GetAllRecentList().get(0).mstrName);
    }

    @Test
    public void aRememberedBrowserThatIsUninstalledGivesWayToTheOneLeft() throws Exception {
        IntentFilter web = filter(Intent.ACTION_VIEW, "http", null, null);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        install("com.test.browser", "Browser", false, web);
        // The second browser copies the first one's filter and carries a styled label.
        install("com.test.browser2", "Browser 2", false, new IntentFilter(web));
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo("com.test.browser2")
                .applicationInfo.nonLocalizedLabel = styled("Browser 2");
        Launcher l = start();
        assertEquals(null, tap(l, 3));
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = (ListView) chooser.findViewById(R.id.lv_default_app);
        int first = "com.test.browser".equals(((SelfResoveInfo) list.getAdapter().getItem(0)).mstrPakageID) ? 0 : 1;
        chooser.findViewById(R.id.rl_default_app).performClick();
        list.performItemClick(null, first, first);
        assertEquals("com.test.browser", shadowOf(l).getNextStartedActivity().getComponent().getPackageName());
        uninstall("com.test.browser");
        // With the remembered browser uninstalled, the one left starts directly instead of the
        // chooser.
        assertEquals("com.test.browser2", tap(l, 3).getComponent().getPackageName());
    }

    @Test
    public void anUninstalledToolLeavesTheToolsListAndAReinstallBringsItBack() {
        install("com.test.calc", "计算器", true);
        Launcher l = start();
        assertEquals(1, tools("com.test.calc"));
        uninstall("com.test.calc");
        // The list is told about the removal directly; no broadcast is sent.
        l.mAllAppsList.removePackage("com.test.calc");
        assertEquals(0, tools("com.test.calc"));
        install("com.test.calc", "计算器", true);
        l.mAllAppsList.addPackage(l, "com.test.calc");
        assertEquals(1, tools("com.test.calc"));
    }

    private static int tools(String pkg) {
        int n = 0;
        // Counts the entries in the static tools list with this package, so 1 also shows there is
        // no duplicate after the reinstall.
        for (com.qs.launcher.ApplicationInfo tool : AllAppsList.m_listTools) n += pkg.equals(tool.getPackageName()) ? 1 : 0;
        return n;
    }

    @Test
    public void aNewAppIsFiledThroughTheAskDialogsCleanDeskWhichRetriesAfterANetError() throws Exception {
        // Points at the stub so the first start's clean desk can finish and its guide dialog
        // closes.
        TestHost.useServer(sPort);
        Launcher l = start();
        Dialog guide = ShadowDialog.getLatestDialog();
        TestHost.waitFor("the first start's clean desk", () -> !guide.isShowing());
        install("com.android.calculator2", "计算器", true);
        // A first install time just after now makes the launcher treat the app as new on resume,
        // which brings up a second dialog.
        shadowOf(l.getPackageManager()).getInternalMutablePackageInfo("com.android.calculator2").firstInstallTime =
                System.currentTimeMillis() + 1;
        mController.pause().resume();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertNotSame(guide, ask);

        // Port 1 on the loopback is not expected to be listening, so the clean fails and the
        // net-off view appears; the retry below then goes to the stub.
        ConfigManager.Instance().setValue(DSManager.KEY_SERVER_URL, "http://127.0.0.1:1/");
        ask.findViewById(R.id.bt_clean_up).performClick();
        assertFalse(ask.isShowing());
        Dialog clean = ShadowDialog.getLatestDialog();
        TestHost.waitFor("clean desk", () -> clean.findViewById(R.id.rl_on_netoff_parent).getVisibility() == View.VISIBLE);
        TestHost.useServer(sPort);
        clean.findViewById(R.id.tv_net_off_retry).performClick();
        TextView progress = (TextView) clean.findViewById(R.id.tv_progress_for_cleanup_launcher);
        // The clean is done once progress shows 100%, the success text is shown and the dialog
        // closes.
        TestHost.waitFor("clean desk", () -> "100%".equals(progress.getText().toString()));
        assertEquals(l.getString(R.string.text_tishi_for_success_cleanuplauncher),
                ((TextView) clean.findViewById(R.id.tv_cleanup_launcher)).getText().toString());
        TestHost.waitFor("clean desk", () -> !clean.isShowing());
        for (int i = 0; i < 2; i++) { // the shared dialog closes at the end of each clean
            Dialog again = AlertDefaultSelectorAppDialog.Instance(l).showLoadingCleanupDialog(l, false);
            TestHost.waitFor("clean desk again", () -> !again.isShowing());
        }
        boolean filed = false;
        // The calculator ends up in folder 101's local list.
        for (Info_LocalApps app : LogicLayer.Instance(null).m_AllList.GetCellDataByClassId(101).m_curNaviDetail.getLocalList()) {
            filed |= "com.android.calculator2".equals(app.getPkgName());
        }
        assertTrue(filed);
    }

    @Test
    public void updateAndDefaultLauncherDialogsAct() {
        Launcher l = start();
        AlertDefaultSelectorAppDialog dialogs = new AlertDefaultSelectorAppDialog(l);
        // Version "1.0" is shown as 当前版本：V1.0, the one-item list gives one row, and install starts
        // an intent with the APK MIME type.
        Dialog update = dialogs.showCheckLuancherVersion("1.0", "1.1", Arrays.<Object>asList("更快"), "/sdcard/qs.apk");
        assertEquals("当前版本：V1.0",
                ((TextView) update.findViewById(R.id.tv_appname_launcher_checkversion)).getText().toString());
        assertEquals(1, ((ListView) update.findViewById(R.id.lv_launcher_new_point)).getAdapter().getCount());
        update.findViewById(R.id.tv_install_new_launcher).performClick();
        assertEquals("application/vnd.android.package-archive", shadowOf(l).getNextStartedActivity().getType());

        Dialog guide = dialogs.showSettingDefaultLauncher(null);
        // no bottom bar under the window: the picture sits a sixth of the height down
        assertEquals(l.getResources().getDisplayMetrics().heightPixels / 6, ((ViewGroup.MarginLayoutParams)
                guide.findViewById(R.id.iv_bgfor_guide_default_introduce).getLayoutParams()).topMargin);
        // The guide's start button starts the Launcher activity again and finishes this one.
        guide.findViewById(R.id.bt_start_setting_guide).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Launcher.class.getName(), shadowOf(l).getNextStartedActivity().getComponent().getClassName());
        assertTrue(l.isFinishing());
    }

    @Test
    public void theHotseatCountsMissedCallsAndUnreadMessagesWhileItsSwitchIsOn() {
        // LocalSearchTest's HostProvider serves the call, SMS and MMS rows.
        LocalSearchTest.HostProvider.install();
        Launcher l = start();
        // seen/2 gives 0, 0, 1, so two of the three missed calls are new; the new incoming call
        // below is not counted, which gives 电话 2 with a trailing space.
        for (int seen = 0; seen <= 2; seen++) {
            LocalSearchTest.HostProvider.add("calls", "number", "1000" + seen, "type", CallLog.Calls.MISSED_TYPE,
                    "new", seen / 2 == 0 ? 1 : 0, "date", 1700000000000L);
        }
        LocalSearchTest.HostProvider.add("calls", "number", "10003", "type", CallLog.Calls.INCOMING_TYPE, "new", 1, "date", 1700000000000L);
        l.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("电话 2 ", slot(l, 0));
        assertEquals("信息", slot(l, 4));
        // read/2 gives 0, 0, 1, so two received SMS are unread; the unread sent one (type 2) is
        // not counted, and one unread MMS brings the count to 3.
        for (int read = 0; read <= 2; read++) {
            LocalSearchTest.HostProvider.add("sms", "address", "1000" + read, "type", 1, "read", read / 2);
        }
        LocalSearchTest.HostProvider.add("sms", "address", "10003", "type", 2, "read", 0);
        LocalSearchTest.HostProvider.add("mms", "read", 0);
        LocalSearchTest.HostProvider.add("mms", "read", 1);
        l.getContentResolver().notifyChange(Uri.parse("content://mms-sms/conversations/"), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("信息 3 ", slot(l, 4));

        // the switch in the settings turns the counts off when the home screen is back
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.cvib_unread_msg).performClick();
        mController.pause().resume();
        assertEquals("电话", slot(l, 0));
        assertEquals("信息", slot(l, 4));
    }

    private static String slot(Launcher l, int i) {
        return ((TextView) ((ViewGroup) l.findViewById(R.id.hotseat)).getChildAt(i)).getText().toString();
    }

    @Test
    public void onceOnlyPromptComesAgainAfterBack() {
        Launcher l = start();
        // A prompt with an empty click handler. While it shows, a second create returns the same
        // dialog; after a cancel, create builds a new one.
        AbstractDialog prompt = new AbstractDialog() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
            }
        };
        prompt.create(l, "流量提示", "用移动网络下载吗？", 0, "是", "否");
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        prompt.create(l, "流量提示", "用移动网络下载吗？", 0, "是", "否");
        assertSame(first, ShadowAlertDialog.getLatestAlertDialog());
        first.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        prompt.create(l, "流量提示", "用移动网络下载吗？", 0, "是", "否");
        assertNotSame(first, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void menuKeyDialogOpensLauncherSettingsSystemSettingsAndFeedback() {
        Launcher l = start();
        int[] entries = { R.id.tv_menu_launcher_setting, R.id.tv_menu_system_setting, R.id.tv_menu_feedback };
        String[] opened = new String[3];
        for (int i = 0; i < 3; i++) {
            // Each round opens the menu with the Menu key, clicks one entry and checks the menu
            // closed. It records the started class name, or the action for an implicit intent.
            l.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
            Dialog menu = ShadowDialog.getLatestDialog();
            menu.findViewById(entries[i]).performClick();
            assertFalse(menu.isShowing());
            Intent intent = shadowOf(l).getNextStartedActivity();
            opened[i] = intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
        }
        assertEquals(SettingActivity.class.getName(), opened[0]);
        assertEquals(Settings.ACTION_SETTINGS, opened[1]);
        assertEquals(FeedBackActivity.class.getName(), opened[2]);
    }
}
