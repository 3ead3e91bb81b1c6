package com.netease.npsdk.pay.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.netease.npsdk.utils.IUtils;

/**
 * WeChat's settings for login and pay: the manifest's meta-data WX_APP_ID, WX_APP_SECRET,
 * WX_MCH_ID, WX_API_KEY and WX_NOTIFY_URL ("" when absent), read at npsdk's start.
 */
public class WXfg {
    public static String APPID = setting("WX_APP_ID");
    public static String APP_SECRET = setting("WX_APP_SECRET");
    public static String MCHID = setting("WX_MCH_ID");
    public static String APIKEY = setting("WX_API_KEY");
    public static String NOTIFY_URL = setting("WX_NOTIFY_URL");

    private static String setting(String key) {
        Context context = IUtils.getContext();
        try {
            Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? "" : String.valueOf(meta.get(key) == null ? "" : meta.get(key));
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }
}
