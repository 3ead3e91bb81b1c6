/*
 * Runs one Alipay payment on a new thread, since PayTask.payV2 blocks until the Alipay app
 * answers. The answer map's resultStatus, result and memo entries are read out and logged. Status
 * "9000" or "8000" reports success with the result text; any other status reports failure. The
 * callback runs on that worker thread, so callers must switch threads before touching UI.
 */
package com.dratenor.sdk

import android.text.TextUtils
import android.util.Log
import com.alipay.sdk.app.PayTask
import com.dratenor.sdk.models.Payment

class Alipay(val payment: Payment) {

    fun startTransaction(callback: (Boolean, String?) -> Unit) {
        val payRunnable = Runnable {

            val alipay = PayTask(payment.activity)
            val result = alipay.payV2(payment.instructions, true)

            // Keys absent from the map leave these empty, so a missing resultStatus falls through
            // to failure.
            var resultStatus: String? = ""
            var resultMessage: String? = ""
            var memo: String? = ""

            for (key in result.keys) {
                if (TextUtils.equals(key, "resultStatus")) {
                    resultStatus = result[key]
                } else if (TextUtils.equals(key, "result")) {
                    resultMessage = result[key]
                } else if (TextUtils.equals(key, "memo")) {
                    memo = result[key]
                }
            }

            Log.i("ALIPAY", "Alipay transaction (status, result, memo) -> $resultStatus -> $resultMessage -> $memo")

            if (TextUtils.equals(resultStatus, "9000")) {
                // Payment successful
                callback(true, resultMessage)
            } else {

                // "8000" is reported the same way as "9000", so the caller cannot tell the two
                // apart.
                if (TextUtils.equals(resultStatus, "8000")){
                    // Processing payment
                    callback(true, resultMessage)
                } else {
                    callback(false, resultMessage)
                }

            }

        }


        // A fresh thread is started for each call.
        val paymentThread = Thread(payRunnable)
        paymentThread.start()
    }

}
