package com.qs.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.qs.launcher.data.SelfResoveInfo;
import com.qs.launcher.setting.FeedBackActivity;
import com.qs.launcher.setting.SettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The hotseat row, its default apps and chooser, and the Menu key's dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HotseatTest {
    private ActivityController<Launcher> mController;

    @After
    public void tearDown() {
        if (mController != null) mController.pause().stop().destroy();
    }

    /** Installs an app with a launcher entry and the given intent filters. */
    private static void install(String pkg, String label, boolean system, IntentFilter... filters) {
        ApplicationInfo ai = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = label;
        ai.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.applicationInfo = ai;
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        shadowOf(pm).installPackage(pi);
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
        assertEquals("com.test.browser.Main", tap(l, 3).getComponent().getClassName());
        Intent sms = tap(l, 4);
        assertEquals("com.test.sms.Main", sms.getComponent().getClassName());
        assertEquals("vnd.android-dir/mms-sms", sms.getType());

        // Two contacts apps: the chooser lists both; with "remember" on, the pick is kept.
        assertEquals(null, tap(l, 1));
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = (ListView) chooser.findViewById(R.id.lv_default_app);
        assertEquals(2, list.getAdapter().getCount());
        int people = "com.test.people".equals(((SelfResoveInfo) list.getAdapter().getItem(0)).mstrPakageID) ? 0 : 1;
        chooser.findViewById(R.id.rl_default_app).performClick();
        list.performItemClick(null, people, people);
        Intent picked = shadowOf(l).getNextStartedActivity();
        assertEquals(new ComponentName("com.test.people", "com.test.people.Main"), picked.getComponent());
        assertEquals(Intent.ACTION_VIEW, picked.getAction());
        assertFalse(chooser.isShowing());
        assertEquals("com.test.people.Main", tap(l, 1).getComponent().getClassName());
        assertSame(chooser, ShadowDialog.getLatestDialog());

        // The middle slot opens all apps.
        tap(l, 2);
        assertTrue(l.isAllAppsVisible());
    }

    @Test
    public void menuKeyDialogOpensLauncherSettingsSystemSettingsAndFeedback() {
        Launcher l = start();
        int[] entries = { R.id.tv_menu_launcher_setting, R.id.tv_menu_system_setting, R.id.tv_menu_feedback };
        String[] opened = new String[3];
        for (int i = 0; i < 3; i++) {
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
