/*
 * Keeps the launcher's list of launchable apps together with the lists of apps added, removed and
 * modified since the last clear. New entries flow through add, which skips known components,
 * records the first apps whose titles match the desk shortcut groups into static intents, and
 * files matching tools into a static tools list shared by every instance. Package events from
 * addPackage, removePackage and updatePackage query the package manager for launcher activities
 * and then add, drop or refresh entries. Callers read the change lists and call clear to reset
 * them.
 */
package com.qs.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Stores the list of all applications for the all apps view.
 */
public class AllAppsList {
    /**
     * Initial capacity for the full list and the added list, not a limit.
     */
    public static final int DEFAULT_APPLICATIONS_NUMBER = 42;

    /** The list off all apps. */
    public ArrayList<ApplicationInfo> m_listData
            = new ArrayList<ApplicationInfo>(DEFAULT_APPLICATIONS_NUMBER);
    /** The list of apps that have been added. */
    public ArrayList<ApplicationInfo> m_listAdded
            = new ArrayList<ApplicationInfo>(DEFAULT_APPLICATIONS_NUMBER);
    /** The list of apps that have been removed. */
    public ArrayList<ApplicationInfo> m_listRemoved
            = new ArrayList<ApplicationInfo>();
    /** The list of apps that have been modified. */
    public ArrayList<ApplicationInfo> m_listModified
            = new ArrayList<ApplicationInfo>();

    /**
     * Titles that InitFolderTools has already examined, so each title is classified once.
     */
    public HashSet<String> m_setTitleApp =
            new HashSet<String>();

    /**
     * Static, so it is shared by every instance and survives clear; GetFolderToolsList hands out
     * this same list.
     */
    public static ArrayList<ApplicationInfo> m_listTools = new ArrayList<ApplicationInfo>();

    private IconCache mIconCache;

    public AllAppsList(IconCache iconCache) {
        mIconCache = iconCache;
    }

    /**
     * Add the supplied ApplicationInfo object to the list and to the list of added apps.
     *
     * If the app is already in the list, doesn't add it.
     */
    public void add(ApplicationInfo info) {
        // A component already present is ignored, so it is neither classified nor reported as
        // added.
        if (findActivity(m_listData, info.componentName)) {
            return;
        }

        // Desk intents are looked for only while at least one of the five is unset; once all are
        // found, later apps cannot replace them.
        if(sCameraIntent == null || sImageIntent == null
                || sTelIntent == null || sContractIntent == null
                || sSettingIntent == null) {
            InitDeskStartIntent(info);
        }

        // Classification runs before the package check, so the launcher's own entries can still
        // become tools without being listed.
        InitFolderTools(info);
        if(!info.getPackageName().equals("com.qs.launcher")) {
            m_listData.add(info);
            m_listAdded.add(info);
        }
    }

    public ArrayList<ApplicationInfo> GetFolderToolsList() {
        return m_listTools;
    }

    public void InitFolderTools(ApplicationInfo theInfo) {

        // Only apps without the downloaded flag are considered. The title must be a non-null
        // String, or the cast or indexOf fails.
        if((theInfo.flags & ApplicationInfo.DOWNLOADED_FLAG) == 0) {
            String strTitle = (String)theInfo.title;
            if(m_setTitleApp.contains(strTitle)) {
                return;
            }

            // The title is marked as seen before matching, so an app matching no group is still
            // never examined again.
            m_setTitleApp.add(strTitle);
            int nRet = strTitle.indexOf("设置");
            if(nRet != -1) {
                // Each group is tested on its own, so a title matching two groups adds the same
                // info twice; removePackage therefore removes every copy.
                m_listTools.add(theInfo);
            }
            nRet = strTitle.indexOf("计算器");
            if(nRet != -1) {
                m_listTools.add(theInfo);
            }
            nRet = strTitle.indexOf("手电");
            if(nRet != -1) {
                m_listTools.add(theInfo);
            }
            nRet = strTitle.indexOf("时钟");
            if(nRet != -1 || strTitle.indexOf("时间管理") != -1) {
                m_listTools.add(theInfo);
            }
            nRet = strTitle.indexOf("日历");
            if(nRet != -1 || strTitle.indexOf("日程") != -1) {
                m_listTools.add(theInfo);
            }

            nRet = strTitle.indexOf("录音机");
            if(nRet != -1) {
                m_listTools.add(theInfo);
            }

            nRet = strTitle.indexOf("文件管理");
            if(nRet != -1 || strTitle.indexOf("文档") != -1
                    || strTitle.indexOf("我的文件") != -1 || strTitle.indexOf("文件管家") != -1) {
                m_listTools.add(theInfo);
            }

            nRet = strTitle.indexOf("邮件");
            if(nRet != -1) {
                m_listTools.add(theInfo);
            }

            nRet = strTitle.indexOf("视频");
            if(nRet != -1) {
                m_listTools.add(theInfo);
            }



        }


    }

