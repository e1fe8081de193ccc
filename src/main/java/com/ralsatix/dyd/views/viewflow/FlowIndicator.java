package com.ralsatix.dyd.views.viewflow;

/**
 * Define an interface for custom indicators.
 */
public interface FlowIndicator extends ViewSwitchListener {
	/**
	 * Bind indicator to view flow.
	 */
	public void setViewFlow(ViewFlow view);
	
	/**
	 * Callback when view flow is scrolling. 
	 */
	public void onScrolled(int h, int v, int oldh, int oldv);

}
