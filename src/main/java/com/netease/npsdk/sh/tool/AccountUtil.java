/*
 * Reads the last login from a private SharedPreferences file named npsdk_last_login. Each getter
 * opens the file again and returns a default when its key is absent: login type 0, uid "0", and an
 * empty account and token.
 */
package com.netease.npsdk.sh.tool;

import android.content.Context;
import android.content.SharedPreferences;

/** The last login saved on this device (written by AcessInfo), read back for the next start. */
public class AccountUtil {
    public static final String PREFS = "npsdk_last_login";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static int getLoginType(Context context) {
        return prefs(context).getInt("loginType", 0);
    }

    public static String getLoginUid(Context context) {
        // NPUserCenter.login treats this default "0" as meaning no saved login.
        return prefs(context).getString("uid", "0");
    }

    public static String getAccount(Context context) {
        return prefs(context).getString("account", "");
    }

    public static String getLoginToken(Context context) {
        return prefs(context).getString("token", "");
    }
}
