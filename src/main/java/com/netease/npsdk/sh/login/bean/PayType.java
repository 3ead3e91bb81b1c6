package com.netease.npsdk.sh.login.bean;

/** One way to pay that the pay dialog lists (NPPayType's numbers). */
public class PayType {
    /**
     * The value is fixed at construction, from the server's I32.
     */
    private final int type;

    public PayType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
