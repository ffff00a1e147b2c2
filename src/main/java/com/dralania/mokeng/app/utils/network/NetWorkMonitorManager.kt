/*
 * Keeps one registry of objects and their @NetWorkMonitor methods. After init registers a
 * connectivity receiver once, each broadcast becomes a NetWorkState, and the matching methods are
 * invoked on the main looper. register and unregister may run on any thread, because the map is
 * only touched under its own lock.
 */
package com.dralania.mokeng.app.utils.network

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Handler
import android.os.Looper
import java.lang.reflect.Method

/**
 * Watches connectivity and calls the @NetWorkMonitor methods of registered objects whose filter
 * holds the new state, on the main thread.
 */
class NetWorkMonitorManager private constructor() {

    companion object {
        private val instance = NetWorkMonitorManager()

        @JvmStatic
        fun getInstance() = instance
    }

    private val targets = LinkedHashMap<Any, List<Method>>()
    private var application: Application? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    fun init(application: Application) {
        if (this.application != null) return
        this.application = application
        application.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                post(stateOf(context))
            }
        }, IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION))
    }

    fun register(target: Any) {
        // Class.methods lists only public methods, inherited ones included, so a non-public
        // annotated method is never called; registering the same target again replaces its list.
        val methods = target.javaClass.methods.filter {
            it.isAnnotationPresent(NetWorkMonitor::class.java) && it.parameterTypes.size == 1 &&
                    it.parameterTypes[0] == NetWorkState::class.java
        }
        synchronized(targets) { targets[target] = methods }
    }

    fun unregister(target: Any) {
        synchronized(targets) { targets.remove(target) }
    }

    /**
     * Every code other than 0 and 1, from 2G through 5G, collapses to GPRS.
     */
    private fun stateOf(context: Context): NetWorkState = when (NetStateUtils.getAPNType(context)) {
        0 -> NetWorkState.NONE
        1 -> NetWorkState.WIFI
        else -> NetWorkState.GPRS
    }

    private fun post(state: NetWorkState) {
        // Copying under the lock lets listeners register or unregister during delivery without a
        // ConcurrentModificationException; a target removed after the copy still receives this
        // state.
        val calls = synchronized(targets) { targets.entries.map { it.key to it.value } }
        mainHandler.post {
            calls.forEach { (target, methods) ->
                methods.filter { state in it.getAnnotation(NetWorkMonitor::class.java)!!.monitorFilter }
                    .forEach { it.invoke(target, state) }
            }
        }
    }
}
