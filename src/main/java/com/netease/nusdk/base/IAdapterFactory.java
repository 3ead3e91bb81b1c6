package com.netease.nusdk.base;

import android.app.Activity;

import com.netease.nusdk.helper.NEOnlineLoginListener;

/**
 * A channel: its lifecycle stub, extension, charger and user manager. Its login, logout and
 * setUserListener hand on to the user manager.
 */
public interface IAdapterFactory {
    /**
     * The stub factory returns the same instance on every call.
     */
    IActivityStub activityStub();

    IExtend extend();

    ICharger charger();

    IUserManager userManager();

    /**
     * These defaults call userManager() each time, so overriding it changes login, logout and
     * setUserListener together.
     */
    default void setUserListener(Activity activity, NEOnlineLoginListener listener) {
        userManager().setUserListener(activity, listener);
    }

    default void login(Activity activity, Object customParams) {
        userManager().login(activity, customParams);
    }

    default void logout(Activity activity, Object customParams) {
        userManager().logout(activity, customParams);
    }
}
