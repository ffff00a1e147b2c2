/*
 * Keeps one chat WebSocket open from a started Android service and routes its traffic through
 * EventBus. The static startService path, or onStartCommand, leads to buildConnect and then
 * initWebSocket, which opens the socket with a WebSocketHandler listener. onOpen marks the link
 * connected and logs in. onMessage dispatches each frame by its "command" field, stores chat
 * records through socketInfoDao and posts the results on EventBus tags. onClosed and onFailure
 * schedule buildConnect again on the main handler after a growing delay, and subscriber methods
 * send outgoing text. currentStatus is shared between OkHttp callback threads and the main thread,
 * and several methods synchronize on the service instance while reading or changing it.
 */
package com.dralania.mokeng.app.socket

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.PowerManager
import android.text.TextUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.app.App
import com.dralania.mokeng.app.dao.SocketInfoDao
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.CommonUtils
import java.util.concurrent.TimeUnit
import java.util.concurrent.locks.ReentrantLock
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import timber.log.Timber

class WebSocketService : Service() {
    private var mContext: Context? = null
    private var mOkHttpClient: OkHttpClient? = null
    private var mRequest: Request? = null
    private var mWebSocket: WebSocket? = null
    /**
     * Multiplied by RECONNECT_INTERVAL to get the next reconnect delay; cancelReconnect resets it
     * to 0.
     */
    private var reconnectCount = 0 //重连次数
    private var wakeLock: PowerManager.WakeLock? = null//获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
    private val mLock by lazy { ReentrantLock() }//c创建一个可重入的互斥锁
    /**
     * buildConnect starts a connection only from -1 or 2, onOpen sets 1, and send refuses to write
     * unless the status is 1.
     */
    private var currentStatus = -1//-1 未连接 0 连接中 1 已连接 2 连接失败
    /**
     * Reconnects run on the main thread whichever thread scheduled them; removeCallbacks in
     * cancelReconnect works only because this same handler and reconnectRunnable instance are used
     * for every post.
     */
    private val wsMainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val socketInfoDao by lazy { App.getDaoSession().socketInfoDao }

    @Synchronized
    fun getCurrentStatus(): Int {
        return currentStatus
    }

    @Synchronized
    fun setCurrentStatus(currentStatus: Int) {
        this.currentStatus = currentStatus
    }

    private val reconnectRunnable = Runnable {
        Timber.e("服务器重连接中...")
        buildConnect()
    }

