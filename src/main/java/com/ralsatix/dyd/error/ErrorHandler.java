/*
 * Catches any exception no thread handles. init stores a Context and makes the singleton the
 * default handler, so init must run before a crash because uncaughtException uses mContext. On a
 * crash the error is reported and logged. The initial activity is relaunched in a new, cleared
 * task, but only if the last saved restart time is over 10000 ms old. The handler then stamps the
 * time and ends the process.
 */
package com.ralsatix.dyd.error;

import android.content.Context;
import android.content.Intent;

import com.ralsatix.dyd.DydApplication;
import com.ralsatix.dyd.manager.IntentManager;
import com.ralsatix.dyd.util.PreferenceUtil;
import com.ralsatix.dyd.util.StatisticsUtil;
import com.ralsatix.dyd.util.XXLog;

public class ErrorHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = ErrorHandler.class.getSimpleName();

	private static ErrorHandler INSTANCE = new ErrorHandler();
	private Context mContext;

	private ErrorHandler(){}

	public static ErrorHandler getInstance(){
		return INSTANCE;
	}

	public void init(Context ctx) {
		mContext = ctx;
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		//上传统计
		StatisticsUtil.reportError(mContext, ex);

		// restart only if the last crash restart was more than 10 seconds ago
		if (System.currentTimeMillis() > (PreferenceUtil.getLastResumeTime() + 10000)) {

			Intent intent = IntentManager.getInitActivityIntent(DydApplication.getDydApplicationContext());
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			XXLog.e(TAG,"uncaughtException", ex);
			mContext.startActivity(intent);
		}
		// Stamped on both branches, so a crash 4 s after a relaunch skips its own relaunch and
		// pushes the window forward again.
		PreferenceUtil.saveLastResumeTime();
		System.exit(-1);
	}
}
