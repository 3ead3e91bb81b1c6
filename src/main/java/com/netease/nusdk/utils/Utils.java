package com.netease.nusdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.tasks.OnlineUserStore;

import java.security.MessageDigest;
import java.security.SecureRandom;

/**
 * The SDK's context, ids and device facts. The app id and channel id are the manifest's
 * meta-data NUSDK_APP_ID and NUSDK_CHANNEL_ID ("" when absent).
 */
public final class Utils {
    /**
     * Before setApplicationContext, getIMEI and getIMSI give null and getSingInfo gives "",
     * because their catches take the NullPointerException.
     */
    private static Context applicationContext;
    private static Handler mainHandler;
    private static final SecureRandom RANDOM = new SecureRandom();

    private Utils() {
    }

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /** The manifest's meta-data value of key as text (a number too), or "" when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.get keeps the stored type, so a numeric meta-data value comes back as a
            // number. String.valueOf turns it into text.
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppId(Context context) {
        return getMetaData(context, "NUSDK_APP_ID");
    }

    public static String getChannelId(Context context) {
        return getMetaData(context, "NUSDK_CHANNEL_ID");
    }

    /**
     * Synchronized so that two threads cannot each create a handler.
     */
    public static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static int getRandom() {
        return RANDOM.nextInt();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) applicationContext.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /** Null where the device does not let the app read it. */
    public static String getIMEI() {
        try {
            return telephony().getImei();
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static String getIMSI() {
        try {
            return telephony().getSubscriberId();
        } catch (RuntimeException e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    public static String getHDSN() {
        return Build.SERIAL;
    }

    /** The MD5 of the app's first signing certificate in hex, or "" without one. */
    @SuppressWarnings("deprecation")
    public static String getSingInfo() {
        try {
            PackageInfo info = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info.signatures == null || info.signatures.length == 0) {
                return "";
            }
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // %02x keeps leading zeros, so the 16-byte digest is always 32 hex characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The frame header's user field: the logged-in user's hex channel user id, or 0. */
    public static long getUserInfo() {
        NEOnlineUser user = OnlineUserStore.getInstance().user;
        try {
            // Ids up to ffffffffffffffff are accepted and come back as negative longs. A null,
            // empty or non-hex id gives 0.
            return user == null ? 0 : Long.parseUnsignedLong(user.getChannelUserId(), 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
