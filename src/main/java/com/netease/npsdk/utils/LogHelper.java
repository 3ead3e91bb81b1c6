package com.netease.npsdk.utils;

import android.util.Log;

public class LogHelper {
    private static final String TAG = "NPSDK";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
