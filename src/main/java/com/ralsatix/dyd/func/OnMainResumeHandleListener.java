/*
 * Reports whether the main screen's resume has already been handled.
 */
package com.ralsatix.dyd.func;

public interface OnMainResumeHandleListener {
    boolean getResumeHandled();
}
