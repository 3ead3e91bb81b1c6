/*
 * Sends a card authentication call and reports the resulting credit card token through a callback.
 * The init block picks a test or live base address and installs the RequestManager that
 * setRequestBody relies on. setRequestBody then turns the map into JSON and passes the API call to
 * createRequest. On success the reply is walked from CardAuthentication through CreditCardToken to
 * Value. A missing key or a transport failure calls onFailure instead.
 */
package com.dratenor.sdk.requests.requests

import com.dratenor.sdk.requests.RequestManager

import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

class CardAuthenticationRequest(
        apiToken: String,
        debug: Boolean = false
)
    : UnauthorizedRequest<JSONObject>() {

    interface Callback {
        fun onFailure()
        fun onSuccess(creditCardToken: String)
    }

    /**
     * Nullable: with no callback set, every outcome is dropped through the safe calls.
     */
    var callback: Callback? = null

    init {
        val apiBase = if (debug) "https://securetest.payments.example/" else "https://secure.payments.example/"
        setRequestManager(RequestManager(apiToken, apiBase))
    }

    fun setRequestBody(body: HashMap<String, Any>) {
        // Each map entry becomes a top-level field of the posted JSON object.
        val jsonObject = JSONObject(body)
        createRequest(requestManager.api.postCardAuthentication(jsonObject))
    }

    override fun handleSuccess(call: Call<JSONObject>, response: Response<JSONObject>) {
        try {
            val usefulObject = response.body()!!
            // get throws JSONException when the key is absent, and the outer catch turns that into
            // onFailure.
            val cardAuthentication = usefulObject.get("CardAuthentication") as JSONObject
            val jsonCreditCardToken = cardAuthentication.get("CreditCardToken") as JSONObject

            try {
                // Value can be any JSON type, and toString gives its text: a number 42 is passed
                // on as "42".
                callback?.onSuccess(jsonCreditCardToken.get("Value").toString())
            } catch (e: JSONException) {
                e.printStackTrace()
                callback?.onFailure()
            }
        } catch (e: JSONException) {
            e.printStackTrace()
            callback?.onFailure()
        }
    }

    /**
     * The throwable is not forwarded; the callback only learns that the request failed.
     */
    override fun handleOnFailure(call: Call<JSONObject>, t: Throwable) {
        callback?.onFailure()
    }
}
