package com.netease.nusdk.helper;

/** Hears a payment: the order number the server gave it, then its result. */
public interface NEOnlinePayResultListener {
    /**
     * Does nothing by default. It is heard before onSuccess, onFailed or onCancel.
     */
    default void onOderNo(String orderId) {
    }

    void onSuccess(Object msg);

    void onFailed(String msg, Object customParams);

    void onCancel(Object customParams);
}
