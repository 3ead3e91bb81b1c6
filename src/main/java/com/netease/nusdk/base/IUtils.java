/*
 * Static forwarders to the utils package, so callers in base reach byte-to-string conversion and
 * the main-thread handler through this one class.
 */
package com.netease.nusdk.base;

import android.os.Handler;

import com.netease.nusdk.utils.ConvertUtils;
import com.netease.nusdk.utils.Utils;

public class IUtils {
    public static String bytesToString(byte[] b) {
        return ConvertUtils.bytesToString(b);
    }

    public static Handler getMainHandler() {
        return Utils.getMainHandler();
    }
}
