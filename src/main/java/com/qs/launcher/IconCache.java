package com.qs.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * Labels and icons of launchable activities, kept per component.
 */
public class IconCache {
    private static class CacheEntry {
        String title;
        Drawable icon;
    }

    private final PackageManager mPackageManager;
    private final HashMap<ComponentName, CacheEntry> mCache = new HashMap<ComponentName, CacheEntry>();

    public IconCache(Context context) {
        mPackageManager = context.getPackageManager();
    }

    public void remove(ComponentName componentName) {
        synchronized (mCache) {
            mCache.remove(componentName);
        }
    }

    public void flush() {
        synchronized (mCache) {
            mCache.clear();
        }
    }

    /**
     * Fills the title (always a String) and icon of the app, loading them on a cache miss.
     */
    void getTitleAndIcon(ApplicationInfo application, ResolveInfo info,
            HashMap<Object, CharSequence> labelCache) {
        synchronized (mCache) {
            CacheEntry entry = mCache.get(application.componentName);
            if (entry == null) {
                entry = new CacheEntry();
                CharSequence label = labelCache != null ? labelCache.get(info) : null;
                if (label == null) {
                    label = info.loadLabel(mPackageManager);
                    if (labelCache != null) {
                        labelCache.put(info, label);
                    }
                }
                entry.title = label != null ? label.toString() : info.activityInfo.name;
                entry.icon = info.loadIcon(mPackageManager);
                mCache.put(application.componentName, entry);
            }
            application.title = entry.title;
            application.icon = entry.icon;
        }
    }
}
