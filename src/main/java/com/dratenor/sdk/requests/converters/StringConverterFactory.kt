/*
 * Lets Retrofit send and receive plain String bodies. A String parameter becomes a UTF-8
 * text/plain request body, and a String return type receives the whole response text unchanged.
 * Any other type gets null, so Retrofit consults other factories.
 */
package com.dratenor.sdk.requests.converters

import java.lang.reflect.Type

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class StringConverterFactory
    : Converter.Factory() {

    // The charset parameter makes RequestBody.create encode the string as UTF-8.
    private val MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8")

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        if (String::class.java == type) {
            return object : Converter<String, RequestBody> {
                override fun convert(s: String): RequestBody {
                    return RequestBody.create(MEDIA_TYPE, s)
                }
            }
        }
        return null
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        if (String::class.java == type) {
            return object : Converter<ResponseBody, String> {
                override fun convert(body: ResponseBody): String {
                    // Nothing is parsed here, so an empty response becomes "".
                    return body.string();
                }
            }
        }
        return null
    }
}
