/*
 * Callbacks for an address conversion: one at the start, one with a failure message, and one with
 * the resulting location.
 */
package com.ralsatix.dyd.manager.engine.listener;

import com.ralsatix.dyd.applicationclass.XXLocation;

public interface TencentAddConvertListener {
	public void onAddConvertStart();

	public void onAddConvertFail(String msg);

	public void onAddConvertSuccess(XXLocation xxLocation);
}
