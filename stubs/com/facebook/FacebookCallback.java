/*
 * Stand-in for the Facebook SDK's login and Graph API, which can't be had here. Nothing reaches
 * Facebook: login opens a screen whose result a test gives (LoginManager.loginResult), with the
 * access token or the cancel.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
