/*
 * Stub extension whose common-API, role-data and setData calls do no work beyond logging, and
 * whose getData answers one key with a fixed avatar URL.
 */
package com.netease.nusdk.sfonline.stub;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.helper.NECommonApiListener;

public class NEExtend implements IExtend {
    @Override
    public void callCommonApi(Context context, String apiName, String apiArgs, NECommonApiListener listener) {
    }

    @Override
    public void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName) {
    }

    /**
     * Only logs the key and value; nothing is stored, so a later getData call never returns what
     * was set here.
     */
    @Override
    public void setData(Context context, String key, Object data) {
        Log.e("newarning NEExtend", "setData: key = "+key + " value = "+data);
    }

    /**
     * The key is matched case-insensitively, so "USERAVATAR" also matches. A null key throws
     * NullPointerException at the comparison. The object argument is only logged.
     */
    @Override
    public String getData(Context context, String key,Object object) {
        Log.e("newarning NEExtend","getData: key = "+key + " value = "+object);
        // Only the avatar url is answered by this stub; every other key yields an empty string.
        if(key.equalsIgnoreCase("userAvatar")) {
            String userAvatarUrl = "https://avatars.example/avatar/default/026/200";
            Log.e("Extend","NeChannelPlatform default userAvatarUrl.");
            return userAvatarUrl;
        }
        return "";
    }
}
