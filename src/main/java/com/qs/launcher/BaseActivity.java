/*
 * Base activity that hides the title bar and registers each instance with the application. It
 * starts system install and uninstall screens for a result and advances the install queue when an
 * install returns. It also records apps launched through startActivity as recently used.
 */
package com.qs.launcher;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import com.qs.launcher.DSManager.DSManager;

import java.io.File;
import java.util.List;

/**
 * Every instance registers with LauncherApplication. A started app is recorded as recently used
 * once: startActivity(Intent) goes through startActivity(Intent, Bundle), which records it.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * Shared queue; one entry is polled for each install result.
     */
    private static InstallQueue mInstallQueue = InstallQueue.instance();
    /**
     * Request codes tell the results apart; only the install code is acted on.
     */
    private static int REQUEST_CODE_INSTALL = 1;
    private static int REQUEST_CODE_UNINSTALL = 2;
    protected static String KEY_KYID = "kyid";
    private static String KEY_PKGNAME = "pkgname";
    private static String KEY_PAGEID = "pageid";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before any content view is set, so subclasses must call super.onCreate before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LauncherApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    public void unInstallApk(String pkgname, int kyId) {
        // The package: URI names the app the delete screen should remove.
        Uri packageURI = Uri.parse("package:" + pkgname);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        uninstallIntent.putExtra(KEY_KYID, kyId);
        uninstallIntent.putExtra(KEY_PKGNAME, pkgname);
        startActivityForResult(uninstallIntent, REQUEST_CODE_UNINSTALL);
    }

    //安装应用
    public void InstallApk(String fullPath, int kyId) {

        File file = new File(fullPath);
        Uri uri = Uri.fromFile(file);

        final Intent startIntent = new Intent(Intent.ACTION_VIEW, uri);
        startIntent.setData(uri);
        startIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Targets the platform installer activity by name instead of letting the system pick a
        // handler.
        startIntent.setClassName("com.android.packageinstaller", "com.android.packageinstaller.PackageInstallerActivity");
        startIntent.putExtra(KEY_KYID, kyId);
        startActivityForResult(startIntent, REQUEST_CODE_INSTALL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE_INSTALL) {
            Log.d("AutoInstall", "onActivityResult install " + resultCode);
            // The queue is polled whatever resultCode is, so a cancelled install also moves the
            // queue on.
            mInstallQueue.poll();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    //记录最近使用的应用
    @Override
    public void startActivity(Intent intent, Bundle options) {
        super.startActivity(intent, options);
        SaveToRecentForStartActivity(intent);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
    }

    void SaveToRecentForStartActivity(Intent intent) {
        // Implicit intents without a component cannot be tied to a package and are not recorded.
        if (intent == null || intent.getComponent() == null) {
            return;
        }

        String packageName = intent.getComponent().getPackageName();
        // Launches of the launcher itself are not recorded.
        if (!packageName.equalsIgnoreCase("com.qs.launcher")) {
            List<ResolveInfo> listRet = DSManager.Instance().FindActivitiesForPackage(packageName);
            if (listRet != null) {
                //读取应用名称
                String applicationName = listRet.get(0).loadLabel(DSManager.Instance().GetPackageManager()).toString();
                DSManager.Instance().StartApp(packageName, intent.getComponent().getClassName(), applicationName);
            }
        }
    }
}
