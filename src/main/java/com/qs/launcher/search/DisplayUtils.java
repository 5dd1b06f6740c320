package com.qs.launcher.search;

/**
 * dp 与像素的换算
 */
public class DisplayUtils {

    /**
     * dp 转成像素，scale 为屏幕密度（DisplayMetrics.density），四舍五入
     */
    public static int dip2px(float dpValue, float scale) {
        return (int) (dpValue * scale + 0.5f);
    }
}
