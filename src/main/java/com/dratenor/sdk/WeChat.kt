/*
 * Pays through the WeChat app and waits for its answer as a local broadcast. Construction
 * registers the receiver. startTransaction stores the callback, then on a worker thread turns the
 * instruction query string into a PayReq. It saves the app id to default shared preferences and
 * sends the request. The answer arrives as a broadcast with an "error_code" extra, where "0"
 * counts as success. The receiver then calls the stored callback and unregisters itself.
 * startTransaction must follow construction before any broadcast arrives, because the callback is
 * unset until then.
 */
package com.dratenor.sdk

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.preference.PreferenceManager
import android.support.v4.content.LocalBroadcastManager
import android.util.Log
import com.dratenor.sdk.models.Payment
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import okhttp3.HttpUrl

class WeChat(private val payment: Payment) {

    private val mMessageReceiver = object : BroadcastReceiver() {
        // Receive message from Broadcast receiver
        override fun onReceive(context: Context, intent: Intent) {
            // The bundle includes the error code
            val error_code = intent.getStringExtra("error_code")
            Log.d(TAG, "WeChat payment result: $error_code")
            // Any code other than "0", including a missing one, is a failure; e.g. "-2" yields
            // "Error code is -2".
            paymentProviderCallback(error_code == "0",
                "Error code is " + error_code)
            // Unregistering makes each instance answer at most once; a later broadcast reaches
            // only receivers of newer instances.
            LocalBroadcastManager.getInstance(payment.activity).unregisterReceiver(this)

        }
    }

    /**
     * Declared after the receiver, but only read once onReceive or startTransaction runs, by which
     * time it is set.
     */
    private val TAG = "dratenor.sdk.WeChat"

    companion object {
        /** Marks DrateNor's requests, so that the app's WeChat pay entry hands their answers to DrateNor's. */
        const val EXT_DATA = "com.dratenor.sdk"
    }

    /**
     * Created without an app id; the id is only known from the instructions and is registered in
     * startTransaction.
     */
    private var iwxApi: IWXAPI? = WXAPIFactory.createWXAPI(payment.activity, null)

    init {
        LocalBroadcastManager.getInstance(payment.activity).registerReceiver(mMessageReceiver,
            IntentFilter("com.dratenor.sdk.wechat_broadcast_message"))
    }

    /**
     * Read both by the receiver and by the send-failure path, so it must be set before either can
     * run.
     */
    private lateinit var paymentProviderCallback: (Boolean, String?) -> Unit

    fun startTransaction(callback: (Boolean, String?) -> Unit) {
        paymentProviderCallback = callback
        val payRunnable = Runnable {
            // The instructions are a query string; a dummy base URL lets HttpUrl parse them
            val parts = HttpUrl.parse("https://url.com?${payment.instructions}")
            // A string HttpUrl cannot parse skips everything: no callback fires, and the receiver
            // stays registered.
            if (parts != null) {
                val req = PayReq()
                // Any parameter missing from the query string is null in the request.
                req.appId = parts.queryParameter("appid")
                req.partnerId = parts.queryParameter("partnerid")
                req.prepayId = parts.queryParameter("prepayid")
                req.packageValue = parts.queryParameter("package")
                req.nonceStr = parts.queryParameter("noncestr")
                req.timeStamp = parts.queryParameter("timestamp")
                req.sign = parts.queryParameter("sign")
                req.extData = EXT_DATA

                val pref = PreferenceManager.getDefaultSharedPreferences(payment.activity)

                // apply() writes in the background; the value is kept under "wechat_app_id" for
                // code outside this class.
                pref.edit().putString("wechat_app_id", req.appId).apply()

                // Registration uses the request's own app id and must precede sendReq.
                iwxApi!!.registerApp(req.appId)

                Log.d(TAG, "Sending request to WeChat app")
                if (!iwxApi!!.sendReq(req)) {
                    // WeChat is missing and will not answer: the receiver goes and the payment fails.
                    LocalBroadcastManager.getInstance(payment.activity).unregisterReceiver(mMessageReceiver)
                    // Unlike the receiver path, this callback runs on the worker thread.
                    paymentProviderCallback(false, "WeChat did not take the request")
                }
            }
        }

        val paymentThread = Thread(payRunnable)
        paymentThread.start()
    }


}
