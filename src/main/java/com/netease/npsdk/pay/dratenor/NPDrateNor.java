package com.netease.npsdk.pay.dratenor;

import android.app.Activity;
import android.content.Intent;

import com.dratenor.sdk.models.Payment;
import com.netease.npsdk.sh.pay.NeDrateNorActivity;

/**
 * DrateNor payments (1001 Alipay, 1002 WeChat, 1003 UnionPay by card): each runs in
 * NeDrateNorActivity, which reports to the pay dialog's listener (the one given here).
 */
public class NPDrateNor {
    private static final NPDrateNor INSTANCE = new NPDrateNor();

    public static NPDrateNor instance() {
        return INSTANCE;
    }

    public void pay(Activity activity, int type, Payment.PaymentProvider provider, NPDrateNorListener listener) {
        // The provider travels as its enum name, NONE's when null, so the extra is never null.
        activity.startActivity(new Intent(activity, NeDrateNorActivity.class).putExtra("type", type)
                .putExtra("provider", provider == null ? Payment.PaymentProvider.NONE.name() : provider.name()));
    }
}
