/*
 * Callbacks that report the start of a code conversion, its failure message, or the resulting
 * code.
 */
package com.ralsatix.dyd.manager.engine.listener;

public interface ConvertAreaCodeListener {
	public void onConvertCodeStart();

	public void onConvertCodeFail(String msg);

	public void onConvertCodeSuccess(String code);
}
