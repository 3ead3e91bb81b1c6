package com.netease.npsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * Device facts for the statistics and device info. What the device does not let the app read
 * (IMSI, per-slot ids) is null or 0.
 */
public class AndroidUtils {
    /**
     * The same tag as LogHelper, so both show up under one log filter.
     */
    private static final String TAG = "NPSDK";

    public static Context getApplicationContext() {
        return IUtils.getContext();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static int getSimState(int slot) {
        try {
            // A SecurityException or other runtime failure reads as SIM_STATE_UNKNOWN rather than
            // throwing.
            return telephony().getSimState(slot);
        } catch (RuntimeException e) {
            return TelephonyManager.SIM_STATE_UNKNOWN;
        }
    }

    @SuppressLint("MissingPermission")
    public static String getIMSI(int slot) {
        try {
            // Only slot 0 is asked; any other slot gives null.
            return slot == 0 ? telephony().getSubscriberId() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getPLMN(int slot) {
        try {
            return slot == 0 ? telephony().getSimOperator() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressLint("MissingPermission")
    public static String getDeviceId(int slot) {
        try {
            // A SecurityException without the phone permission ends as null.
            return telephony().getImei(slot);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** This install's device id as a number, for the statistics rows. */
    public static long getDeviceId() {
        // The mask turns the signed hash into 0 to 2^32-1. For example, hash -2 becomes
        // 4294967294.
        return GetDeviceId.getDeviceId().hashCode() & 0xffffffffL;
    }

    @SuppressWarnings("deprecation")
    public static int getVersion(Context context) {
        try {
            // versionCode is the 32-bit code; 0 when the package can't be found.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** The active network's type (ConnectivityManager.TYPE_*), or -1 when offline. */
    @SuppressWarnings("deprecation")
    public static int getNetWorkType() {
        try {
            ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A null service is caught below as a RuntimeException and also gives -1.
            return info == null ? -1 : info.getType();
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** Switching mobile data needs a system permission that an app never has; nothing changes. */
    public static void setMobileDataEnabled(boolean enabled) {
        Log.w(TAG, "mobile data can't be switched by the app");
    }

    public static void log(String msg) {
        // String.valueOf turns null into "null", so a null message still logs.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(Throwable e) {
        Log.w(TAG, e);
    }
}
