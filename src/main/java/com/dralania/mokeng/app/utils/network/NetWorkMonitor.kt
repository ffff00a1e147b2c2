package com.dralania.mokeng.app.utils.network

/**
 * Marks a method with one NetWorkState parameter that NetWorkMonitorManager calls when the
 * connection changes to one of monitorFilter's states.
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class NetWorkMonitor(val monitorFilter: Array<NetWorkState> = [NetWorkState.WIFI, NetWorkState.GPRS, NetWorkState.NONE])
