/*
 * An ItemInfo that adds nothing beyond a no-argument constructor.
 */
package com.qs.launcher;

/**
 * 文件夹中的快捷方式项目
 */
public class ShortcutInfo extends ItemInfo {

    public ShortcutInfo() {
    }
}
