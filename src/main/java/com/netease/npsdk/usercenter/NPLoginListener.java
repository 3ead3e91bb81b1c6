package com.netease.npsdk.usercenter;

/** Hears how an npsdk login ended. */
public interface NPLoginListener {
    void loginSuccess(NPUserInfo userInfo);

    void loginFail(String msg);

    /**
     * The user closed the login screen, and NPUserCenter reports this as a failure.
     */
    void loginUiClose();
}
