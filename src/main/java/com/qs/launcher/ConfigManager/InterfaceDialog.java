/*
 * Callback that receives the dialog and the clicked button's id from AbstractDialog's buttons.
 */
package com.qs.launcher.ConfigManager;

import android.content.DialogInterface;

/**
 * 主要用于点击dialog的确定和取消方法，所以只有一个方法，公用的，也用于应用网络点击
 */

public interface InterfaceDialog {

    void onDialogClick(DialogInterface dialog, int which);

}
