package com.netease.npsdk.utils;

import android.provider.Settings;

public class GetDeviceId {
    /** A stable id of this device for this app: its Android id. */
    public static String getDeviceId() {
        String id = Settings.Secure.getString(IUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes empty, so callers such as the hash in AndroidUtils never see null.
        return id == null ? "" : id;
    }
}
