/*
 * Shows chat room 1. At start it loads that room's stored messages from the local database into
 * the adapter. It then appends messages that arrive on the incoming-chat EventBus tag, and it
 * posts typed text as a JSON group-send command on the request tag. Receiving only ever appends
 * rows.
 */
package com.dralania.mokeng.module.newversion

import android.app.Activity
import android.os.Bundle
import android.widget.EditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.App
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dao.SocketInfoDao
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.socket.SocketInfo
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.newversion.adapter.MoLiChatAdapter
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * The MoLi chat room (room 1): the messages the socket service stored, new ones as they arrive,
 * and a line to send one through the socket.
 */
class MKChatRoomActivity : MySupportActivity<IPresenter>() {
    /**
     * Given to the adapter at construction; every change below is followed by a notify call.
     */
    private val mList = mutableListOf<SocketInfo>()
    private val mAdapter = MoLiChatAdapter(mList)

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.moli_chat_room_activity

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<android.view.View>(R.id.header_left).setOnClickListener { finish() }
        val recycler = findViewById<RecyclerView>(R.id.chat_room_recycler)
        recycler.layoutManager = LinearLayoutManager(this)
        // Set on the adapter from DataHelper's device data under SP_UserInfo, before the adapter
        // is bound.
        mAdapter.userInfo = DataHelper.getDeviceData(this, "SP_UserInfo")
        mAdapter.bindToRecyclerView(recycler)
        // Only stored rows whose ChatRoomId equals 1 are loaded.
        mList.addAll(App.getDaoSession().socketInfoDao.queryBuilder().where(SocketInfoDao.Properties.ChatRoomId.eq(1)).build().list())
        mAdapter.notifyDataSetChanged()
        findViewById<android.view.View>(R.id.chat_room_send).setOnClickListener {
            val input = findViewById<EditText>(R.id.chat_room_input)
            // The text is trimmed, so input of only spaces counts as empty and shows a toast
            // instead of being sent.
            val text = input.text.toString().trim()
            if (text.isEmpty()) {
                showToast(R.string.chat_room_empty_message)
                return@setOnClickListener
            }
            // Gson writes the map in insertion order; for the text hi this posts
            // {"command":"im.send.group","groupId":1,"message":"hi"}. The input is cleared only
            // after posting.
            EventBus.getDefault().post(Gson().toJson(mapOf("command" to "im.send.group", "groupId" to 1, "message" to text)), "TAG_MoLi_Chat_Request")
            input.setText("")
        }
    }

    @Subscriber(tag = "TAG_MoLi_Chat_Receive")
    fun receiveMessage(info: SocketInfo) {
        // chatRoomId is compared as text, so a message for any room other than "1" is dropped.
        if (info.chatRoomId != "1") return
        mList.add(info)
        // Only the new last row is announced, so the rows above it keep their positions.
        mAdapter.notifyItemInserted(mList.size - 1)
    }

    companion object {
        @JvmStatic
        fun startChatRoom(activity: Activity) {
            ARouter.getInstance().build("/PAGE/mokeng/chat/room").navigation(activity, LoginNavigationCallbackImpl())
        }
    }
}
