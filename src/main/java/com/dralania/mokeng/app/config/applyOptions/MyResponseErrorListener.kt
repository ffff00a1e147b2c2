/*
 * Turns any error that reaches the RxErrorHandler listener into a toast message chosen by
 * exception type. Two cases also trigger side effects: a ServiceException with code "403" posts a
 * logout event, and an HTTP 401 starts login navigation.
 */
package com.dralania.mokeng.app.config.applyOptions

import android.content.Context
import android.net.ParseException

import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.dralania.mokeng.app.event.LogoutEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl

import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

import me.jessyan.rxerrorhandler.handler.listener.ResponseErrorListener

import org.json.JSONException
import org.simple.eventbus.EventBus

import retrofit2.HttpException

class MyResponseErrorListener : ResponseErrorListener {
    override fun handleResponseError(context: Context, t: Throwable) {
        // Branches are tested top to bottom and the first matching type wins; anything unmatched
        // shows its own message after a generic prefix.
        showToast(
                when (t) {
                    is UnknownHostException -> "网络不可用"
                    is SocketTimeoutException -> "请求网络超时"
                    is ConnectException -> "连接错误"
                    is HttpException -> convertStatusCode(t)
                    is JsonParseException, is ParseException, is JSONException, is JsonIOException -> "数据解析错误"
                    is ServiceException -> {
                        // The code is compared as a string; the event is posted with the
                        // TAG_Logout tag so only subscribers using that tag receive it, and the
                        // toast still shows the service message.
                        if (t.code == "403"){
                            EventBus.getDefault().post(LogoutEvent(), "TAG_Logout")
                        }
                        t.msg
                    }
                    else -> "未知错误：${t.message}"
                }
                )
    }

    /**
     * Unlisted status codes fall back to the HTTP status message carried by the exception.
     */
    private fun convertStatusCode(httpException: HttpException): String {
        return when (httpException.code()) {
            500 -> "服务器发生错误"
            404 -> "请求地址不存在"
            // Unlike a ServiceException 403, an HTTP 403 only shows a message and posts no logout.
            403 -> "请求被服务器拒绝"
            405 -> "请求方法异常"
            504 -> "网络连接错误"
            502 -> "服务器开小差～"
            400 -> "服务器错误"
            401 -> {
                // Login navigation starts as a side effect while the method still returns the
                // message for the toast.
                LoginNavigationCallbackImpl.login()
                "认证错误"
            }
            else -> httpException.message()
        }
    }
}
