/*
 * One static check over the system's running-services list.
 */
package com.zenvetia.blemanager;

import android.app.ActivityManager;
import android.content.Context;

public class BleUtility {

    /**
     * Whether a service of the given class name runs in this app.
     */
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Without an ActivityManager, the service counts as not running.
        if (am == null) {
            return false;
        }
        // Matches on the fully qualified class name, so callers pass the service class's
        // getName(), not its simple name.
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(className)) {
                return true;
            }
        }
        return false;
    }
}
