package com.dralania.mokeng.app.utils.network

/**
 * The kinds of connection that NetWorkMonitor methods can filter on.
 */
enum class NetWorkState {
    WIFI, GPRS, NONE
}
