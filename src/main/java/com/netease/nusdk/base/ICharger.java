package com.netease.nusdk.base;

import android.content.Context;

/** A channel's way to pay: both create the order and report through the pay info's listener. */
public interface ICharger {
    void pay(Context context, PayInfo payInfo);

    /**
     * For the simulated channel, charge only calls pay.
     */
    void charge(Context context, PayInfo payInfo);
}
