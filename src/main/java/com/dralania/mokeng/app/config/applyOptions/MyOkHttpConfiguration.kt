/*
 * Sets up the shared OkHttpClient builder: a disk cache, HTTP/1.1 only, a larger connection pool,
 * a dispatcher on an unbounded thread pool, progress and dynamic-URL hooks, and direct connections
 * that skip any system proxy.
 */
package com.dralania.mokeng.app.config.applyOptions

import android.content.Context

import com.jess.arms.di.module.ClientModule
import com.yl.lib.privacy_replace.PrivacyFile

import java.io.IOException
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

import me.jessyan.progressmanager.ProgressManager
import me.jessyan.retrofiturlmanager.RetrofitUrlManager

import okhttp3.Cache
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.OkHttpClient
import okhttp3.Protocol

class MyOkHttpConfiguration : ClientModule.OkhttpConfiguration {

    override fun configOkhttp(context: Context, builder: OkHttpClient.Builder) {
        // 缓存目录及大小
        builder.apply {
            // `30.toLong()` binds before the multiplication, giving 1024 * 1024 * 30 = 31457280
            // bytes, 30 MiB.
            cache(Cache(PrivacyFile(context.cacheDir, "mokeng_cache"), 1024 * 1024 * 30.toLong()))
            // 网络协议
            protocols(listOf(Protocol.HTTP_1_1))
            // 最大空闲数
            connectionPool(ConnectionPool(32, 5, TimeUnit.MINUTES))
             //初始化请求调度器
            val synchronousQueue: SynchronousQueue<Runnable> = SynchronousQueue<Runnable>()
            val threadFactory: ThreadFactory = okhttp3.internal.threadFactory("OkHttp Dispatcher", false)
            // 最大并发请求
            val dispatcher = Dispatcher(
                    ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, synchronousQueue, threadFactory))
            dispatcher.maxRequests = 100
            // Equal to maxRequests, so a single host may use all 100 slots.
            dispatcher.maxRequestsPerHost = 100
            builder.dispatcher(dispatcher)
            ProgressManager.getInstance().with(this)
            // 动态域名 RetrofitUrlManager 动态添加域名
            RetrofitUrlManager.getInstance().with(this)
            // 不走系统代理
            proxySelector(object : ProxySelector() {
                // Every URI gets NO_PROXY, and failed connections are not reported back, so a
                // configured system proxy never takes effect.
                override fun select(uri: URI?): List<Proxy> = listOf(Proxy.NO_PROXY)

                override fun connectFailed(uri: URI?, sa: SocketAddress?, ioe: IOException?) {
                }
            })
        }


    }
}
