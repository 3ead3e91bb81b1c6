package com.netease.nusdk.base;

import android.content.Context;

/** A channel's extended payment. */
public interface IPayExtend {
    /**
     * Reached from PayExtendTask; the outcome goes to info.payCallback.
     */
    void payExtend(Context context, PayExtendInfo info);
}
