/*
 * Retrofit service with one POST call sending a JSONObject body and expecting a JSONObject back.
 */
package com.dratenor.sdk.requests

import org.json.JSONObject
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface Api {

    @POST("/v1/card/authenticate")
    fun postCardAuthentication(
        @Body parameters: JSONObject
    ): Call<JSONObject>
}
