package com.qs.launcher;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.qs.launcher.ConfigManager.ConfigManager;
import com.qs.launcher.DSManager.DSManager;
import com.qs.launcher.DSManager.DSReportManager;
import com.qs.launcher.DSManager.DSResourceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object: keeps the app's activities and the default app icon, and starts the
 * app's parts (settings, data service, resources, reports) for every entry into the app.
 */
public class LauncherApplication extends Application {

    private static LauncherApplication mInstance;
    public static Bitmap m_bitmapDefault;
    private List<Activity> mActivityList = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        m_bitmapDefault = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ConfigManager.Instance().init(this);
        DSManager.Instance().Init(this);
        DSResourceManager.Instance().Init(this);
        DSReportManager.Instance().Init(this);
        // the start report once the main thread is free; a crash is reported, then handed on
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                DSReportManager.Instance().ReportSelfInfo();
            }
        });
        final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                if (mInstance == LauncherApplication.this) { // once, where a host made several in one process
                    DSReportManager.Instance().ReportCrash(Log.getStackTraceString(e));
                    SystemClock.sleep(1000); // the report's own thread sends it before the process ends
                }
                if (before != null) {
                    before.uncaughtException(thread, e);
                }
            }
        });
    }

    public static LauncherApplication getInstance() {
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }
}
