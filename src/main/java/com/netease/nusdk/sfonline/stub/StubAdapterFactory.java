package com.netease.nusdk.sfonline.stub;

import android.content.Context;
import android.util.Log;

import com.netease.nusdk.base.DoAfter;
import com.netease.nusdk.base.IActivityStub;
import com.netease.nusdk.base.IAdapterFactory;
import com.netease.nusdk.base.ICharger;
import com.netease.nusdk.base.IExtend;
import com.netease.nusdk.base.IUserManager;
import com.netease.nusdk.base.NEOrder;
import com.netease.nusdk.base.PayInfo;
import com.netease.nusdk.tasks.NEOrderCreator;

/**
 * The simulated channel: the login dialog of UserManagerImpl, NEExtend, an activity stub that does
 * nothing, and a charger that creates the order on the SDK server and reports its number, then
 * answers unpaid (a simulated channel takes no money), or reports the failure, through the pay
 * info's listener.
 */
public class StubAdapterFactory implements IAdapterFactory {
    /** The reason with which the simulated channel answers each payment. */
    public static final String UNPAID = "unpaid: the simulated channel takes no payment";
    /**
     * Created once per factory, so userManager() and extend() always return the same objects.
     */
    private final IUserManager userManager = new UserManagerImpl();
    private final IExtend extend = new NEExtend();

    /**
     * Every lifecycle callback keeps its do-nothing default.
     */
    private final IActivityStub activityStub = new IActivityStub() {
    };

    private final ICharger charger = new ICharger() {
        @Override
        public void pay(Context context, final PayInfo payInfo) {
            // A fresh NEOrderCreator for each payment. The outcome arrives only through the
            // DoAfter below.
            new NEOrderCreator().createOrder(context, new DoAfter() {
                @Override
                public void afterFailed(String reason, Exception exception) {
                    if (payInfo.payCallback != null) {
                        // customParams is null for every failure the stub reports.
                        payInfo.payCallback.onFailed(reason, null);
                    }
                }

                @Override
                public void afterSuccess(NEOrder order) {
                    Log.i("NUSDK_StubCharger", "order " + order.orderId);
                    if (payInfo.payCallback != null) {
                        // Even a created order ends in onFailed with UNPAID, never onSuccess,
                        // because the simulated channel takes no money.
                        payInfo.payCallback.onFailed(UNPAID, null);
                    }
                }
            }, payInfo, payInfo.mProductId, payInfo.itemName, null);
        }

        @Override
        public void charge(Context context, PayInfo payInfo) {
            // For the simulated channel, charge behaves exactly like pay.
            pay(context, payInfo);
        }
    };

    @Override
    public IActivityStub activityStub() {
        return activityStub;
    }

    @Override
    public IExtend extend() {
        return extend;
    }

    @Override
    public ICharger charger() {
        return charger;
    }

    @Override
    public IUserManager userManager() {
        return userManager;
    }
}
