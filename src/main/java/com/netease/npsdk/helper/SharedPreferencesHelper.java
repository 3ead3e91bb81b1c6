/*
 * Every caller shares one private preferences file, npsdk_settings, whatever context it passes.
 */
package com.netease.npsdk.helper;

import android.content.Context;
import android.content.SharedPreferences;

/** npsdk's own settings on the device. */
public class SharedPreferencesHelper {
    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences("npsdk_settings", Context.MODE_PRIVATE);
    }
}
