/*
 * Callbacks for a POI search: one when it starts and one that delivers the list of found
 * locations.
 */
package com.ralsatix.dyd.manager.engine.listener;

import com.ralsatix.dyd.applicationclass.XXLocation;

import java.util.List;

public interface SearchPOIListener {
	public void onSearchPOIStart();

	public void onSearchPOISuccess(List<XXLocation> xxLocation);
}
