/*
 * One callback that receives a dialog and the clicked button's id.
 */
package com.qs.launcher.ConfigManager;

import android.content.DialogInterface;

public interface InterfaceDialogForAppClick {
    void onCustomDialogCallBack(DialogInterface dialog, int which);
}
