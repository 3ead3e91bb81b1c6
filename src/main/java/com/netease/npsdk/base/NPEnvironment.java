package com.netease.npsdk.base;

import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.utils.Utils;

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
        String value = Utils.getMetaData(IUtils.getContext(), key);
        // Utils.getMetaData gives "" for an absent key here, which becomes FORMAL.
        return value.isEmpty() ? "FORMAL" : value;
    }

    public ServerEnv getServerEnv() {
        // valueOf is case-sensitive and throws IllegalArgumentException for any other value, "qa"
        // included.
        return ServerEnv.valueOf(choice("NPSDK_SERVER_ENV"));
    }

    public WebEnv getWebEnv() {
        return WebEnv.valueOf(choice("NPSDK_WEB_ENV"));
    }
}
