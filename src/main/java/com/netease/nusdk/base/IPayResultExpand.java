package com.netease.nusdk.base;

import android.content.Context;

import com.netease.nusdk.helper.NEPayResultExtendListener;

/** A channel that reports extended pay results. */
public interface IPayResultExpand {
    /**
     * The listener's map carries an Integer under "result".
     */
    void setPayResultExtendListener(Context context, NEPayResultExtendListener listener);
}
