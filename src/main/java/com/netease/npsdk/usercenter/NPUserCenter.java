/*
 * Acts as the singleton that drives every npsdk login. login either resends a saved session or
 * shows the chooser fragment. Facebook and Google sign-ins turn their tokens into a third-party
 * login, and every path goes through send. send parses the reply, stores the user in UserInfo and
 * AcessInfo, and calls the shared loginListener. That listener closes the login screens, informs
 * statistics, push and billing, then forwards to the listener set by setUserListener, passing the
 * customParams of the last login call. Google sign-in works only if the game passes its activity
 * results to onActivityResult.
 */
package com.netease.npsdk.usercenter;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.pay.google.MyBillingImpl;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.push.PushUtils;
import com.netease.npsdk.sh.customview.BaseFragment;
import com.netease.npsdk.sh.login.NeThridLoginFragment;
import com.netease.npsdk.sh.tool.AccountUtil;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.statistics.DataAcquisitionUtils;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunk;
import com.netease.npsdk.usercenter.chunk.ThirdLoginChunkParser;
import com.netease.npsdk.usercenter.info.AcessInfo;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.npsdk.utils.IUtils;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.INEOnlineUserHoloder;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.helper.NEOnlineLoginListener;
import com.netease.nusdk.usercenter.ResourceUtils;

import java.util.Collections;

/**
 * npsdk's login, as the npsdk channel's user manager. A saved login signs in again at once (the
 * server checks its session); otherwise the login chooser shows. Each way to log in ends in
 * NPLoginListener, which hands the user, or the failure, to nusdk's login listener and so to the
 * game; a login also reaches the statistics.
 */
public class NPUserCenter implements IUserManager {
    /**
     * The request code for Google's sign-in activity. onActivityResult uses it to tell Google's
     * result from every other result, which goes to Facebook.
     */
    public static final int RC_GOOGLE_SIGN_IN = 0x4E50;
    private static final NPUserCenter INSTANCE = new NPUserCenter();

    /**
     * Set by setUserListener. While it is null, successes and failures reach nobody outside this
     * class.
     */
    private NEOnlineLoginListener sdkListener;
    private Object customParams;
    private Activity loginActivity;
    /**
     * Facebook's callback manager. It is fed by onActivityResult, and loginWithFacebook registers
     * its callback on it.
     */
    private final CallbackManager facebookCallbacks = CallbackManager.Factory.create();

    private final NPLoginListener loginListener = new NPLoginListener() {
        @Override
        public void loginSuccess(NPUserInfo info) {
            // loginActivity is set only by login. If login was never called, no fragments are
            // closed.
            if (loginActivity != null) {
                BaseFragment.closeAll(loginActivity.getFragmentManager());
            }
            DataAcquisitionUtils statistics = DataAcquisitionUtils.getInstance();
            // A null statistics instance just skips the login event.
            if (statistics != null) {
                // The event body is JSON built by hand, so user id 42 gives {"userid":42}.
                statistics.callUserLoginEvent("{\"userid\":" + info.getUserId() + "}");
            }
            PushUtils.pushFCMToken(IUtils.getContext());
            // Pending purchases are queried and consumed after every successful login. Both
            // outcomes are ignored here.
            MyBillingImpl.getInstance().queryAndConsumePurchase(new MyBillingImpl.CustomQueryPurchaseListener() {
                public void onQueryPurchaseSuccess(boolean isSuccess) {
                }

                public void onQueryPurchaseFailed(boolean isSuccess) {
                }
            });
            if (sdkListener != null) {
                // The user id reaches the game as its decimal text.
                sdkListener.onLoginSuccess(INEOnlineUserHoloder.createUser(IUtils.getContext(),
                        String.valueOf(info.getUserId()), info.getUserName(), info.getSessionId()), customParams);
            }
        }

        @Override
        public void loginFail(String msg) {
            if (sdkListener != null) {
                sdkListener.onLoginFailed(msg, customParams);
            }
        }

        @Override
        public void loginUiClose() {
            // Closing the login UI reaches the game as a failed login carrying the localized
            // closed message.
            loginFail(ResourceUtils.getString(IUtils.getContext(), "ne_sh_login_closed"));
        }
    };

    public static NPUserCenter instance() {
        return INSTANCE;
    }

    public NPLoginListener getLoginListener() {
        return loginListener;
    }

