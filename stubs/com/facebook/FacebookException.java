/*
 * Stand-in for the Facebook SDK's login and Graph API, which can't be had here. Nothing reaches
 * Facebook: login opens a screen whose result a test gives (LoginManager.loginResult), with the
 * access token or the cancel.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
