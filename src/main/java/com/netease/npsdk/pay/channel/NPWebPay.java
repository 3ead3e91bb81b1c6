/*
 * Turns a numeric payment mode into a Webpay built with the caller's context, listener and a mode
 * number, through one lazily created shared instance. pay always returns true.
 */
package com.netease.npsdk.pay.channel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.netease.npsdk.pay.NPPayListener;

import java.util.Map;

public class NPWebPay {
    public Context payActivity;
    private static NPWebPay instance;
    public Dialog customDialog;
    Map<String, String> resultunifiedorder;

    public NPWebPay() {
    }

    /**
     * Synchronized so that concurrent first calls create only one NPWebPay; every later call
     * returns that same object.
     */
    public static synchronized NPWebPay instance() {
        if (NPWebPay.instance == null) {
            NPWebPay.instance = new NPWebPay();
        }
        return NPWebPay.instance;
    }

    public void init(final Activity mWeb) {
    }

    public boolean pay(final Context payActivity, final int paymode, final NPPayListener listener) {
        // Modes 4, 2, 256 and 512 map to Webpay numbers 2, 1, 3 and 4. For example, paymode 256
        // gives new Webpay(payActivity, listener, 3). Any other mode builds nothing.
        if (paymode == 4) {
            final Webpay webpay = new Webpay(payActivity, listener, 2);
        } else if (paymode == 2) {
            final Webpay webpay = new Webpay(payActivity, listener, 1);
        } else if (paymode == 256) {
            final Webpay webpay = new Webpay(payActivity, listener, 3);
        } else if (paymode == 512) {
            final Webpay webpay = new Webpay(payActivity, listener, 4);
        }
        return true;
    }

}
