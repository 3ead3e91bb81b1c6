package com.netease.npsdk.pay.channel;

import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.utils.Utils;

/**
 * WeChat's settings for login and pay: the manifest's meta-data WX_APP_ID, WX_MCH_ID and
 * WX_NOTIFY_URL ("" when absent), read at npsdk's start. The app secret and the merchant key are
 * the server's alone.
 */
public class WXfg {
    /**
     * Read when the class is first used, so IUtils.init must have run by then. Later changes are
     * not seen.
     */
    public static String APPID = setting("WX_APP_ID");
    public static String MCHID = setting("WX_MCH_ID");
    public static String NOTIFY_URL = setting("WX_NOTIFY_URL");

    private static String setting(String key) {
        return Utils.getMetaData(IUtils.getContext(), key);
    }
}
