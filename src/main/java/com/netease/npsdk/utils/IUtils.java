package com.netease.npsdk.utils;

import android.content.Context;

import com.netease.nusdk.utils.Utils;

/**
 * npsdk's context and ids. The numeric game and channel ids of the payment layer are the
 * manifest's meta-data NPSDK_APP_ID and NPSDK_CHANNEL_ID (0 when absent); the channel id as text
 * is the SDK channel id.
 */
public class IUtils {
    /**
     * Null until init; transName throws before that.
     */
    private static Context context;
    /**
     * volatile, so a flag set on one thread is seen by reads on others.
     */
    private static volatile boolean loginFlag = false;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static Context getContext() {
        return context;
    }

    private static long numericMetaData(String key) {
        try {
            // Absent meta-data gives 0 as well, since parseLong of null throws
            // NumberFormatException.
            return Long.parseLong(Utils.getMetaData(context, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long getMiddleAppid() {
        return numericMetaData("NPSDK_APP_ID");
    }

    public static long getMiddleChannelId() {
        return numericMetaData("NPSDK_CHANNEL_ID");
    }

    public static String getChannelId() {
        return Utils.getChannelId(context);
    }

    /** Whether a user is logged in through npsdk now. */
    public static boolean getLoginFlag() {
        return loginFlag;
    }

    public static void setLoginFlag(boolean flag) {
        loginFlag = flag;
    }

    /** A name of this app's own, for its in-app broadcasts. */
    public static String transName(String name) {
        // For example, package com.example.game and name LOGIN give com.example.game.LOGIN.
        return context.getPackageName() + "." + name;
    }
}
