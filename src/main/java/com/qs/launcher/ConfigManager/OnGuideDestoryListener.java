/*
 * Callback that hands a ScreenMetrics snapshot to its listener.
 */
package com.qs.launcher.ConfigManager;

public interface OnGuideDestoryListener {

    void onGuideDestory(ScreenMetrics sm);

}
