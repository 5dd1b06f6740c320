/*
 * Shows one-off dialogs whose shown-state is a Boolean kept in the ConfigManager store under the
 * dialog's title, and skips any title whose flag reads true. Both methods set the flag right after
 * show(). create clears it again on every button and on cancel, and the buttons forward to the
 * subclass's onDialogClick.
 */
package com.qs.launcher.ConfigManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.qs.launcher.Adapters.BaseGridAdapter;

/**
 *         自定义dialog
 */

public abstract class AbstractDialog implements InterfaceDialog {

    /**
     * 公用的dialog，自带布尔值储存，布尔为true时不弹窗；弹窗后设为true，点击按钮后重新设为false
     *
     * @param context
     * @param title
     * @param content
     * @param imageId
     * @param yes
     * @param no
     */
    public void create(Context context, final String title, String content, int imageId, String yes, String no) {
        ConfigManager.Instance().init(context);
        // A title never stored reads as the default false, meaning not shown; a non-Boolean stored
        // under the title would fail the cast.
        Boolean isCreated = (Boolean) ConfigManager.Instance().getValueFromConfigFile(title, false);
        if (!isCreated) {
            // 如果"不再提示"未选中.弹窗
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(content);
            // With no negative label only the positive button is added; every handler clears the
            // flag before passing the button id to onDialogClick.
            if (no != null) {
                builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigManager.Instance().setValue(title, false);
                        onDialogClick(dialog, which);
                    }
                });
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigManager.Instance().setValue(title, false);
                        onDialogClick(dialog, which);
                    }
                });
            } else {
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ConfigManager.Instance().setValue(title, false);
                        onDialogClick(dialog, which);
                    }
                });
            }
            // Back or an outside touch answers nothing, so the prompt may come again.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    ConfigManager.Instance().setValue(title, false);
                }
            });
            builder.create().show();
            // show() does not block, so from here until a click or cancel resets the flag, a
            // second call with the same title reads true and shows no duplicate.
            ConfigManager.Instance().setValue(title, true);
        }
    }

    /**
     * 由于点击某个网络应用需要弹窗来确定选择
     *
     * @param context
     * @param title
     * @param content
     * @param imageId
     * @param yes
     * @param no
     */
    //adapter为了设置弹窗的时候移动launcher menu界面移动无法拖动图标

    public void createClickNetAppDialog(Context context, final String title, String content, int imageId, String yes, String no,
                                        final BaseGridAdapter adapter) {
        ConfigManager.Instance().init(context);
        Boolean isCreated = (Boolean) ConfigManager.Instance().getValueFromConfigFile(title, false);
        if (!isCreated) {
            // 如果"不再提示"未选中.弹窗
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setMessage(content);
                // Here the negative button forwards without touching the flag, and the positive
                // one only closes the dialog.
                builder.setNegativeButton(no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                            onDialogClick(dialog, which);
                    }
                });
                builder.setPositiveButton(yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确定按钮只关闭弹窗
                    }
                });
            Dialog dialog = builder.create();
            // With back and outside touches disabled, the buttons are the way out, and each one
            // dismisses the dialog and so runs the listener below.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Re-enables dragging in the adapter whichever button closed the dialog.
                    adapter.canItemMove = true;
                }
            });
            dialog.show();
            // Nothing in this method resets the flag, so this title stays suppressed until other
            // code sets it to false.
            ConfigManager.Instance().setValue(title, true);
        }
    }
}
