package com.dralania.mokeng.app.utils.network

import java.util.concurrent.TimeUnit

/**
 * A per-request timeout for one Retrofit service method.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class SpecificTimeout(val duration: Int, val unit: TimeUnit)
