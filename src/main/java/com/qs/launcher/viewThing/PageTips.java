/*
 * Row of page-indicator dots for the launcher. SetPage keeps the number of dot views equal to the
 * total page count and moves the highlight to the current page. Dots are inflated with the
 * Launcher's inflater, so the view needs a Launcher context. The dot container must be available,
 * either found by id or set through SetLinearGroup, before SetPage is called.
 */
package com.qs.launcher.viewThing;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.qs.launcher.Launcher;
import com.qs.launcher.R;

public class PageTips extends RelativeLayout {
	/**
	 * -1 means no page has been set yet, so the first SetPage passes no old index to reset.
	 */
	public int m_nCurrentPage = -1;
	private int m_nTotalPage = -1;

	private LinearLayout m_linerTipGroup = null;

	public PageTips(Context context) {
		super(context);
		m_Launcher = (Launcher)context;
		SetUpView();
	}

	public PageTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_Launcher = (Launcher)context;
		SetUpView();
	}

	public PageTips(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_Launcher = (Launcher)context;
		SetUpView();
	}

	public void SetUpView() {
		if (null == m_linerTipGroup) {
			m_linerTipGroup = (LinearLayout) findViewById(R.id.page_index_group);
		}
	}

	public LinearLayout GetLinearGroup() {
		return m_linerTipGroup;
	}

	public void SetLinearGroup(LinearLayout theLinear) {
		m_linerTipGroup = theLinear;
	}

	public int GetCurrentPage() {
		return m_nCurrentPage;
	}

	public int GetTotalPage() {
		return m_nTotalPage;
	}

	public void SetTotalPage(int nTotalPage, int nCurrentPage) {
		m_linerTipGroup.getChildCount();
		// An empty container gets every dot at once, with focus_tip at the current page. Otherwise
		// dots are only trimmed or added as unfocused ones, and SetCurrentPage handles the
		// highlight.
		if (0 == m_linerTipGroup.getChildCount()) {
			for (int i = 0; i < nTotalPage; i++) {
				if (i == nCurrentPage) {
					ImageView imageFocus = (ImageView) m_Launcher.GetInflater()
							.inflate(R.layout.focus_tip, m_linerTipGroup, false);
					m_linerTipGroup.addView(imageFocus);
				} else {
					ImageView imageUnFocus = (ImageView) m_Launcher
							.GetInflater().inflate(R.layout.unfocus_tip,
									m_linerTipGroup, false);
					m_linerTipGroup.addView(imageUnFocus);
				}
			}
		} else {
			if (nTotalPage < m_linerTipGroup.getChildCount()) {
				for (int n = m_linerTipGroup.getChildCount() - 1; n > nTotalPage - 1; n--) {
					// Removing at index nTotalPage again and again drops the extra dots at the
					// end. With 5 dots and nTotalPage 3, n takes the values 4 and 3, index 3 is
					// removed twice, and dots 0 to 2 remain.
					m_linerTipGroup.removeViewAt(nTotalPage);
				}
			} else if (nTotalPage > m_linerTipGroup.getChildCount()) {
				int nCount = m_linerTipGroup.getChildCount();
				for (int i = nCount; i < nTotalPage; i++) {
					ImageView imageUnFocus = (ImageView) m_Launcher
							.GetInflater().inflate(R.layout.unfocus_tip,
									m_linerTipGroup, false);
					m_linerTipGroup.addView(imageUnFocus);
				}
			}
		}
	}

	public void SetCurrentPage(int nCurrentPage, int nOldFocusIndex) {
		if (nOldFocusIndex != -1) {
			ImageView theView = (ImageView) m_linerTipGroup
					.getChildAt(nOldFocusIndex);
			if (null != theView) {
				theView.setImageResource(R.drawable.other_page);
			}
		}

		// The new page is highlighted only if a dot exists for it.
		if (nCurrentPage < m_linerTipGroup.getChildCount()) {
			((ImageView) m_linerTipGroup.getChildAt(nCurrentPage))
					.setImageResource(R.drawable.current_page);
		}
	}

	public void SetPage(int nCurrentPage, int nTotalPage) {
		// A total of -1 leaves the dots as they are. The highlight moves only when the page
		// differs from the stored one, so repeating the same page does nothing.
		if (nTotalPage != -1) {
			SetTotalPage(nTotalPage, nCurrentPage);
			m_nTotalPage = nTotalPage;
		}

		if (m_nCurrentPage != nCurrentPage) {
			SetCurrentPage(nCurrentPage, m_nCurrentPage);
			m_nCurrentPage = nCurrentPage;
		}
	}
	public Launcher m_Launcher;
}