    companion object {
        private const val ACTION_START = "com.example.alioss.OssService.action.ENABLE"
        /**
         * Upper bound of 120000 ms for the delay computed in tryReconnect.
         */
        private const val RECONNECT_MAX_TIME = 2 * 60 * 1000L// 2分钟
        private const val RECONNECT_INTERVAL = 10 * 1000 // 重连自增步长

        /**
         * Read on each access, but initWebSocket caches the built request, so only the first value
         * read is used.
         */
        private val WS: String get() = System.getProperty("mokeng.socket.url") ?: "wss://socket.chat-service.example/im"
        private const val WS_TEST = "wss://testsocket.chat-service.example/im"

        fun startService(context: Context) {
            // Does nothing while the service is already running, or when no user info is stored
            // under "SP_UserInfo".
            if (!CommonUtils.isServiceAlive(context, WebSocketService::class.java.name)) {
                val userinfo = DataHelper.getDeviceData<Any?>(context, "SP_UserInfo")
                if (null != userinfo) {
                    val intent = Intent(context, WebSocketService::class.java)
                    intent.action = ACTION_START
                    // The platform can refuse to start a service, for example while the app is in
                    // the background; the exception is printed and the service stays stopped.
                    try {
                        context.startService(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        fun stopService(context: Context) {
            context.stopService(Intent(context, WebSocketService::class.java))
        }
    }

    /**
     * Requests a partial wake lock with a 600000 ms timeout; the null check means only the first
     * call in a service instance requests it.
     */
    private fun acquireWakeLock() {
        if (null == wakeLock) {
            val powerManager = getSystemService(Service.POWER_SERVICE) as PowerManager
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK or PowerManager.ON_AFTER_RELEASE, "PostLocationService")
            wakeLock?.acquire(10*60*1000.toLong())
        }
    }

    override fun onCreate() {
        super.onCreate()
        mContext = this
        EventBus.getDefault().register(this)//注册事件
    }

    /**
     * Only the ACTION_START intent connects; when START_STICKY makes the system recreate the
     * service, it passes a null intent and only the wake lock is requested.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (null != intent && ACTION_START == intent.action) {
            Timber.d("Received enable command")
            buildConnect()
        }
        acquireWakeLock()
        return Service.START_STICKY
    }

    override fun onBind(intent: Intent): IBinder {
        throw UnsupportedOperationException("Not yet implemented")
    }

    /**
     * Unregistering first stops subscribers from calling buildConnect during teardown; the isHeld
     * check avoids releasing a lock that is no longer held.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)//注销事件
        disconnect()
        wakeLock?.let { if (it.isHeld) it.release() }
        wakeLock = null
    }

    val isWsConnected: Boolean
        @Synchronized get() = currentStatus == 1

    @Synchronized
    private fun buildConnect() {
        if (null == mContext || !NetworkUtils.isConnected()) {
            currentStatus = -1
            return
        }
        if (currentStatus == 0 || currentStatus == 1) {
            return
        } else {
            currentStatus = 0
        }
        initWebSocket()
    }

    /**
     * Builds the client and request once and reuses them; newWebSocket connects asynchronously,
     * and the outcome arrives in WebSocketHandler.
     */
    private fun initWebSocket() {
        Timber.d("connect $WS")
        if (mOkHttpClient == null) {
            mOkHttpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .pingInterval(15, TimeUnit.SECONDS)//每15秒发送一次心跳
                .build()
        }
        if (mRequest == null) {
            mRequest = Request.Builder()
                .url(WS)
                .build()
        }
        // buildConnect holds the service monitor here, and onClosed and onFailure take the same
        // monitor. Callbacks for the cancelled call therefore run only after mWebSocket points at
        // the new socket, so their identity check skips a reconnect.
        if (mOkHttpClient != null) {//每次连接前都将之前的断开，非有效等待
            (mOkHttpClient as OkHttpClient).dispatcher.cancelAll()
        }
        try {
            // If the thread is interrupted while waiting for the lock, no socket is created.
            mLock.lockInterruptibly()
            try {
                if (mOkHttpClient != null) {
                    mWebSocket = mOkHttpClient?.newWebSocket(mRequest!!, WebSocketHandler())
                }
            } finally {
                mLock.unlock()
            }
        } catch (e: InterruptedException) {
        }
    }

    /**
     * Delay is 10000 ms times the attempt count, capped: count 0 gives 0 ms, 3 gives 30000 ms, and
     * 13 gives 130000, which is cut to 120000.
     */
    private fun tryReconnect() {
        if (null == mContext || !NetworkUtils.isConnected()) {
            currentStatus = -1
            Timber.e("[请您检查网络，未连接]")
            return
        }
        // No reconnect is scheduled when the service is not listed as running.
        if (!CommonUtils.isServiceAlive(mContext, WebSocketService::class.java.name)) {
            return
        }
        // Status 2 lets buildConnect proceed when the runnable fires.
        currentStatus = 2
        var delay = RECONNECT_INTERVAL * reconnectCount.toLong()
        if (delay > RECONNECT_MAX_TIME)
            delay = RECONNECT_MAX_TIME
        wsMainHandler.postDelayed(reconnectRunnable, delay)
        Timber.e("reconnectCount[$reconnectCount]")
        reconnectCount++
    }

    /**
     * Cancels pending reconnects first so none reopen the link later; setting mWebSocket to null
     * makes later callbacks from the dropped socket fail the identity check.
     */
    @Synchronized
    private fun disconnect() {
        if (currentStatus == -1)//已断开时不再处理
            return
        cancelReconnect()
        if (mOkHttpClient != null) {//断开websocket连接
            mOkHttpClient?.dispatcher?.cancelAll()
        }
        mWebSocket?.cancel()
        mWebSocket?.close(1000, null)

        mWebSocket=null
        currentStatus =-1
    }

    private fun cancelReconnect() {//取消等待中的重连，并将重连次数重置
        wsMainHandler.removeCallbacks(reconnectRunnable)
        reconnectCount = 0
    }

    /**
     * Writes only while connected and returns false otherwise. A false result from OkHttp, which
     * means the message was not enqueued, or an argument that is neither String nor ByteString,
     * schedules a reconnect.
     */
    private fun send(msg: Any): Boolean {
        var isSend = false
        if (null != mWebSocket && currentStatus == 1) {
            if (msg is String) {
                isSend = mWebSocket!!.send(msg)
            } else if (msg is ByteString) {
                isSend = mWebSocket!!.send(msg)
            }
            if (!isSend )//发送失败，websocket意外关闭时
               tryReconnect()
        }
        return isSend
    }

    /**
     * When not connected, the message is dropped and the connection is restarted; onOpen then
     * sends the login. disconnect sets status -1, so buildConnect proceeds even from status 0.
     */
    @Subscriber(tag = "TAG_MoLi_Chat_Request_Login")
    fun requestMessageOrLogin(message: String) {
        Timber.d("发送消息：$message")
        if (currentStatus == 1) {
            send(message)
        } else {
            disconnect()
            buildConnect()
        }
    }

    /**
     * Messages sent while not connected are dropped without a reconnect.
     */
    @Subscriber(tag = "TAG_MoLi_Chat_Request")
    fun requestMessage(message: String) {
        Timber.d("发送消息：$message")
        send(message)
    }

    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        // Ignored unless the login succeeded with a non-empty ryToken; send also drops it when the
        // socket is not open.
        if (event.isSuccess && !TextUtils.isEmpty(event.userInfo.ryToken)) {
            val map = mutableMapOf<String, Any>()
            map["command"] = "login"
            map["token"] = event.userInfo.ryToken!!
            map["ver"] = "6.12.2"
            send(Gson().toJson(map))
        }
    }

    /**
     * OkHttp calls these methods on its own threads, not on the main thread.
     */
    private inner class WebSocketHandler:WebSocketListener(){
        override fun onMessage(webSocket: WebSocket, text: String) {
            Timber.d("接收消息：$text")
            try {
                val gson = Gson()
                val data: JsonObject = gson.fromJson(text, JsonObject::class.java)
                // Each frame must carry "success" equal to the string "200"; otherwise its "err"
                // text is shown and the frame ends here.
                if ("200" != data.get("success").asString) {
                    showToast(data.get("err").asString)
                    return
                }
                val map = mutableMapOf<String, Any>()
                when (data.get("command").asString) {
                    "login" -> {
                        // Stores msg.admin as an int; a msg.state of 1 also joins group 1.
                        DataHelper.setIntergerSF(mContext,"SP_MoLi_Chat_Permission",  gson.fromJson(data.get("msg"), JsonObject::class.java).get("admin").asInt)
                        if (gson.fromJson(data.get("msg"), JsonObject::class.java).get("state").asInt == 1) {
                            map["command"] = "im.join.group"
                            map["groupId"] = 1
                            send(gson.toJson(map))
                        }
                        // Posted whatever the state value is.
                        EventBus.getDefault().post(SocketLoginSuccess(), "TAG_MoLi_Chat_Receive")
                    }
                    "im.send.group" -> {
                        val chatRecord =
                            gson.fromJson(data.get("msg"), SocketSingle::class.java).chatRecords
                        socketInfoDao.insert(chatRecord)
                        EventBus.getDefault().post(chatRecord, "TAG_MoLi_Chat_Receive")
                    }
                    "im.message.group" -> {
                        val messageData =
                            gson.fromJson(data.get("msg"), SocketMultiple::class.java)
                        val records = messageData.chatRecords
                        // Reverses the records in place; the chatRoomId of the new first record
                        // picks the cached rows to delete before the whole batch is inserted. An
                        // empty list throws here, the outer catch handles it, and nothing is
                        // stored.
                        records.reverse()
                        val list =
                            socketInfoDao.queryBuilder().where(SocketInfoDao.Properties.ChatRoomId.eq(records[0].chatRoomId)).build().list()
                        socketInfoDao.deleteInTx(list)
                        socketInfoDao.insertInTx(records)
                        EventBus.getDefault().post("", "updateChatChannelList")//通知更新最后的消息，展示列表
                    }
                    "im.join.group" -> {
                        // The same map is reused with groupId overwritten, so history is requested
                        // for group 1, group 2 and, if present, the user's union id.
                        map["command"] = "im.message.group"
                        map["groupId"] = 1
                        send(gson.toJson(map))

                        map["groupId"] = 2
                        send(gson.toJson(map))

                        //如果有公会，也请求公会的消息
                        val userinfo = DataHelper.getDeviceData(this@WebSocketService, "SP_UserInfo") as UserInfo?
                        if (null != userinfo && null != userinfo.union && null != userinfo.union!!.id) {
                            map["groupId"] = userinfo.union!!.id!!
                            send(gson.toJson(map))
                        }
                    }
                    "im.message.revoke" -> {
                        val revokeData =
                            gson.fromJson(data.get("msg"), SocketRevoke::class.java)
                        EventBus.getDefault().post(revokeData, "TAG_MoLi_Chat_Receive")
                    }
                    "im.push.call" -> {
                        val messageData =
                            gson.fromJson(data.get("msg"), SocketCall::class.java)
                        EventBus.getDefault().post(messageData, "TAG_MoLi_Chat_Receive_Call")
                    }
                    "im.group.top"->{
                        // chatRecords can be an array or a single object, and the parse type is
                        // chosen to match.
                        if (gson.fromJson(data.get("msg"), JsonObject::class.java).get("chatRecords").isJsonArray) {//判断chatRecords是否是数组
                            EventBus.getDefault().post(gson.fromJson(data.get("msg"), SocketMultiple::class.java).chatRecords, "TAG_MoLi_Chat_Receive_Packet")
                        } else {
                            EventBus.getDefault().post(gson.fromJson(data.get("msg"), SocketSingle::class.java).chatRecords, "TAG_MoLi_Chat_Receive_Packet")
                        }
                    }
                    else -> {
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answers the server's close, so that the handshake ends in onClosed, which reconnects.
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Timber.d("onClosed")
            // Only the end of the current socket schedules a reconnect.
            synchronized(this@WebSocketService) {
                if (webSocket === mWebSocket) tryReconnect()
            }
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Timber.d("onFailure ${t.message}")
            synchronized(this@WebSocketService) {
                if (webSocket === mWebSocket) tryReconnect()
            }
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {//第一次连接和每次重连后会执行
            Timber.d("onOpen")
            // Status must be 1 before send below, or the login would be refused. cancelReconnect
            // resets the count, so the next failure reconnects with a 0 ms delay.
            setCurrentStatus(1)
            mWebSocket = webSocket
            cancelReconnect()
            val map = mutableMapOf<String, Any>()
            map["command"] = "login"
            val userinfo = DataHelper.getDeviceData(this@WebSocketService, "SP_UserInfo") as UserInfo?
            map["token"] = userinfo?.ryToken ?: ""
            map["ver"] = "6.12.2"
            send(Gson().toJson(map))
        }
    }
}