    /**
     * Set by InitDeskStartIntent from the first qualifying apps whose titles match; static and
     * shared across instances.
     */
    public static Intent sImageIntent = null;
    public static Intent sCameraIntent = null;
    public static Intent sSettingIntent = null;
    public static Intent sTelIntent = null;
    public static Intent sContractIntent = null;
    public void InitDeskStartIntent(ApplicationInfo theInfo) {

        // Checks run in order, so one title matching several groups sets several intents, and a
        // later match in the same call overwrites an earlier one.
        if((theInfo.flags & ApplicationInfo.DOWNLOADED_FLAG) == 0) {
            String strTitle = (String)theInfo.title;
            int nRet = strTitle.indexOf("相机");
            if(nRet != -1) {
                sCameraIntent = theInfo.intent;
            }
            nRet = strTitle.indexOf("图库");
            if(nRet != -1 || strTitle.indexOf("图片") != -1
                    || strTitle.indexOf("照片") != -1 || strTitle.indexOf("相册") != -1) {
                sImageIntent = theInfo.intent;
            }
            nRet = strTitle.indexOf("电话");
            if(nRet != -1 || strTitle.indexOf("拨号") != -1) {
                sTelIntent = theInfo.intent;
            }
            nRet = strTitle.indexOf("联系人");
            if(nRet != -1 || strTitle.indexOf("通讯录") != -1) {
                sContractIntent = theInfo.intent;
            }
            nRet = strTitle.indexOf("设置");
            if(nRet != -1 || strTitle.indexOf("设定") != -1) {
                sSettingIntent = theInfo.intent;
            }
        }


    }

    /**
     * Remove everything
     */
    public void clear() {
        // Only the four instance lists are emptied; m_setTitleApp and the static tools list keep
        // their entries.
        m_listData.clear();
        m_listAdded.clear();
        m_listRemoved.clear();
        m_listModified.clear();
    }

    public int size() {
        return m_listData.size();
    }

    public ApplicationInfo get(int index) {
        return m_listData.get(index);
    }

    /**
     * Add the icons for the supplied apk called packageName.
     */
    public void addPackage(Context context, String packageName) {
        // Each resolved launcher activity goes through add, so components already listed are
        // skipped.
        final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);

