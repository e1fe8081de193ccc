/*
 * Static logging front end that passes each level (i, d, w, e) with the same arguments to the base
 * library's XXLog. The Object-tag overloads use the simple class name of the tag object as the
 * tag, so passing this from a class named MainActivity logs under "MainActivity", and a null tag
 * object throws NullPointerException.
 */
package com.ralsatix.dyd.util;

public class XXLog {

  public static void i(String tag, String message) {
    com.cytetor.lib.base.logger.XXLog.i(tag, message);
  }

  public static void i(String tag, String message, Throwable throwable) {
    com.cytetor.lib.base.logger.XXLog.i(tag, message, throwable);
  }

  /**
   * A String argument picks the String overload at compile time; this one is chosen only for other
   * static types, where the tag becomes the object's class name.
   */
  public static void i(Object tag, String message) {
    i(tag.getClass().getSimpleName(), message);
  }

  public static void i(Object tag, String message, Throwable throwable) {
    i(tag.getClass().getSimpleName(), message, throwable);
  }

  public static void d(String tag, String message) {
    com.cytetor.lib.base.logger.XXLog.d(tag, message);
  }

  public static void d(String tag, String message, Throwable throwable) {
    com.cytetor.lib.base.logger.XXLog.d(tag, message, throwable);
  }

  public static void d(Object tag, String message) {
    // For an anonymous class getSimpleName returns an empty string, so such an object yields an
    // empty tag.
    d(tag.getClass().getSimpleName(), message);
  }

  public static void w(String tag, String message) {
    com.cytetor.lib.base.logger.XXLog.w(tag, message);
  }

  public static void w(String tag, String message, Throwable throwable) {
    com.cytetor.lib.base.logger.XXLog.w(tag, message, throwable);
  }

  public static void e(String tag, String message) {
    com.cytetor.lib.base.logger.XXLog.e(tag, message);
  }

  public static void e(String tag, String message, Throwable throwable) {
    com.cytetor.lib.base.logger.XXLog.e(tag, message, throwable);
  }

}
