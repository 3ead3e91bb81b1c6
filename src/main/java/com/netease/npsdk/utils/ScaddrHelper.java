package com.netease.npsdk.utils;

import android.content.Context;

public class ScaddrHelper {
    /** The SIM's SMS service-centre address, which apps can't read on current Android: "". */
    public static String getScaddr(Context context, int slot) {
        // The same empty result comes back for every slot.
        return "";
    }
}
