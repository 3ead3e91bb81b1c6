package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineLoginListener;

/** A channel's login: results go to the listener set here. */
public interface IUserManager {
    /**
     * Set this before login, since login results go only to this listener.
     */
    void setUserListener(Activity activity, NEOnlineLoginListener listener);

    void login(Activity activity, Object customParams);

    void logout(Activity activity, Object customParams);
}
