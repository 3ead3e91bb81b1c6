/*
 * Dispatches a payment by its provider to the Alipay or WeChat wrapper and relays the outcome to
 * the activity that owns the payment. Each wrapper answers on a worker thread. The answer becomes
 * an info map that holds "message" only on success. sendCallback then posts it to the activity's
 * UI thread. A payment of type NONE is ignored, with no callback at all. getMethodId maps each
 * provider to a fixed number; nothing in this file reads it.
 */
package com.dratenor.sdk

import android.util.Log
import com.dratenor.sdk.models.Payment
import com.dratenor.sdk.models.Payment.PaymentProvider

class PaymentManager {


    /**
     * The when is an exhaustive expression over the enum, so a new provider will not compile until
     * it gets a number here.
     */
    fun getMethodId(paymentProvider: Payment.PaymentProvider): Int {
        return when (paymentProvider) {
            PaymentProvider.ALIPAY -> 24
            PaymentProvider.WECHAT -> 1066
            PaymentProvider.NONE -> 0
        }
    }

    fun pay(payment: Payment) {
        when (payment.type) {
            PaymentProvider.ALIPAY -> openAlipay(payment)
            PaymentProvider.WECHAT -> openWeChat(payment)
            else -> {}
        }
    }

    private fun openAlipay(payment: Payment) {

        val alipay: Alipay = Alipay(payment)
        alipay.startTransaction { success, message ->
            Log.d("ALIPAY", "TRANSACTION WAS A SUCCESS -> $success")

            var info = HashMap<String, Any?>()
            if (success) {
                // Failures pass an empty map, and the failure listener receives no message at all.
                info["message"] = message!!
            }

            sendCallback(payment, success, info)
        }

    }

    private fun openWeChat(payment: Payment) {
        val wechat = WeChat(payment)
        wechat.startTransaction { success, message ->
            Log.d("WECHAT", "TRANSACTION WAS A SUCCESS -> $success")

            var info = HashMap<String, Any?>()
            if (success) {
                info["message"] = message!!
            }

            sendCallback(payment, success, info)

        }

    }

    /** The payment apps answer on a worker thread; the activity hears the result on its UI thread. */
    private fun sendCallback(payment: Payment, success: Boolean, info: HashMap<String, Any?>) {
        val activity = payment.activity

        activity.runOnUiThread {
            // An activity that does not implement the listener receives nothing, and the result is
            // dropped.
            if (activity is PaymentManagerEventListener) {
                if (success) {
                    activity.onPaymentSuccess(payment, info)
                } else {
                    activity.onPaymentFailure(payment)
                }
            }
        }
    }


    /**
     * The activity itself must implement this, since sendCallback only checks payment.activity.
     */
    interface PaymentManagerEventListener {
        fun onPaymentSuccess(payment: Payment, body: HashMap<String, Any?>)
        fun onPaymentFailure(payment: Payment)
    }
}
