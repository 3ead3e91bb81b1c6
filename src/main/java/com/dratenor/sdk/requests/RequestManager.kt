/*
 * Builds the HTTP stack for the API and exposes a Retrofit Api. Every request goes through an
 * OkHttp client with 30-second connect, read and write timeouts. An interceptor stamps the token
 * on each request. Retrofit turns Api calls into requests against apiUrl. It converts bodies with
 * the two converter factories, tried in the order they are added.
 */
package com.dratenor.sdk.requests

import com.dratenor.sdk.requests.converters.JsonConverterFactory
import com.dratenor.sdk.requests.converters.StringConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit

class RequestManager(private val apiToken: String,
                     private val apiUrl: String) {

    val api: Api
    var unauthorizedHandler: UnauthorizedHandler? = null
        private set

    private val retrofit: Retrofit
    private val okHttpClient: OkHttpClient

    init {

        val authorizationInterceptor = object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {

                val original = chain.request()
                val newRequest = original.newBuilder()

                // header() replaces any Authorization value already present, and the token is sent
                // exactly as given, with no scheme prefix.
                newRequest.header("Authorization", apiToken)
                return chain.proceed(newRequest.build())

            }
        }

        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)

        builder.addInterceptor(authorizationInterceptor)

        okHttpClient = builder.build()

        // Retrofit rejects a base URL that has a path but no trailing "/". Endpoint paths
        // beginning with "/" resolve from the host root, dropping any path in apiUrl.
        retrofit = Retrofit.Builder()
            .baseUrl(apiUrl)
            .addConverterFactory(StringConverterFactory())
            .addConverterFactory(JsonConverterFactory())
            .client(okHttpClient)
            .build()

        // The Api proxy shares this client, so every call gets the token and timeouts.
        api = retrofit.create(Api::class.java)
    }
}
