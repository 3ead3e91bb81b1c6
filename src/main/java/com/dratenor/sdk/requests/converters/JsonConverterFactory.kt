/*
 * Connects JSON bodies to Retrofit. Request converters turn a JSONObject or JSONArray into an
 * application/json body. Response converters read the raw body text and parse it back into the
 * same type. Retrofit asks each registered factory about each declared type, and this one answers
 * null for any other type so later factories can take it. Parse errors are printed and give a null
 * body instead of an exception.
 */
package com.dratenor.sdk.requests.converters

import java.lang.reflect.Type

import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Converter
import retrofit2.Retrofit

class JsonConverterFactory
    : Converter.Factory() {

    // Both request converters use this one media type, so every JSON body goes out as
    // application/json.
    private val MEDIA_TYPE = MediaType.parse("application/json")

    override fun requestBodyConverter(type: Type, parameterAnnotations: Array<Annotation>, methodAnnotations: Array<Annotation>, retrofit: Retrofit): Converter<*, RequestBody>? {
        // Exact class equality: a subclass or parameterized Type does not match, so only
        // parameters declared exactly as JSONObject are handled.
        if (JSONObject::class.java == type) {
            return object : Converter<JSONObject, RequestBody> {
                override fun convert(json: JSONObject): RequestBody {
                    return RequestBody.create(MEDIA_TYPE, json.toString())
                }
            }
        }
        else if (JSONArray::class.java == type) {
            return object : Converter<JSONArray, RequestBody> {
                override fun convert(jsonArray: JSONArray): RequestBody {
                    return RequestBody.create(MEDIA_TYPE, jsonArray.toString())
                }
            }
        }
        // Null tells Retrofit this factory does not handle the type, and it moves on to the next
        // converter factory.
        return null
    }

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        if (JSONObject::class.java == type) {
            return object : Converter<ResponseBody, JSONObject> {
                override fun convert(body: ResponseBody): JSONObject? {
                    // Starts as null, so malformed text such as an HTML error page reaches the
                    // caller as a null body rather than a thrown JSONException.
                    var usefulObject: JSONObject? = null
                    try {
                        // string() reads the whole body into memory and consumes it, so it can be
                        // read only once.
                        val strJson = body.string()
                        usefulObject = JSONObject(strJson)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    return usefulObject
                }
            }
        }
        else if (JSONArray::class.java == type) {
            // Mirrors the JSONObject branch: text like "[1,2]" parses to a two-element array,
            // while non-array text yields null.
            return object : Converter<ResponseBody, JSONArray> {
                override fun convert(body: ResponseBody): JSONArray? {
                    var usefulObject: JSONArray? = null
                    try {
                        val strJson = body.string()
                        usefulObject = JSONArray(strJson)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    return usefulObject
                }
            }
        }
        return null
    }

}
