/*
 * Stand-in for the Facebook SDK's login and Graph API, which can't be had here. Nothing reaches
 * Facebook: login opens a screen whose result a test gives (LoginManager.loginResult), with the
 * access token or the cancel.
 */
package com.facebook;

/** A Facebook login's token; the current one is kept after a login until logout. */
public class AccessToken implements java.io.Serializable {
    private static volatile AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String token, String applicationId, String userId) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Kept in memory only; the Facebook SDK also stores it.
     */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }
}
