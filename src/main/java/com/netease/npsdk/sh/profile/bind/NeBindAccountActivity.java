/*
 * Shows which third-party accounts are linked to the current user in a grid, and lets the user
 * link a Facebook, Google or WeiXin account. onCreate builds the Google client, registers the
 * Facebook callback, lays out the views, fetches the binding list through ComReq, and listens for
 * the two WeiXin bind broadcasts. jumpThirdParty starts the sign-in for a given type. Facebook and
 * Google results return through onActivityResult, and the WeiXin outcome arrives as a broadcast.
 * Each path posts its credential to /user/bindArchive with a channel number, and on status 200
 * marks that type as bound in the shared mAdapter.
 */
package com.netease.npsdk.sh.profile.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.netease.npsdk.pay.google.GoogleConfigs;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.sh.customview.BaseActivity;
import com.netease.npsdk.sh.tool.GoogleUtils;
import com.netease.npsdk.sh.tool.HttpCallback;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.usercenter.chunk.GetBindAccountReqChunk;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.usercenter.thirdlogin.WeiXinLogin;
import com.netease.npsdk.usercenter.widget.LoadingDialog;
import com.netease.npsdk.utils.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;
import com.netease.nusdk.usercenter.ResourceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Relies on BaseActivity for setFullScreen, isActive and the onNoDoubleClick click dispatch, which
 * receives clicks from views that use this activity as their listener.
 */
public class NeBindAccountActivity extends BaseActivity {

    /**
     * Request code for the Google sign-in screen; onActivityResult matches on it to route the
     * returned intent to handleSignInResult.
     */
    public static final int GOOGLE_SIGN_IN = 11;
    /**
     * Request code whose result intent carries a bindSuccess boolean extra; when it is true, the
     * adapter's type-101 entry is set to bound.
     */
    public static final int BIND_ACCOUNT_RESULT = 12;

    ImageView              imBack;
    /**
     * Null until the first binding list with at least one entry arrives; all three bind callbacks
     * update its status after a successful bind.
     */
    BindAccountAdapter     mAdapter;
    LoadingDialog          loadingDialog;
    /**
     * Made visible only when the list request fails with notes equal to networkerror; tapping it
     * requests the list again.
     */
    private RelativeLayout mTimeoutLayout;
    private GridView       mListView;
    /**
     * Loaded once in onCreate and reused by all three bind flows; when the server sends a
     * non-empty message, that message is shown instead of the failure text.
     */
    private String         bindSuccessMsg;
    private String         bindFailedMsg;

