/*
 * Static accessors for the user field of the OnlineUserStore singleton, so every caller reads and
 * replaces the same current online user. createUser builds a user from the context's channel id
 * and app id plus the given names and grade, then stores and returns it.
 */
package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.tasks.OnlineUserStore;
import com.netease.nusdk.utils.Utils;

public class INEOnlineUserHoloder{
    public static NEOnlineUser getOnlineUser(){
        return OnlineUserStore.getInstance().user;
    }

    public static void setOnlineUser(NEOnlineUser user){
        OnlineUserStore.getInstance().user = user;
    }

    public static NEOnlineUser createUser(Context context, String sdkUserName, String nickName,String grade){
        OnlineUserStore onlineUserStore = OnlineUserStore.getInstance();
        onlineUserStore.user = new NEOnlineUser(Utils.getChannelId(context), sdkUserName, nickName,
                grade, "", "", Utils.getAppId(context));
        return onlineUserStore.user;
    }
}
