package com.qs.launcher.AppMarket;

import android.graphics.Bitmap;

/**
 * 应用市场一级分类的一个显示元素：分类名称和分类图标
 */
public class ScreenItem {
    public String m_strName;
    public Bitmap m_theBitmap;
}