    public boolean isLandScreen() {
        return IUtils.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** A saved login signs in without a screen, so there is nothing to hide. */
    public static void hideAutoLogin() {
    }

    @Override
    public void setUserListener(Activity activity, NEOnlineLoginListener listener) {
        sdkListener = listener;
    }

    @Override
    public void login(final Activity activity, Object customParams) {
        this.customParams = customParams;
        this.loginActivity = activity;
        // Any saved uid other than the default "0" means a previous login is stored.
        if (!"0".equals(AccountUtil.getLoginUid(activity))) {
            // This must run before the request is built, because the user id, session, login type
            // and name below are all read from UserInfo.
            UserInfo.loadLastLoginInfo(activity);
            IPW request = new IPW();
            request.writeU64(UserInfo.getUserId());
            request.writeUTF8WithULEB128Length(UserInfo.getSessionId());
            // The auto-login passes the activity, so a refusal forgets the saved login and shows
            // the chooser instead of failing.
            send(request, NPSdkProtocol.AUTO_LOGIN_REQ, NPSdkProtocol.LOGIN_RESP, UserInfo.getLoginType(), UserInfo.getUserName(), activity);
            return;
        }
        showChooser(activity);
    }

    private static void showChooser(Activity activity) {
        NeThridLoginFragment chooser = new NeThridLoginFragment();
        Bundle args = new Bundle();
        args.putBoolean("isshow", false);
        args.putBoolean("issecond", false);
        chooser.setArguments(args);
        FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
        transaction.add(chooser, "NeThridLoginFragment");
        // commitAllowingStateLoss lets the chooser be added even after the activity has saved its
        // state.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void logout(Activity activity, Object customParams) {
        UserInfo.reset();
        AcessInfo.savaUserLoginInfo(activity, true);
        IUtils.setLoginFlag(false);
        DataAcquisitionUtils statistics = DataAcquisitionUtils.getInstance();
        if (statistics != null) {
            statistics.callUserLogoutEvent();
        }
        if (sdkListener != null) {
            sdkListener.onLogout(customParams);
        }
    }

    /**
     * Sends a login request whose reply is a login chunk (result, message, session, user id). On
     * success the user is kept for the next start and the login is reported. A failure is
     * reported, except for a saved login that the server refused (savedLoginOf is its activity):
     * that one is forgotten and the chooser shows.
     */
    public void send(IPW request, int reqTag, int respTag, final int loginType, final String userName, final Activity savedLoginOf) {
        new ComReq().request(IUtils.getContext(), false, request, reqTag, respTag, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                // A failed transport leaves the chunk null. A parsed reply with a nonzero result
                // is a refusal.
                ThirdLoginChunk chunk = result ? (ThirdLoginChunk) new ThirdLoginChunkParser().parse(reader) : null;
                // Only the auto-login passes an activity. A refused saved login is dropped and the
                // chooser shown, with no toast and no listener call. A transport failure during
                // auto-login still falls through to the failure report below.
                if (chunk != null && chunk.result != 0 && savedLoginOf != null) {
                    AcessInfo.savaUserLoginInfo(savedLoginOf, true);
                    showChooser(savedLoginOf);
                    return;
                }
                if (chunk == null || chunk.result != 0) {
                    // Shows the server's message when a reply arrived, otherwise the localized
                    // network error text.
                    String msg = chunk != null ? chunk.msg : ResourceUtils.getString(IUtils.getContext(), "toastmsg_network_error");
                    Toast.makeText(IUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
                    loginListener.loginFail(msg);
                    return;
                }
                // One name is stored as user name, account and extend alike. For Facebook it is
                // the Facebook user id, and for Google the display name.
                UserInfo.setLoginType(loginType);
                UserInfo.setUserId(chunk.neUserid);
                UserInfo.setSessionId(chunk.neSessionid);
                UserInfo.setUserName(userName);
                UserInfo.setAccount(userName);
                UserInfo.setExtend(userName);
                // Saving comes before the listener call, so the saved login is already in place
                // when the game hears of the success.
                AcessInfo.savaUserLoginInfo(IUtils.getContext(), false);
                IUtils.setLoginFlag(true);
                loginListener.loginSuccess(new NPUserInfo(UserInfo.getUserId(), UserInfo.getUserName(),
                        UserInfo.getSessionId(), UserInfo.getExtend()));
            }
        });
    }

    /** A login with another service's proof (channel 8 Facebook, 9 Google). */
    private void thirdLogin(int channel, String proof, String userName) {
        IPW request = new IPW();
        // The channel is one byte, followed by the other service's token. No activity is passed,
        // so a refusal is reported as a failure.
        request.writeU8(channel);
        request.writeUTF8WithULEB128Length(proof);
        send(request, NPSdkProtocol.THIRD_LOGIN_REQ, NPSdkProtocol.THIRD_LOGIN_RESP, channel, userName, null);
    }

    public void loginWithFacebook(Activity activity) {
        // The callback is registered before the login starts, so Facebook's result, delivered
        // through onActivityResult, finds it.
        LoginManager.getInstance().registerCallback(facebookCallbacks, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                AccessToken token = result.getAccessToken();
                // The Facebook access token is the proof, and the Facebook user id becomes the
                // user name.
                thirdLogin(8, token.getToken(), token.getUserId());
            }

            @Override
            public void onCancel() {
                loginListener.loginFail(ResourceUtils.getString(IUtils.getContext(), "toastmsg_facebook_login_cancle"));
            }

            @Override
            public void onError(FacebookException error) {
                loginListener.loginFail(ResourceUtils.getString(IUtils.getContext(), "toastmsg_facebook_login_error"));
            }
        });
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void loginWithGoogle(Activity activity) {
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        // Missing or outdated Play services stop here with a toast showing the status code and a
        // failure to the listener. No sign-in is started.
        if (status != ConnectionResult.SUCCESS) {
            GoogleUtils.showServiceErrorToast(activity, status);
            loginListener.loginFail(ResourceUtils.getString(activity, "toastmsg_google_service_error"));
            return;
        }
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleConfigs.CLIENT_ID).requestEmail().build();
        // The result returns to the game activity, which must pass it to onActivityResult.
        activity.startActivityForResult(GoogleSignIn.getClient(activity, options).getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    /** The game activity's results that belong to a login: Google's sign-in, or Facebook's. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every other request code is handed to Facebook's callback manager.
        if (requestCode != RC_GOOGLE_SIGN_IN) {
            facebookCallbacks.onActivityResult(requestCode, resultCode, data);
            return;
        }
        try {
            // getResult throws ApiException for a cancelled or failed sign-in. Both cases are
            // reported with the cancel message.
            GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
            // The Google ID token is the proof, and the display name becomes the user name.
            thirdLogin(9, account.getIdToken(), account.getDisplayName());
        } catch (ApiException e) {
            loginListener.loginFail(ResourceUtils.getString(IUtils.getContext(), "toastmsg_google_login_cancle"));
        }
    }
}
