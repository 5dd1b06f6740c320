package com.qs.launcher;

import android.content.ContentValues;

/**
 * 桌面项目的基类（文件夹、快捷方式、拖动项）
 */
public class ItemInfo {

    /**
     * 项目类型：1 为拖动中的应用，2 为文件夹
     */
    public int m_nItemType = 0;

    public ItemInfo() {
    }

    /**
     * 写入项目的数据库字段
     */
    void onAddToDatabase(ContentValues values) {
        values.put("itemType", m_nItemType);
    }

    /**
     * 不再需要时释放项目持有的内容
     */
    void unbind() {
    }
}
