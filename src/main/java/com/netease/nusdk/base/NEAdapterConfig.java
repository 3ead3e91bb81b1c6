package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.utils.LogLabels;
import com.netease.nusdk.utils.Utils;

/**
 * The adapter config that OnlineHelperImpl looks up by name: each static method gives the class
 * of one adapter. The channel's adapter factory is the manifest's meta-data NUSDK_ADAPTER_FACTORY,
 * or the simulated channel. No channel here has the optional adapters (pay extend, init
 * listener, expand, pay result expand), so they have no method and their lookups find nothing.
 */
public final class NEAdapterConfig {
    /**
     * Private: the class only offers static lookups.
     */
    private NEAdapterConfig() {
    }

    public static String adapterFactory() {
        Context context = Utils.getApplicationContext();
        // Without an application context the meta-data is not read. Both that case and an empty
        // value fall back to the default factory name.
        String name = context == null ? "" : Utils.getMetaData(context, "NUSDK_ADAPTER_FACTORY");
        return name.isEmpty() ? IUtils.bytesToString(LogLabels.DEFAULT_ADAPTER_FACTORY) : name;
    }
}