        if (matches.size() > 0) {
            for (ResolveInfo info : matches) {
                add(new ApplicationInfo(context.getPackageManager(), info, mIconCache, null));
            }
            return;
        }
    }

    /**
     * Remove the apps for the given apk identified by packageName.
     */
    public void removePackage(String packageName) {
        final List<ApplicationInfo> data = m_listData;
        // Walks backwards so removing index i does not shift entries that are still to be visited.
        for (int i = data.size() - 1; i >= 0; i--) {
            ApplicationInfo info = data.get(i);
            final ComponentName component = info.intent.getComponent();
            // Matches on the package of the entry's launch intent, not of componentName.
            if (packageName.equals(component.getPackageName())) {
                m_listRemoved.add(info);
                data.remove(i);
                // A removed tool leaves the shared tools list, and its title may be classified again.
                while (m_listTools.remove(info));
                // Lets a later install with the same title be classified again; this only takes
                // effect when the title is equal to a stored String.
                m_setTitleApp.remove(info.title);
            }
        }
        // This is more aggressive than it needs to be.
        mIconCache.flush();
    }

    /**
     * Add and remove icons for this package which has been updated.
     */
    public void updatePackage(Context context, String packageName) {
        // An empty result means the package has no launcher activities left, which takes the else
        // branch and drops all of its entries.
        final List<ResolveInfo> matches = findActivitiesForPackage(context, packageName);
        if (matches.size() > 0) {
            // Find disabled/removed activities and remove them from the adapter
            for (int i = m_listData.size() - 1; i >= 0; i--) {
                final ApplicationInfo applicationInfo = m_listData.get(i);
                final ComponentName component = applicationInfo.intent.getComponent();
                if (packageName.equals(component.getPackageName())) {
                    // Entries of this package whose class no longer resolves are dropped, and
                    // their icons are evicted from the cache.
                    if (!findActivity(matches, component)) {
                        m_listRemoved.add(applicationInfo);
                        mIconCache.remove(component);
                        m_listData.remove(i);
                    }
                }
            }
            // Find enabled activities and add them to the adapter
            // Also updates existing activities with new labels/icons
            final int count = matches.size();
            for (int i = 0; i < count; i++) {
                final ResolveInfo info = matches.get(i);
                ApplicationInfo applicationInfo = FindApplicationInfoLocked(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
                if (applicationInfo == null) {
                    // New activities take the normal add path, so they are also classified and
                    // reported as added.
                    add(new ApplicationInfo(context.getPackageManager(), info, mIconCache, null));
                } else {
                    // The cached icon is evicted first so getTitleAndIcon reloads the label and
                    // icon instead of reusing the old ones.
                    mIconCache.remove(applicationInfo.componentName);
                    mIconCache.getTitleAndIcon(applicationInfo, info, null);
                    m_listModified.add(applicationInfo);
                }
            }
        } else {
            // Remove all data for this package.
            for (int i = m_listData.size() - 1; i >= 0; i--) {
                final ApplicationInfo applicationInfo = m_listData.get(i);
                final ComponentName component = applicationInfo.intent.getComponent();
                if (packageName.equals(component.getPackageName())) {
                    m_listRemoved.add(applicationInfo);
                    mIconCache.remove(component);
                    m_listData.remove(i);
                }
            }
        }
    }

    private static List<ResolveInfo> findActivitiesForPackage(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();

        // MAIN plus LAUNCHER limited to one package yields exactly the activities that appear in
        // the launcher.
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);

        final List<ResolveInfo> apps = packageManager.queryIntentActivities(mainIntent, 0);
        // A null result becomes an empty list, so callers can test size without a null check.
        return apps != null ? apps : new ArrayList<ResolveInfo>();
    }

    /**
     * Compares class names only; this is enough because the list comes from a query scoped to one
     * package.
     */
    private static boolean findActivity(List<ResolveInfo> apps, ComponentName component) {
        final String className = component.getClassName();
        for (ResolveInfo info : apps) {
            final ActivityInfo activityInfo = info.activityInfo;
            if (activityInfo.name.equals(className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether <em>apps</em> contains <em>component</em>.
     */
    private static boolean findActivity(ArrayList<ApplicationInfo> apps, ComponentName component) {
        final int N = apps.size();
        for (int i = 0; i < N; i++) {
            final ApplicationInfo info = apps.get(i);
            // Compares the full component, so package and class must both match.
            if (info.componentName.equals(component)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Linear scan returning the first entry whose launch intent has this package and class, or
     * null when none matches.
     */
    public ApplicationInfo FindApplicationInfoLocked(String packageName, String className) {
        Iterator<ApplicationInfo> i = m_listData.iterator();
        ApplicationInfo applicationInfo;
        while (i.hasNext()) {
            applicationInfo = i.next();

            final ComponentName component = applicationInfo.intent.getComponent();
            if (packageName.equals(component.getPackageName()) && className.equals(component.getClassName())) {
                return applicationInfo;
            }
        }
        return null;
    }
}
