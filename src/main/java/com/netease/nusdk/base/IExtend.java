package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NECommonApiListener;

/** A channel's extra calls: role data, keyed data and its common API. */
public interface IExtend {
    void callCommonApi(Context context, String apiName, String apiArgs, NECommonApiListener listener);

    /**
     * Every role field is a String, level and zone id included.
     */
    void setRoleData(Context context, String roleId, String roleName, String roleLevel, String zoneId, String zoneName);

    void setData(Context context, String key, Object data);

    /**
     * The answer comes back as a String, whatever data was stored.
     */
    String getData(Context context, String key, Object object);
}
