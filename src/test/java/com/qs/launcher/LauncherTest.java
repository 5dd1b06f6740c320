/*
 * Robolectric tests of the Launcher activity. One test registers another app's launcher activity,
 * starts it through the Launcher, and checks two things: one recent-use change event arrives, and
 * the recent list holds one entry with the package and label that were registered. The other test
 * points the app at a local stub server and checks that the alive report arrives exactly once
 * after an extra pause and resume.
 */
package com.qs.launcher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSResult;
import com.qs.launcher.DSManager.IDSCallBack;
import com.qs.launcher.DSManager.IDSManager;
import com.qs.launcher.data.AppRecentInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void aLaunchThroughTheLauncherIsRecordedOnceWithItsName() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        ComponentName other = new ComponentName("com.other.app", "com.other.app.Main");
        // The activity, its MAIN/LAUNCHER filter and the application label are all registered, so
        // the started component resolves and has a name to record.
        shadowOf(launcher.getPackageManager()).addActivityIfNotPresent(other);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(launcher.getPackageManager()).addIntentFilterForActivity(other, filter);
        shadowOf(launcher.getPackageManager()).getInternalMutablePackageInfo("com.other.app")
                .applicationInfo.nonLocalizedLabel = "Other App";
        // A one-element array lets the anonymous listener count calls, since a captured local must
        // be effectively final.
        final int[] changes = {0};
        DSManager.Instance().AddMessageListener(IDSManager.DS_TYPE.E_DS_RECENTUSE_CHANGE, new IDSCallBack() {
            @Override
            public void OnCallBack(IDSManager.DS_TYPE aiType, DSResult aoResult) {
                changes[0]++;
            }
        });

        launcher.startActivity(new Intent(Intent.ACTION_MAIN).setComponent(other));
        // Idling the main looper runs the work posted by the launch before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();

        // A duplicate record of the same launch would make this 2.
        assertEquals(1, changes[0]);
        ArrayList<AppRecentInfo> recent = DSManager.Instance().GetAllRecentList();
        assertEquals(1, recent.size());
        assertEquals("com.other.app", recent.get(0).mstrPakageID);
        assertEquals("Other App", recent.get(0).mstrName);
    }

    @Test
    public void theHomeScreenSendsTheAliveReportOnceADay() throws Exception {
        // startServer returns the stub's port, and useServer points the app's settings at it.
        TestHost.useServer(TestHost.startServer(null));
        // setup() already resumes the activity, so pause().resume() gives a second resume that
        // must not send a second report.
        Robolectric.buildActivity(Launcher.class).setup().pause().resume();
        TestHost.waitFor("the alive report", () -> TestHost.received().contains("report=alive"));
        // The extra half second gives any duplicate report time to reach the server before
        // counting.
        Thread.sleep(500);
        // The count of matches is the number of split pieces minus one: "a report=alive b" splits
        // into 2 pieces, which gives 1.
        assertEquals(1, TestHost.received().split("report=alive").length - 1);
        TestHost.stopServer();
    }
}
