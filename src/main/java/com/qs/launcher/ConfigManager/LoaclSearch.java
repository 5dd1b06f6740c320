/*
 * Fires the global search action aimed at the quicksearchbox SearchActivity by explicit class
 * name; if that activity is absent, startActivity throws ActivityNotFoundException, which is not
 * caught here.
 */
package com.qs.launcher.ConfigManager;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;

/**
 * 执行搜索主页中的本地搜索
 */
public class LoaclSearch{

	public static void startLocalSearch(Context context) {

        Intent mIntent = new Intent();
        mIntent.setAction(SearchManager.INTENT_ACTION_GLOBAL_SEARCH);
        mIntent.setClassName("com.android.quicksearchbox", "com.android.quicksearchbox.SearchActivity");
        context.startActivity(mIntent);
    }
}