    //  google sign in
    private GoogleSignInOptions gso;
    /**
     * Built from gso in onCreate; onGoogleLogin signs it out before each sign-in.
     */
    private GoogleSignInClient  mGoogleSignInClient;
    //  facebook sign in
    private CallbackManager     callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen(true);
        setContentView(ResourceUtils.getLayoutId(this, "ne_sh_bind_account_activity"));
        loadingDialog = new LoadingDialog(this);
        bindSuccessMsg = ResourceUtils.getString(this, "ne_sh_account_binding_succeeded");
        bindFailedMsg = ResourceUtils.getString(this, "ne_sh_account_binding_failed");
        //  google sign in
        gso = new GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(GoogleConfigs.CLIENT_ID)
                .requestEmail()
                .build();
        // The options ask for an ID token issued for GoogleConfigs.CLIENT_ID, plus the email;
        // handleSignInResult later sends that token together with the same client ID.
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        //  facebook login
        initFacebook();
        // initView starts the list request, so the Google client and the Facebook callback already
        // exist by the time the list can be used.
        initView();
        // The receiver listens for the two WeiXin bind outcomes; the action names are built
        // through IUtils.transName, and onReceive compares against the same calls.
        IntentFilter filter = new IntentFilter();
        filter.addAction(IUtils.transName("WX_BIND_SUCCESS"));
        filter.addAction(IUtils.transName("WX_BIND_FAILED"));
        // The registerReceiver overload with a flags argument exists from API 33.
        // RECEIVER_NOT_EXPORTED keeps other apps from sending these actions to it. Older versions
        // use the two-argument call.
        if (Build.VERSION.SDK_INT >= 33) {
            this.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mReceiver, filter);
        }
    }

    /**
     * On the success action, the credential extra is posted as dynamicAuthCode with channel 7 and
     * platform 2. On the failure action, only a toast is shown and no request is made.
     */
    protected BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (action.equals(IUtils.transName("WX_BIND_SUCCESS"))) {
                LogHelper.log("WX_BIND_SUCCESS+++++++++");
                String credential = intent.getStringExtra("credential");
                JSONObject wxBindJson = new JSONObject();
                try {
                    wxBindJson.put("dynamicAuthCode", credential);
                    // Channel 7 is the same type that jumpThirdParty uses for WeiXin and that
                    // updateStatus marks below.
                    wxBindJson.put("channel", 7);
                    wxBindJson.put("platform", 2);

                    HttpUtils.acAgentHttpPostAsync("/user/bindArchive", wxBindJson.toString(), new HttpCallback() {
                        @Override
                        public void onNetworkSuccess(String result) {
                            try {
                                JSONObject object = new JSONObject(result);
                                int status = object.optInt("status");
                                String message = object.optString("message");
                                // Only status 200 counts as bound. Any other status shows the
                                // server message, or the generic failure text when the message is
                                // empty. A body that is not JSON is only printed.
                                if (status == 200) {
                                    Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                                    // Marks entry type 7 as bound (status 1) in place, without
                                    // reloading the list from the server.
                                    mAdapter.updateStatus(7, 1);
                                } else {
                                    Toast.makeText(NeBindAccountActivity.this, TextUtils.isEmpty(message) ? bindFailedMsg : message, Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNetworkFailure(String msg) {
                            // A transport failure always shows the generic failure text and leaves
                            // the list unchanged.
                            Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (action.equals(IUtils.transName("WX_BIND_FAILED"))) {
                Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not stay registered after
        // the activity is destroyed.
        if (mReceiver != null) {
            this.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Creates the CallbackManager that onActivityResult feeds and registers one callback on the
     * shared LoginManager. Each of the three outcomes dismisses the loading dialog that
     * onFacebookLogin showed.
     */
    private void initFacebook() {
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        LogHelper.log("A+++++++++" + loginResult.toString());
                        LogHelper.log("FacebookCallback onSuccess");
                        dismissLoading();
                        AccessToken accessToken = loginResult.getAccessToken();
                        JSONObject facebookSignInJson = new JSONObject();
                        try {
                            // login dynamicAuthCode
                            JSONObject wxLoginJson = new JSONObject();
                            // Unlike the WeiXin path, the Facebook auth code is itself a JSON
                            // string holding the app ID and the access token, nested as a string
                            // value inside the request body.
                            wxLoginJson.put("appId", accessToken.getApplicationId());
                            wxLoginJson.put("code", accessToken.getToken());
                            facebookSignInJson.put("dynamicAuthCode", wxLoginJson.toString());
                            // Channel 8 is the Facebook type used by jumpThirdParty and by the
                            // updateStatus call below.
                            facebookSignInJson.put("channel", 8);
                            facebookSignInJson.put("platform", 2);
                            HttpUtils.acAgentHttpPostAsync("/user/bindArchive", facebookSignInJson.toString(), new HttpCallback() {
                                @Override
                                public void onNetworkSuccess(String result) {
                                    try {
                                        JSONObject object = new JSONObject(result);
                                        int status = object.optInt("status");
                                        String message = object.optString("message");
                                        if (status == 200) {
                                            Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                                            // Marks entry type 8 as bound without reloading the
                                            // list.
                                            mAdapter.updateStatus(8, 1);
                                        } else {
                                            Toast.makeText(NeBindAccountActivity.this, TextUtils.isEmpty(message) ? bindFailedMsg : message, Toast.LENGTH_SHORT).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onNetworkFailure(String msg) {
                                    Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel and error only show a toast; no bind request is sent and the list
                        // stays as it was.
                        LogHelper.log("FacebookCallback onCancel");
                        dismissLoading();
                        Toast
                                .makeText(NeBindAccountActivity.this, ResourceUtils.getString(NeBindAccountActivity.this,
                                        "toastmsg_facebook_login_cancle"), Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onError(FacebookException e) {
                        LogHelper.log("FacebookCallback onError");
                        dismissLoading();
                        e.printStackTrace();
                        Toast
                                .makeText(NeBindAccountActivity.this, ResourceUtils.getString(NeBindAccountActivity.this,
                                        "toastmsg_facebook_login_error"), Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }


    /**
     * Looks up views by resource name through ResourceUtils, makes this activity the click
     * listener for back and the timeout layout, then starts loading the list.
     */
    private void initView() {
        imBack = findViewById(ResourceUtils.getResourceId(this, "back"));
        mTimeoutLayout = findViewById(ResourceUtils.getResourceId(this, "time_out_layout"));
        mTimeoutLayout.setOnClickListener(this);
        imBack.setOnClickListener(this);
        mListView = findViewById(ResourceUtils.getResourceId(this, "bind_list"));
        // Two columns in landscape and one in portrait; for example, four entries fill two rows in
        // landscape and four rows in portrait.
        mListView.setNumColumns(NPUserCenter.instance().isLandScreen() ? 2 : 1);
        // A ColorDrawable with color 0 is fully transparent, so the grid shows no selection
        // highlight.
        mListView.setSelector(new ColorDrawable(0));
        getBindAccountList();
    }

    @Override
    public void onNoDoubleClick(View v) {
        // Ids are resolved by name on each click, matching the names used in initView.
        int id = v.getId();
        if (ResourceUtils.getResourceId(this, "back") == id) {
            finish();
        } else if (ResourceUtils.getResourceId(this, "time_out_layout") == id) {
            getBindAccountList();
        }
    }

    /**
     * Requests the bound-account list for the current session ID and rebuilds the adapter from the
     * reply. It runs from initView and again from the timeout-layout retry.
     */
    private void getBindAccountList() {
        GetBindAccountReqChunk reqChunk = new GetBindAccountReqChunk(UserInfo.getSessionId());
        ComReq cq = new ComReq();
        showLoading();
        cq.request(this, 1, false, reqChunk, NPSdkProtocol.GET_BOUND_ACCOUNT_REQ, NPSdkProtocol.GET_BOUND_ACCOUNT_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR reader, String notes) {
                LogHelper.log("result++++++++" + result);
                // Drops the reply once the activity is no longer active, so no views are touched
                // after it is gone; in that case the loading dialog is not dismissed here.
                if (!isActive()) return;
                dismissLoading();
                // Every reply that gets past the active check hides the timeout layout first; only
                // a network error shows it again below.
                mTimeoutLayout.setVisibility(View.GONE);
                if (result) {
                    // The reads must follow the reply's field order: a U8 result code, a
                    // length-prefixed UTF-8 message, a U16 entry count, then a U32 type and a U32
                    // status for each entry. A non-zero code leaves the grid unchanged.
                    int result_code = reader.readU8();
                    String msg = reader.readUTF8AsStringWithULEB128Length();
                    LogHelper.log("result++++++++" + result + " Msg++++++++" + msg);
                    if (result_code == 0) {
                        int size = reader.readU16();
                        LogHelper.log("boundStatus size++++++++" + size);
                        List<BindAccountBean> bindList = new ArrayList<>();
                        for (int i = 0; i < size; i++) {
                            BindAccountBean bean = new BindAccountBean();
                            bean.setType(reader.readU32());
                            bean.setStatus(reader.readU32());
                            bindList.add(bean);
                            LogHelper.log("type:" + bean.getType() + " status:" + bean.getStatus());
                        }
                        // Types 1 and 3 are merged into one entry of type 101. Its status is the
                        // first non-zero status among them, or 0 if all are 0. For example,
                        // [(3,0),(1,1),(8,0)] sets the status to 0 and then to 1, giving
                        // [(101,1),(8,0)].
                        boolean hasBoltrendLogin = false;
                        int hasBoltrendBind = 0;
                        ArrayList<BindAccountBean> concordantList = new ArrayList<>();
                        for (BindAccountBean bean : bindList) {
                            if (bean.getType() == 3L || bean.getType() == 1L) {
                                hasBoltrendLogin = true;
                                if (hasBoltrendBind == 0) {
                                    hasBoltrendBind = (int) (bean.getStatus());
                                }
                            } else {
                                concordantList.add(bean);
                            }
                        }
                        if (hasBoltrendLogin) {
                            BindAccountBean bindAccountBean = new BindAccountBean(101L, hasBoltrendBind);
                            // The merged 101 entry is put first, but it is left out entirely when
                            // UserInfo.getLoginType() is 1, 2 or 3.
                            if (!(UserInfo.getLoginType() == 1
                                    || UserInfo.getLoginType() == 2
                                    || UserInfo.getLoginType() == 3)) {
                                concordantList.add(0, bindAccountBean);
                            }
                        }
                        // An empty server list keeps whatever adapter the grid already had. A list
                        // made only of types 1 and 3, with login type 1 to 3, still installs an
                        // adapter with no entries.
                        if (bindList.size() > 0) {
                            mAdapter = new BindAccountAdapter(NeBindAccountActivity.this, concordantList);
                            mListView.setAdapter(mAdapter);
                        }
                    }
                } else {
                    // Only the networkerror note shows the retry layout; any other failure leaves
                    // the screen as it is, with loading dismissed.
                    if (notes != null && notes.equals("networkerror")) {
                        mTimeoutLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * type  绑定的第三方平台（BOLTREND("101"), FACEBOOK("8"),GOOGLE("9"),WEIXIN("7")
     */
    protected void jumpThirdParty(int type) {
        // Any other type, including 101, does nothing here.
        if (type == 8) {   //  facebook sign in
            onFacebookLogin();
        } else if (type == 9) {  //  google sign in
            onGoogleLogin();
        } else if (type == 7) {  //  wx login
            // Nothing here waits for a result; the bind request for channel 7 is sent from
            // mReceiver when the WX_BIND_SUCCESS action arrives.
            WeiXinLogin wxApi = new WeiXinLogin();
            wxApi.onLogin(this, "boltrend_sdk_bind");
        }
    }

    //  facebook login method
    public void onFacebookLogin() {
        // When a token already exists, the app's permissions are first revoked with a DELETE on
        // /me/permissions and the session is logged out, so the login starts fresh. The login runs
        // inside the callback whether or not the revoke succeeded; any error is only logged.
        if (AccessToken.getCurrentAccessToken() != null) {
            new GraphRequest(
                    AccessToken.getCurrentAccessToken(),
                    "/me/permissions",
                    null,
                    HttpMethod.DELETE,
                    new GraphRequest.Callback() {
                        @Override
                        public void onCompleted(GraphResponse graphResponse) {
                            LogHelper.log(NeBindAccountActivity.class.getSimpleName() + graphResponse.getError());
                            showLoading();
                            LoginManager.getInstance().logOut();
                            LoginManager.getInstance().logInWithReadPermissions(NeBindAccountActivity.this, Arrays.asList("public_profile"));
                        }
                    }
            ).executeAsync();
        } else {
            // Loading is shown before the login and is dismissed by each callback registered in
            // initFacebook.
            showLoading();
            LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
        }
    }

    //  google sign in method
    public void onGoogleLogin() {
        // Play services must report SUCCESS; any other status shows a toast through GoogleUtils,
        // and no sign-in starts.
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this);
        LogHelper.log("google+++++" + status);
        ConnectionResult connectionResult = new ConnectionResult(status);
        LogHelper.log("status++++++" + connectionResult.getErrorMessage());
        if (status != ConnectionResult.SUCCESS) {
            GoogleUtils.showServiceErrorToast(this, status);
        } else {
            // Signing out first clears the cached account, so the account picker appears each
            // time. The sign-in intent starts once signOut completes, whether or not it succeeded.
            mGoogleSignInClient.signOut().addOnCompleteListener(new OnCompleteListener<Void>() {
                @Override
                public void onComplete(Task<Void> task) {
                    Intent signInIntent = mGoogleSignInClient.getSignInIntent();
                    startActivityForResult(signInIntent, GOOGLE_SIGN_IN);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogHelper.log("RC_SIGN_IN+++++++" + requestCode);
        // Result returned from launching the Intent from GoogleSignInApi.getSignInIntent(...);
        if (requestCode == GOOGLE_SIGN_IN) {
            // No result intent (the screen was closed) or no account extra is a cancel, and the
            // cancel toast is shown.
            LogHelper.log("data+++++++" + (data == null ? null : String.valueOf(data.getParcelableExtra("googleSignInStatus"))));
            LogHelper.log("account+++++++" + (data == null ? null : String.valueOf(data.getParcelableExtra("googleSignInAccount"))));
            if (data != null && data.getParcelableExtra("googleSignInAccount") != null) {
                // The Task returned from this call is always completed, no need to attach a listener.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                handleSignInResult(task);
            } else {
                Toast.makeText(this, ResourceUtils.getString(this, "toastmsg_google_login_cancle"), Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == BIND_ACCOUNT_RESULT) {
            // A missing intent or missing extras are ignored, and a false or absent bindSuccess
            // changes nothing.
            if (data != null) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    boolean bindSuccess = extras.getBoolean("bindSuccess", false);
                    if (bindSuccess && mAdapter != null) {
                        // Entry 101 is updated here. Before the list has arrived there is no
                        // entry yet; the list then comes from the server with the binding in it.
                        mAdapter.updateStatus(101, 1);
                    }
                }
            }
        } else {
            // Every other request code goes to the Facebook CallbackManager, which delivers the
            // login outcome to the callback registered in initFacebook.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Posts the Google ID token to /user/bindArchive as channel 9, with an auth code that is a
     * JSON string holding clientId and idToken. If getResult throws ApiException, the failure is
     * only printed; no toast is shown and the list is unchanged.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount googleSignInAccount = completedTask.getResult(ApiException.class);
            LogHelper.log("getId++++" + googleSignInAccount.getId());
            LogHelper.log("getDisplayName++++" + googleSignInAccount.getDisplayName());
            LogHelper.log("getEmail++++" + googleSignInAccount.getEmail());
            LogHelper.log("account++++" + googleSignInAccount.getAccount());
            LogHelper.log("getGrantedScopes++++" + googleSignInAccount.getGrantedScopes());
            LogHelper.log("getPhotoUrl++++" + googleSignInAccount.getPhotoUrl());
            LogHelper.log("getRequestedScopes++++" + googleSignInAccount.getRequestedScopes());
            JSONObject googleSignInJson = new JSONObject();
            try {
                // login dynamicAuthCode  我们传服务器端的ID
                JSONObject wxLoginJson = new JSONObject();
                wxLoginJson.put("clientId", GoogleConfigs.CLIENT_ID);
                wxLoginJson.put("idToken", googleSignInAccount.getIdToken());
                googleSignInJson.put("dynamicAuthCode", wxLoginJson.toString());
                // Channel 9 is the Google type used by jumpThirdParty and by the updateStatus call
                // below.
                googleSignInJson.put("channel", 9);
                googleSignInJson.put("platform", 2);
                HttpUtils.acAgentHttpPostAsync("/user/bindArchive", googleSignInJson.toString(), new HttpCallback() {
                    @Override
                    public void onNetworkSuccess(String result) {
                        try {
                            JSONObject object = new JSONObject(result);
                            int status = object.optInt("status");
                            String message = object.optString("message");
                            if (status == 200) {
                                Toast.makeText(NeBindAccountActivity.this, bindSuccessMsg, Toast.LENGTH_SHORT).show();
                                // Marks entry type 9 as bound without reloading the list.
                                mAdapter.updateStatus(9, 1);
                            } else {
                                Toast.makeText(NeBindAccountActivity.this, TextUtils.isEmpty(message) ? bindFailedMsg : message, Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNetworkFailure(String msg) {
                        Toast.makeText(NeBindAccountActivity.this, bindFailedMsg, Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            e.printStackTrace();
        }
    }

    /**
     * Used by the list request and the Facebook flow only; the Google and WeiXin flows never show
     * the dialog.
     */
    private void dismissLoading() {
        loadingDialog.dismiss();
    }

    private void showLoading() {
        loadingDialog.show();
    }
}
