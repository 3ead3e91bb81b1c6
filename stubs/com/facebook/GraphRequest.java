/*
 * Stand-in for the Facebook SDK's login and Graph API, which can't be had here. Nothing reaches
 * Facebook: login opens a screen whose result a test gives (LoginManager.loginResult), with the
 * access token or the cancel.
 */
package com.facebook;

import android.os.Bundle;

/** A Graph API call; with no Graph API here, it completes with an error. */
public class GraphRequest {
    private final Callback callback;

    public GraphRequest(AccessToken token, String path, Bundle parameters, HttpMethod method, Callback callback) {
        this.callback = callback;
    }

    /**
     * Calls back synchronously here; the SDK runs asynchronously.
     */
    public void executeAsync() {
        callback.onCompleted(new GraphResponse(new FacebookException("the Graph API can't be reached")));
    }

    public interface Callback {
        void onCompleted(GraphResponse response);
    }
}
