package com.netease.npsdk.base;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.netease.npsdk.utils.IUtils;

/**
 * Which servers and web pages npsdk uses: the manifest's meta-data NPSDK_SERVER_ENV and
 * NPSDK_WEB_ENV (FORMAL, QA or DEV); FORMAL when absent.
 */
public class NPEnvironment {
    public enum ServerEnv { FORMAL, QA, DEV }

    public enum WebEnv { FORMAL, QA, DEV }

    private static final NPEnvironment INSTANCE = new NPEnvironment();

    public static NPEnvironment getInstance() {
        return INSTANCE;
    }

    private static String choice(String key) {
        try {
            ApplicationInfo info = IUtils.getContext().getPackageManager()
                    .getApplicationInfo(IUtils.getContext().getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? "FORMAL" : info.metaData.getString(key, "FORMAL");
        } catch (PackageManager.NameNotFoundException e) {
            return "FORMAL";
        }
    }

    public ServerEnv getServerEnv() {
        return ServerEnv.valueOf(choice("NPSDK_SERVER_ENV"));
    }

    public WebEnv getWebEnv() {
        return WebEnv.valueOf(choice("NPSDK_WEB_ENV"));
    }
}
