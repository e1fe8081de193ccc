/*
 * Two entry points for attaching an empty view: a public setter and an internal one.
 */
package com.ralsatix.dyd.views.pulltorefresh.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	void setEmptyViewInternal(View emptyView);

	void setEmptyView(View emptyView);
}
