/*
 * Converts Retrofit response bodies typed as CommonResponse and fails the call when the server's
 * code is anything but "200".
 */
package com.dralania.mokeng.app.data.api

import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.utils.ServiceException
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Parses CommonResponse bodies with Gson and raises ServiceException(code, msg) for any code
 * other than "200", so callers' subscribers receive the server's refusal.
 */
class ResponseConverterFactory(private val gson: Gson = Gson()) : Converter.Factory() {

    override fun responseBodyConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<ResponseBody, *>? {
        // For CommonResponse<Foo> the raw type is CommonResponse; any other type returns null, so
        // Retrofit asks the next converter factory.
        val raw = if (type is ParameterizedType) type.rawType else type
        if (raw != CommonResponse::class.java) return null
        val adapter = gson.getAdapter(TypeToken.get(type))
        // use closes the body even when parsing or the code check throws. Example: code "500" with
        // msg "x" throws ServiceException("500", "x"), which reaches the subscriber's onError
        // instead of onNext.
        return Converter<ResponseBody, Any> { body ->
            body.use {
                val response = adapter.fromJson(it.charStream()) as CommonResponse<*>
                if (response.code != "200") throw ServiceException(response.code, response.msg)
                response
            }
        }
    }
}
