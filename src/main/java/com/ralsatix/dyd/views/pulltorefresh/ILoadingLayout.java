/*
 * Setters a loading layout exposes so callers can change its pull, refreshing and release labels,
 * its last-updated label, its loading drawable and the typeface of its text.
 */
package com.ralsatix.dyd.views.pulltorefresh;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

	public void setPullLabel(CharSequence pullLabel);

	public void setRefreshingLabel(CharSequence refreshingLabel);

	public void setReleaseLabel(CharSequence releaseLabel);

	public void setLoadingDrawable(Drawable drawable);

	public void setLastUpdatedLabel(CharSequence label);

	void setTextTypeface(Typeface tf);
}
