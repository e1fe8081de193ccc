package com.ralsatix.dyd.views.viewflow;

import android.view.View;

/**
 * A ViewSwitchListener receives a callback from a ViewFlow component
 * anytime the current view has switched.
 * It can be utilized for implementing paged-scrolling indicators. 
 */
public interface ViewSwitchListener {

	/**
	 * 
	 * @param view Current view of flow
	 * @param position Position of the current view of flow
	 */
	void onSwitched(View view, int position);
}
