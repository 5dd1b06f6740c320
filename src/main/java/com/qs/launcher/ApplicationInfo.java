package com.qs.launcher;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

/**
 * An installed launchable activity of the all-apps list.
 */
class ApplicationInfo {
    /** Set in flags for an app the user installed (not part of the system image). */
    static final int DOWNLOADED_FLAG = 1;

    CharSequence title;
    Intent intent;
    ComponentName componentName;
    Drawable icon;
    int flags = 0;

    ApplicationInfo(PackageManager pm, ResolveInfo info, IconCache iconCache,
            HashMap<Object, CharSequence> labelCache) {
        final String packageName = info.activityInfo.applicationInfo.packageName;
        componentName = new ComponentName(packageName, info.activityInfo.name);
        intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        if ((info.activityInfo.applicationInfo.flags
                & android.content.pm.ApplicationInfo.FLAG_SYSTEM) == 0) {
            flags |= DOWNLOADED_FLAG;
        }
        iconCache.getTitleAndIcon(this, info, labelCache);
    }

    String getPackageName() {
        return componentName.getPackageName();
    }
}
