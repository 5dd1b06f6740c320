/*
 * Model of a folder on the desktop: its shortcuts in display order, its title, a list of icon
 * bitmaps and a show-new flag. Every change to the shortcuts goes through a method that first
 * edits the list, then calls onAdd or onRemove on each listener, then onItemsChanged. setTitle
 * notifies onTitleChanged, while SetFolderTitle changes the title silently.
 */
package com.qs.launcher;

import android.content.ContentValues;
import android.graphics.Bitmap;

import java.util.ArrayList;

public class FolderInfo extends ItemInfo {
    private boolean m_isShowNew = false;
    String m_strPackageName = null;
    /**
     * Index 0 is the front: add and AddAtZero insert there, and AddAtEnd appends.
     */
    ArrayList<ShortcutInfo> m_listShortCuts = new ArrayList<ShortcutInfo>();
    CharSequence m_strFolderTitle;
    ArrayList<FolderListener> m_listListeners = new ArrayList<FolderListener>();

    boolean opened;
    ArrayList<FolderIconItem> m_listFolderIconBitmap = new ArrayList<FolderIconItem>();
    public class FolderIconItem {
        String m_strPackageName;
        Bitmap m_bitFolderItem;
        public String GetPackageName() {
            return m_strPackageName;
        }
    }

    FolderInfo() {
        // Fixed item type for every folder built here.
        m_nItemType = 2;
    }

    public ArrayList<FolderIconItem> GetFolderIconItemList() {
        return m_listFolderIconBitmap;
    }

    public void SetIsShowNew(boolean isShowNew) {
        m_isShowNew = isShowNew;
    }

    public boolean GetIsShowNew() {
        return m_isShowNew;
    }

    public String GetPackagheName() {
        return m_strPackageName;
    }

    public void SetFolderTitle(String strFolderName) {
        m_strFolderTitle = strFolderName;
    }

    /**
     * Inserts at the front before notifying, so listeners already see the new order.
     */
    public void add(ShortcutInfo item) {
        m_listShortCuts.add(0, item);
        for (int i = 0; i < m_listListeners.size(); i++) {
            m_listListeners.get(i).onAdd(item);
        }
        itemsChanged();

    }

    public void AddAtEnd(ShortcutInfo item) {
        m_listShortCuts.add(item);
        for (int i = 0; i < m_listListeners.size(); i++) {
            m_listListeners.get(i).onAdd(item);
        }
        itemsChanged();
    }

    /**
     * Example: [a, b, c] becomes [d, b, c], while [a, b] becomes [d, a, b].
     */
    public void AddAtZero(ShortcutInfo item) {
        // With three or more items the first one is replaced. With fewer the item is put first.
        if (m_listShortCuts.size() >= 3) {
            //替换第一个，
            m_listShortCuts.remove(0);
        }
        m_listShortCuts.add(0, item);
        for (int i = 0; i < m_listListeners.size(); i++) {
            m_listListeners.get(i).onAdd(item);
        }
        itemsChanged();
    }

    public ArrayList<ShortcutInfo> GetShortcutInfoList() {
        return m_listShortCuts;
    }

    public void remove(ShortcutInfo item) {
        // Removes the first equal entry; listeners are notified even when the item was absent.
        m_listShortCuts.remove(item);
        for (int i = 0; i < m_listListeners.size(); i++) {
            m_listListeners.get(i).onRemove(item);
        }
        itemsChanged();
    }

    public void setTitle(CharSequence title) {
        m_strFolderTitle = title;
        for (int i = 0; i < m_listListeners.size(); i++) {
            m_listListeners.get(i).onTitleChanged(title);
        }
    }

    @Override
    void onAddToDatabase(ContentValues values) {
        super.onAddToDatabase(values);
        // The title must be non-null when the folder is saved, or toString throws.
        values.put("title", m_strFolderTitle.toString());
    }


    void addListener(FolderListener listener) {
        m_listListeners.add(listener);
    }

    void removeListener(FolderListener listener) {
        // Removes only the first occurrence of a listener added more than once.
        if (m_listListeners.contains(listener)) {
            m_listListeners.remove(listener);
        }
    }

    public void itemsChanged() {
        for (int i = 0; i < m_listListeners.size(); i++) {
            m_listListeners.get(i).onItemsChanged();
        }
    }

    /**
     * Called when the content is no longer needed.
     */
    @Override
    void unbind() {
        super.unbind();
        // After unbind, later changes reach no listener.
        m_listListeners.clear();
    }

    interface FolderListener {
        public void onAdd(ShortcutInfo item);
        public void onRemove(ShortcutInfo item);
        public void onTitleChanged(CharSequence title);
        public void onItemsChanged();
    }
}
