/*
 * Stand-in for the Facebook SDK's login and Graph API, which can't be had here. Nothing reaches
 * Facebook: login opens a screen whose result a test gives (LoginManager.loginResult), with the
 * access token or the cancel.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.Collection;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    private static final String ACTION_LOGIN = "stand-in.facebook.LOGIN";
    private static final String EXTRA_TOKEN = "token";
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** For tests only: the login screen's result data, with this token or (null) an error. */
    public static Intent loginResult(AccessToken token) {
        return token == null ? new Intent() : new Intent().putExtra(EXTRA_TOKEN, token);
    }

    public void registerCallback(CallbackManager manager, final FacebookCallback<LoginResult> callback) {
        manager.setLoginCallback(new CallbackManager.ResultCallback() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data == null || !data.hasExtra(EXTRA_TOKEN)) {
                    callback.onError(new FacebookException("no access token"));
                } else {
                    AccessToken token = (AccessToken) data.getSerializableExtra(EXTRA_TOKEN);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    /**
     * The permissions are ignored here; the Facebook SDK asks the user for them.
     */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(ACTION_LOGIN), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
