package com.qs.launcher;

import java.util.ArrayList;

/**
 * Each of the four list calls hands over a whole batch of ApplicationInfo at once.
 */
public interface AllAppsView {

    /**
     * @return True if the all apps view is visible.
     */
    boolean isVisible();

    /**
     * Sets up the all apps view initially.
     */
    void setup(Launcher launcher, DragController dragController);

    void reset();

    /**
     * @return True if the all apps view is currently animating.
     */
    boolean isAnimating();

    void zoom(float zoom, boolean animate);

    /**
     * Replaces the full set, unlike the three incremental calls below.
     */
    void setApps(ArrayList<ApplicationInfo> list);
    void addApps(ArrayList<ApplicationInfo> list);
    void removeApps(ArrayList<ApplicationInfo> list);
    void updateApps(ArrayList<ApplicationInfo> list);

    void surrender();

    void dumpState();

    public interface Watcher {
        void zoomed(float zoom);
    }
}
