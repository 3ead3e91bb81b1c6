package com.netease.nusdk.base;

import android.app.Activity;
import android.content.Context;

import com.netease.nusdk.helper.NEOnlineExitListener;

import java.util.Map;

/** A channel's optional expansion: named calls, and its exit dialog. */
public interface IExpand {
    /**
     * params is a raw Map, so its keys and values may be of any type.
     */
    String expand(Context context, String key, Map params);

    void exit(Activity activity, NEOnlineExitListener listener);
}
