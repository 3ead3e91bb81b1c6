package com.netease.npsdk.usercenter.info;

import android.content.Context;

import com.netease.npsdk.sh.tool.AccountUtil;

/** Keeps the logged-in user on the device for the next start (AccountUtil reads it back). */
public class AcessInfo {
    /** Saves UserInfo's login; with clear, forgets the saved one instead. */
    public static void savaUserLoginInfo(Context context, boolean clear) {
        // MODE_PRIVATE keeps the file readable only by this app.
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences(AccountUtil.PREFS, Context.MODE_PRIVATE).edit();
        if (clear) {
            // clear empties the whole preference file, not only the four keys below.
            editor.clear();
        } else {
            // uid is stored as decimal text.
            editor.putInt("loginType", UserInfo.getLoginType())
                    .putString("uid", String.valueOf(UserInfo.getUserId()))
                    .putString("account", UserInfo.getAccount())
                    .putString("token", UserInfo.getSessionId());
        }
        // apply returns before the disk write finishes.
        editor.apply();
    }
}
