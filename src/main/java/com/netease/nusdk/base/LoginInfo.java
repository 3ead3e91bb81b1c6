package com.netease.nusdk.base;

/** Who logged in, as the login notice reports it. */
public class LoginInfo {
    /**
     * The fields are public and not final, so holders may change them after construction.
     */
    public String app_id;
    public String sdk_id;
    public String sdk_user_id;

    public LoginInfo(String app_id, String sdk_id, String sdk_user_id) {
        this.app_id = app_id;
        this.sdk_id = sdk_id;
        this.sdk_user_id = sdk_user_id;
    }
}
