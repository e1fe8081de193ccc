/*
 * Broadcast receiver that handles two actions. A package-added broadcast is only logged with its
 * data string. ACTION_REMOVE_SELF may open the system uninstall screen for this app. Nothing is
 * kept between broadcasts, so each call decides from the intent and the context's package name
 * alone.
 */
package com.ralsatix.dyd.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

public class InstallUninstallReceiver extends BroadcastReceiver {

    private static final String TAG = "InstallUninstallReceiver";
    /**
     * Custom action checked in onReceive, which reads the newer package's name from the
     * key_pkg_newer extra.
     */
    public static final String ACTION_REMOVE_SELF = "com.cytetor.consumer.upgradeutil.lib.ACTION_REMOVE_SELF";
    final IBinder[] binders = new IBinder[1];

    private static final String APP_ID = "com.brivevel.dyd.shz.activity";

    public InstallUninstallReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "InstallUninstallReceiver extends BroadcastReceiver");
        String pkg;
        // For a package-added broadcast the data string is a package: URI naming the installed
        // app, and it is logged unchanged.
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            String newPackage = intent.getDataString();
            pkg = newPackage;
            Log.d(TAG, String.format("Action install %s", pkg));
        } else if (intent.getAction().equals(ACTION_REMOVE_SELF)) {
        	String installedPkg = intent.getStringExtra("key_pkg_newer");

        	// The uninstall prompt appears only when the newer package reported is
        	// com.cytetor.personal and this build runs as APP_ID.
        	if("com.cytetor.personal".equals(installedPkg)) {
        	    if(APP_ID.equals(context.getPackageName())) {
        	        // The package: URI names this app itself, so ACTION_DELETE asks to uninstall
        	        // the running app.
        	        Uri packageURI = Uri.fromParts("package", context.getPackageName(), null);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    // NEW_TASK is needed because a receiver's context is not an Activity, and
                    // starting an activity from it without this flag fails.
                    uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(uninstallIntent);
        	    }
        	}
        }
    }
}
