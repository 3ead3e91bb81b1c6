/*
 * Stand-in for the Facebook SDK's login and Graph API, which can't be had here. Nothing reaches
 * Facebook: login opens a screen whose result a test gives (LoginManager.loginResult), with the
 * access token or the cancel.
 */
package com.facebook;

import android.content.Intent;

/** Hands the login screen's result to the callback registered for it. */
public class CallbackManager {
    public interface ResultCallback {
        void onResult(int resultCode, Intent data);
    }

    ResultCallback loginCallback;

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != com.facebook.login.LoginManager.REQUEST_CODE || loginCallback == null) {
            return false;
        }
        loginCallback.onResult(resultCode, data);
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** For the login manager: the callback its results go to. */
    public void setLoginCallback(ResultCallback callback) {
        loginCallback = callback;
    }
}
