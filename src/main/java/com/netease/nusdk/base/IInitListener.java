package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NEOnlineInitListener;

/** A channel that reports the SDK init result itself. */
public interface IInitListener {
    /**
     * The listener hears onResponse with the tag "success" or "fail".
     */
    void setInitListener(Context context, NEOnlineInitListener listener);
}
