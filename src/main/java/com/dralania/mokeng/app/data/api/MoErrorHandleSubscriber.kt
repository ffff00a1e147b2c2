package com.dralania.mokeng.app.data.api

import android.content.Context
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * An ErrorHandleSubscriber made for a screen's request: the screen's own requests (a want toggle)
 * report failures through the app's RxErrorHandler, like every other subscriber.
 */
abstract class MoErrorHandleSubscriber<T>(context: Context?, errorHandler: RxErrorHandler) : ErrorHandleSubscriber<T>(errorHandler)
