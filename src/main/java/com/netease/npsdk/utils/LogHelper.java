/*
 * Sends messages to Android's log under the tag NPSDK at debug or info level; a null message is
 * logged as "null".
 */
package com.netease.npsdk.utils;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "NPSDK";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        log(msg);
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    /**
     * tag only prefixes the message; the log tag stays NPSDK.
     */
    public static void i(String tag, String msg) {
        Log.i(TAG, tag + ": " + msg);
    }
}
