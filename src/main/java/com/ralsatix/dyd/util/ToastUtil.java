/*
 * Forwards text or string-resource toasts to the base library's ToastUtil; the Context argument is
 * not passed on.
 */
package com.ralsatix.dyd.util;

import android.content.Context;

public class ToastUtil {

  public static void showMessage(Context context, String message) {
    com.cytetor.lib.base.utils.ToastUtil.showMessage(message);
  }

  public static void showMessage(Context context, int messageId) {
    com.cytetor.lib.base.utils.ToastUtil.showMessage(messageId);
  }
}
