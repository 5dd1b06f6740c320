package com.qs.launcher.AppMarket;

import android.content.Context;
import android.widget.GridView;

/**
 * 应用市场一级分类的一页网格（ScrollLayout 的一屏）
 */
public class MyGirdView extends GridView {

    public MyGirdView(Context context) {
        super(context);
    }
}
