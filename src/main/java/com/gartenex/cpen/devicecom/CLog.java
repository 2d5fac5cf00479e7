/*
 * Wraps android.util.Log so that a constant flag switches verbose, debug and info messages off,
 * while errors are always logged.
 */
package com.gartenex.cpen.devicecom;

import android.util.Log;

public class CLog {
    /**
     * While this is false, LogV, LogD and LogI do nothing; LogE ignores it.
     */
    private static final boolean ENABLE_LOG = false;

    public static void LogV(String TAG, String msg) {
        if(ENABLE_LOG) {
            Log.v(TAG, msg);
        }
    }
    public static void LogD(String TAG, String msg) {
        if(ENABLE_LOG) {
            Log.d(TAG, msg);
        }
    }
    public static void LogI(String TAG, String msg) {
        if(ENABLE_LOG) {
            Log.i(TAG, msg);
        }
    }
    public static void LogE(String TAG, String msg) {
        Log.e(TAG, msg);
    }

}
