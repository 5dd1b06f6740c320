/*
 * Declares two setters for attaching an empty view, a public one and an internal one.
 */
package com.qs.launcher.pulltorefresh;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public void setEmptyView(View emptyView);

	public void setEmptyViewInternal(View emptyView);

}
