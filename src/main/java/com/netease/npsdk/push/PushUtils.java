/*
 * Resolves an app's launcher activity into a start intent, and fetches the FCM registration token
 * asynchronously before uploading it with the app, channel and user ids. pushFCMToken starts the
 * token fetch, its completion callback passes any non-empty token to uploadFCMToken, and that
 * method serialises the request with IPW and sends it through ComReq, only logging the response.
 */
package com.netease.npsdk.push;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.netease.npsdk.protocol.NPSdkProtocol;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.ComReq;
import com.netease.nusdk.base.IHttpListener;
import com.netease.nusdk.base.IPR;
import com.netease.nusdk.base.IPW;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import java.util.List;

public class PushUtils {
    private static String TAG = "MyFirebase";
    private static final String SP_PUSH_UTIL = "sp_push_fcm_token";
    private static final String KEY_PUSHED_TOKEN_USERID = "pushed_token_userid";

    /**
     * Asks the package manager for every launcher activity on the device and keeps the first whose
     * package matches, so the returned intent names that activity explicitly.
     */
    public static Intent getAppOpenIntentByPackageName(Context context, String packageName)
    {
        //Activity完整名
        String mainAct = null;
        //根据包名寻找
        PackageManager pkgMag = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // NEW_TASK is needed because the intent is launched from a service's pending intent, not
        // from an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        @SuppressLint("WrongConstant")
        List<ResolveInfo> list = pkgMag.queryIntentActivities(intent,PackageManager.GET_ACTIVITIES);
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            if (info.activityInfo.packageName.equals(packageName)) {
                mainAct = info.activityInfo.name;
                break;
            }
        }
        // Null means the package has no launcher activity; sendNotification then attaches no
        // content intent.
        if (TextUtils.isEmpty(mainAct))
            return null;
        intent.setComponent(new ComponentName(packageName, mainAct));
        return intent;
    }

    /**
     * Returns at once; the upload happens later in the callback, and the catch only covers
     * exceptions thrown while starting the fetch, not ones inside onComplete.
     */
    public static void pushFCMToken(final Context context){
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        LogHelper.log(TAG + " Fetching FCM registration token failed " + task.getException());
                        return;
                    }
                    // Get new Instance ID token
                    String token = task.getResult().getToken();
                    LogHelper.log(TAG + " token " + token);
                    // A null or empty token is logged but never uploaded.
                    if(!TextUtils.isEmpty(token)){
                        uploadFCMToken(context, token);
                    }

                }
            });
        }catch (Throwable e){
            LogHelper.log(TAG + "getToken throwable");
        }
    }


    /**
     * Body layout, in order: appid, channelId, user id, U16 1, token, U16 1; strings go through
     * writeUTF8WithLength with width 2, so the server must parse fields in exactly this sequence.
     */
    private static void uploadFCMToken(final Context context, String token){
        ComReq cq = new ComReq();
        IPW w = new IPW();
        String appid = String.valueOf(IUtils.getMiddleAppid());
        LogHelper.log(TAG + " pushToken appid: " + appid);
        String channelId = String.valueOf(IUtils.getChannelId());
        // String.valueOf turns the user id into text, so the value is sent even before a user has
        // logged in.
        String channelOpenid = String.valueOf(UserInfo.getUserId());
        w.writeUTF8WithLength(appid, 2);
        w.writeUTF8WithLength(channelId, 2);
        w.writeUTF8WithLength(channelOpenid, 2);
        w.writeU16(1);
        w.writeUTF8WithLength(token, 2);
        w.writeU16(1);

        cq.request(context, false, w, NPSdkProtocol.PUSH_TOKEN_REQ, NPSdkProtocol.PUSH_TOKEN_RESP, new IHttpListener() {
            @Override
            public void response(boolean result, IPR r, String notes) {
                // The reader is only touched on success: a U8 code then a width-2 string, in the
                // order the response writes them.
                if (result) {
                    int code = r.readU8();
                    String msg = r.readUTF8AsStringWithLength(2);
                    LogHelper.log(TAG + " pushTokenResp code: " + code);
                    LogHelper.log(TAG + " pushTokenResp msg: " + msg);
                } else {
                    LogHelper.log(TAG + " pushTokenResp result: " + result);
                }

            }
        });
    }

}
