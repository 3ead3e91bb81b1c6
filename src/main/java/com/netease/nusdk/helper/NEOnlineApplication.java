/*
 * Application base class that passes itself to NPSDKHelper.initApplication right after the
 * MultiDex application's own onCreate has run.
 */
package com.netease.nusdk.helper;

import android.support.multidex.MultiDexApplication;

import com.netease.npsdk.helper.NPSDKHelper;

public class NEOnlineApplication extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        NPSDKHelper.initApplication(this);
    }
}
