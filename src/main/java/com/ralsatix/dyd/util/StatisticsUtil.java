/*
 * Forwards analytics calls to two SDKs: page, session and event tracking go to MobclickAgent,
 * crash capture and API monitoring go to StatService, and errors are reported to both. init turns
 * off automatic activity-duration tracking, so screen time is counted only through the
 * onPageStart/onPageEnd pairs here. Overloads taking an int resId look up a string resource and
 * use its text as the page name or event id.
 */
package com.ralsatix.dyd.util;

import android.content.Context;

import com.tencent.stat.StatAppMonitor;
import com.tencent.stat.StatConfig;
import com.tencent.stat.StatReportStrategy;
import com.tencent.stat.StatService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Map;

public class StatisticsUtil {

  private static final String TAG = StatisticsUtil.class.getSimpleName();

  public static void init(Context context) {
    UMGameAgent.init(context);
    // With automatic activity tracking off, page durations come only from the explicit page start
    // and end calls in this class.
    MobclickAgent.openActivityDurationTrack(false);
    MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_NORMAL);
  }

  /**
   * Unlike onPageStart(Context, String), this reports only the page name and does not call
   * onResume; onResumeForFragment supplies that half separately.
   */
  public static void onPageStartForFragment(String activityName) {
    MobclickAgent.onPageStart(activityName);
  }

  public static void onResumeForFragment(Context context) {
    MobclickAgent.onResume(context);
  }

  /**
   * Starts the page and resumes the session together; callers end it with onPageEnd using the same
   * name so the two calls pair up.
   */
  public static void onPageStart(Context context, String activityName) {
    MobclickAgent.onPageStart(activityName);
    MobclickAgent.onResume(context);
  }

  /**
   * getString throws Resources.NotFoundException if resId is not a string resource.
   */
  public static void onPageStart(Context context, int resId) {
    MobclickAgent.onPageStart(context.getResources().getString(resId));
    MobclickAgent.onResume(context);
  }

  public static void onPageView() {
  }

  public static void onPageEndForFragment(String activityName) {
    MobclickAgent.onPageEnd(activityName);
  }

  public static void onPauseForFragment(Context context) {
    MobclickAgent.onPause(context);
  }

  /**
   * Mirror of onPageStart: the page end is reported first, then the session pause.
   */
  public static void onPageEnd(Context context, String activityName) {
    MobclickAgent.onPageEnd(activityName);
    MobclickAgent.onPause(context);
  }

  public static void onPageEnd(Context context, int resId) {
    MobclickAgent.onPageEnd(context.getResources().getString(resId));
    MobclickAgent.onPause(context);
  }

  public static void onStartSession(Context context) {
  }

  public static void onEndSession(Context context) {
  }

  public static void onEvent(Context context, String eventID) {
    MobclickAgent.onEvent(context, eventID);
  }

  public static void onEvent(int resId) {
  }

  public static void onEvent(Context context, int resId) {
    // The event id is the text of the string resource, not the number resId.
    MobclickAgent.onEvent(context, context.getResources().getString(resId));
  }

  public static void onEvent(Context context, int resId, Map<String, String> map) {
    MobclickAgent.onEvent(context, context.getResources().getString(resId), map);
  }

  /**
   * value is the numeric measure attached to the event, and m holds its attributes.
   */
  public static void onEventValue(Context context, String eventId, Map<String, String> m, int value) {
    MobclickAgent.onEventValue(context, eventId, m, value);
  }

  public static void onEventValue(Context context, int resId, Map<String, String> m, int value) {
    MobclickAgent.onEventValue(context, context.getResources().getString(resId), m, value);
  }

  /**
   * Turns on Java and native crash capture and sets a send period of 24 * 60 = 1440 minutes; debug
   * mode enables debug output and sends each report at once, while release mode batches them by
   * that period.
   */
  public static void startService(Context context, boolean isDebug) {
    StatConfig.setAutoExceptionCaught(true);
    StatConfig.initNativeCrashReport(context, null);
    StatConfig.setSendPeriodMinutes(24 * 60);
    if (isDebug) {
      StatConfig.setDebugEnable(true);
      StatConfig.setStatSendStrategy(StatReportStrategy.INSTANT);
    } else {
      StatConfig.setStatSendStrategy(StatReportStrategy.PERIOD);
    }
  }

  public static void reportError(Context context, String error) {
    MobclickAgent.reportError(context, error);
    // The same error text goes to both SDKs.
    StatService.reportError(context, error);
  }

  public static void reportError(Context context, Throwable exception) {
    MobclickAgent.reportError(context, exception);
    StatService.reportException(context, exception);
  }

  /**
   * Copies the ApiMonitor's interface name, duration, status code and request and response sizes
   * into a StatAppMonitor. The result type is remapped: 1 becomes 0, 0 becomes 2, and any other
   * value, such as -1, becomes 1.
   */
  public static void reportAppMonitorStat(Context context, ApiMonitor monitor) {
    StatAppMonitor statMonitor = new StatAppMonitor(monitor.getInterfaceName());
    statMonitor.setMillisecondsConsume(monitor.getDuration());
    statMonitor.setReturnCode(monitor.getStatusCode());
    statMonitor.setReqSize(monitor.getReqSize());
    statMonitor.setRespSize(monitor.getRespSize());
    // map the monitor's result type onto the stat service's result type
    if (monitor.getResultType() == 1) {
      statMonitor.setResultType(0);
    } else if (monitor.getResultType() == 0) {
      statMonitor.setResultType(2);
    } else {
      statMonitor.setResultType(1);
    }
    StatService.reportAppMonitorStat(context, statMonitor);
  }
}
