/*
 * Static readings of the device, taken afresh on each call with nothing cached; those needing a
 * Context get it from IUtils.getContext every time.
 */
package com.netease.npsdk.base;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.netease.npsdk.utils.IUtils;

/** Facts about this device for the device info chunk; what apps can't read is "". */
public class DeviceInfo {
    private static Context context() {
        return IUtils.getContext();
    }

    public static String getPackageName() {
        return context().getPackageName();
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI() {
        try {
            // A missing READ_PHONE_STATE grant throws SecurityException, a RuntimeException, so it
            // ends here as ""; the lint warning above is silenced for that reason.
            return ((TelephonyManager) context().getSystemService(Context.TELEPHONY_SERVICE)).getImei();
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** Android gives apps no hardware address: "". */
    public static String getMacAddress() {
        return "";
    }

    public static String getModel() {
        return Build.MODEL;
    }

    private static DisplayMetrics metrics() {
        return context().getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Total memory in bytes. */
    public static long getMemory() {
        // getMemoryInfo fills this holder in place; totalMem is then the device's total RAM in
        // bytes as the system reports it.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info.totalMem;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static int getAndroidVersion() {
        // The API level as an int (for example 29), not the release name.
        return Build.VERSION.SDK_INT;
    }
}
