/*
 * Keeps a map from page position to the object the pager's adapter made for that page, and finds a
 * page's view by asking the adapter which attached child matches that object. A lookup returns
 * null unless setObjectForPosition was called for that position first.
 */
package com.qs.launcher.viewThing;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * 带翻页效果的ViewPager；每个页面位置记住适配器生成的对象，以便找回页面的控件
 */
public class AnimationViewPager extends ViewPager {

	/**
	 * 翻页效果
	 */
	public enum TransitionEffect {
		Standard
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;
	private HashMap<Integer, Object> mObjs = new HashMap<Integer, Object>();

	public AnimationViewPager(Context context) {
		super(context);
	}

	public AnimationViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
	}

	/**
	 * 记录位置position上的页面对象
	 */
	public void setObjectForPosition(Object obj, int position) {
		mObjs.put(Integer.valueOf(position), obj);
	}

	/**
	 * 返回位置position上的页面控件，没有则返回null
	 */
	public View findViewFromObject(int position) {
		Object o = mObjs.get(Integer.valueOf(position));
		PagerAdapter adapter = getAdapter();
		if (o == null || adapter == null) {
			return null;
		}
		// Only children that are attached right now are scanned, so a page the pager has dropped
		// gives null even while its object is still recorded.
		for (int i = 0; i < getChildCount(); i++) {
			View v = getChildAt(i);
			if (adapter.isViewFromObject(v, o)) {
				return v;
			}
		}
		return null;
	}
}
