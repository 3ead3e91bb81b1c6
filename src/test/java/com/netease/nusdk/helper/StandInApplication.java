package com.netease.nusdk.helper;

import java.io.IOException;
import java.io.UncheckedIOException;

import sdkserver.SdkServer;

/**
 * The host's application under Robolectric (robolectric.properties names it): the program's own
 * NEOnlineApplication, with the SDKs' server URLs then pointed at the stand-in server on
 * 127.0.0.1, as the host does; a test may point them at a server of its own.
 */
public class StandInApplication extends NEOnlineApplication {
    /**
     * Static, so every application instance created under Robolectric reuses one server instead of
     * starting another.
     */
    private static SdkServer server;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (server == null) {
                server = new SdkServer();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.install();
    }
}
