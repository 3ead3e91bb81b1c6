/*
 * pay stores the game's PayInfo in current and asks NEOrderCreator for an order. On success the
 * order goes into the static NomOrderInfo, read by the web pay pages, and into an OrderInfo saved
 * in BoltrendOrder and given to the pay dialog. Results return through the one payListener, which
 * routes them to whichever PayInfo is current then, so only the latest payment's callback hears
 * them.
 */
package com.netease.npsdk.pay;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;

import com.netease.npsdk.base.BoltrendOrder;
import com.netease.npsdk.base.NomOrderInfo;
import com.netease.npsdk.base.OrderInfo;
import com.netease.npsdk.sh.pay.NePayFragment;
import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.tasks.NEOrderCreator;

/**
 * The npsdk channel's charger: the order is created on the SDK server, then the pay dialog shows
 * it, and how the payment ends reaches the game's pay listener (paid, cancelled, or failed).
 */
public class NPPayCenter implements ICharger {
    private static final NPPayCenter INSTANCE = new NPPayCenter();
    /**
     * Volatile: pay writes it, while results may be read on a thread other than the one pay ran
     * on.
     */
    private volatile PayInfo current;

    private final NPPayListener payListener = new NPPayListener() {
        @Override
        public void paySuccess(String msg) {
            PayInfo payInfo = current;
            if (payInfo != null && payInfo.payCallback != null) {
                payInfo.payCallback.onSuccess(msg);
            }
        }

        @Override
        public void payFail(int code, String msg) {
            PayInfo payInfo = current;
            if (payInfo == null || payInfo.payCallback == null) {
                return;
            }
            // Only code 2 is a cancel; 3 and any other code go to onFailed with no exception.
            if (code == 2) {
                payInfo.payCallback.onCancel(msg);
            } else {
                payInfo.payCallback.onFailed(msg, null);
            }
        }
    };

    public static NPPayCenter instance() {
        return INSTANCE;
    }

    public NPPayListener getPayListener() {
        return payListener;
    }

    @Override
    public void pay(final Context context, final PayInfo payInfo) {
        current = payInfo;
        new NEOrderCreator().createOrder(context, new DoAfter() {
            @Override
            public void afterFailed(String reason, Exception exception) {
                // A failed order creation goes through the same listener as code 3, reaching
                // onFailed.
                payListener.payFail(3, reason);
            }

            @Override
            public void afterSuccess(NEOrder order) {
                // The cast applies to unitPrice before the multiply, so with int fields 3,000,000
                // × 1,000 = 3,000,000,000 stays exact instead of wrapping past 2,147,483,647.
                long fee = (long) payInfo.unitPrice * payInfo.defaultCount;
                NomOrderInfo.init(0, payInfo.mProductId, payInfo.itemName, fee, order.orderId,
                        payInfo.callbackInfo, payInfo.callbackUrl, payInfo.mCurrentcyType);
                OrderInfo orderInfo = new OrderInfo();
                orderInfo.init(0, payInfo.mProductId, payInfo.itemName, fee, order.orderId,
                        payInfo.callbackInfo, payInfo.callbackUrl, payInfo.mCurrentcyType);
                BoltrendOrder.getInstance(context).addOrderInfo(orderInfo);
                NePayFragment dialog = new NePayFragment();
                Bundle args = new Bundle();
                args.putSerializable("orderInfo", orderInfo);
                dialog.setArguments(args);
                // The context passed to pay must be an Activity; its fragment manager hosts the
                // dialog.
                FragmentTransaction transaction = ((Activity) context).getFragmentManager().beginTransaction();
                transaction.add(dialog, "NePayFragment");
                // The order arrives asynchronously, possibly after the activity saved its state,
                // where a plain commit would throw.
                transaction.commitAllowingStateLoss();
            }
        }, payInfo, payInfo.mProductId, payInfo.itemName, null);
    }

    @Override
    public void charge(Context context, PayInfo payInfo) {
        pay(context, payInfo);
    }
}
