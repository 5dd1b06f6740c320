package com.qs.launcher;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * The application object: keeps the app's activities and the default app icon.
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
    }

    public static LauncherApplication getInstance() {
        return mInstance;
    }

    public void addActivity(Activity activity) {
        mActivityList.add(activity);
    }
}
