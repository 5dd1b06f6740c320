/*
 * Holds screen width and height in pixels, the status bar and bottom bar heights, and the
 * DisplayMetrics they came from; getScreenMetricsUtils.getScreenMetrics builds it, and
 * OnGuideDestoryListener receives it.
 */
package com.qs.launcher.ConfigManager;

import android.util.DisplayMetrics;

public class ScreenMetrics {
    private int width;
    private int height;
    private int statusBarHeight;
    private int bottomHeight;
    /**
     * This is the object passed in, not a copy, so later changes to it show through getDm.
     */
    private DisplayMetrics dm;
    public DisplayMetrics getDm() {
        return dm;
    }
    public ScreenMetrics(int width, int height, int statusBarHeight,
                         int bottomHeight,DisplayMetrics dm) {
        this.width = width;
        this.height = height;
        this.statusBarHeight = statusBarHeight;
        this.bottomHeight = bottomHeight;
        this.dm = dm;

    }
    public int getBottomHeight() {
        return bottomHeight;
    }
    public int getStatusBarHeight() {
        return statusBarHeight;
    }
    public int getWidth() {
        return width;
    }
    public int getHeight() {
        return height;
    }
}
