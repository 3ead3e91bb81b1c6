/*
 * Mutable description of one payment, filled in by the app before PaymentManager.pay is called.
 */
package com.dratenor.sdk.models

import android.app.Activity

class Payment {
    lateinit var activity: Activity
    var id: Int = 0
    var type: PaymentProvider = PaymentProvider.NONE
    var amount: Int = 0
    var currency: String = ""
    var instructions: String = ""

    enum class PaymentProvider {
        NONE,
        ALIPAY,
        WECHAT
    }
}
