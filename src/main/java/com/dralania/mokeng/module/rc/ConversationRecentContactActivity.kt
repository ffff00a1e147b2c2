/*
 * Loads the people the user follows and the user's fans in one request. It merges them into a
 * single list with no repeated users and shows each one's name and avatar. A tap passes that
 * user's id and name to PageUtils.jumpChat, together with a chat product built from the injected
 * product and type, and then closes this page. If no product was injected, the chat opens with no
 * product.
 */
package com.dralania.mokeng.module.rc

import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.ChatMemberInfo
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.FocusInfo
import com.dralania.mokeng.app.data.entity.newversion.Product
import com.dralania.mokeng.app.event.ConversationProduct
import com.dralania.mokeng.app.utils.PageUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/**
 * Sending a product to a chat (/PAGE/chat/recent/contact): the user's follows and fans; the one
 * picked opens the chat with that user, the product (KEY_OBJECT, its type KEY_TYPE) to send.
 */
class ConversationRecentContactActivity : MySupportActivity<IPresenter>() {

    @Autowired(name = "KEY_OBJECT")
    @JvmField
    var product: Product? = null

    @Autowired(name = "KEY_TYPE")
    @JvmField
    var type: String? = null

    /**
     * Each row shows only the nickname and avatar. The adapter starts empty and is filled by the
     * list request's onNext.
     */
    private val mAdapter = object : BaseQuickAdapter<FocusInfo, BaseViewHolder>(R.layout.mine_item_focus) {
        override fun convert(helper: BaseViewHolder, item: FocusInfo) {
            helper.setText(R.id.focus_item_name, item.nickName)
            GlideArms.with(mContext).load(item.avatar).into(helper.getView<ImageView>(R.id.focus_item_avatar))
        }
    }

    override fun initView(savedInstanceState: Bundle?) = R.layout.rc_recent_contact_activity

    override fun initData(savedInstanceState: Bundle?) {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.setOnItemClickListener { _, _, position ->
            val user = mAdapter.getItem(position) ?: return@setOnItemClickListener
            // The price arrives as text: "12.50" becomes 12.5, and null or unparsable text becomes
            // null. A missing or non-numeric type becomes 0.
            PageUtils.jumpChat(activity, user.id, user.nickName, product?.let {
                ConversationProduct(it.id, it.name, it.presentPrice?.toDoubleOrNull(), it.coverPic, type?.toIntOrNull() ?: 0)
            })
            // Finishing after the jump takes this picker off the back stack, so back from the chat
            // skips it.
            finish()
        }
        // The request is bound to this activity's lifecycle, so it is dropped if the page closes
        // first. Errors go to the error handler and leave the list empty.
        repositoryManager.obtainRetrofitService(UserService::class.java).fansFollowList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<CommonResponse<ChatMemberInfo>>(errorHandler) {
                override fun onNext(t: CommonResponse<ChatMemberInfo>) {
                    // A null result or a null list counts as empty. Follows come first, so
                    // distinctBy keeps the follow entry for someone who is both. Example: follows
                    // [a, b] and fans [b, c] give a, b, c.
                    val all = (t.result?.followList ?: mutableListOf()) + (t.result?.fansList ?: mutableListOf())
                    mAdapter.setNewData(all.distinctBy { it.id }.toMutableList())
                }
            })
    }

    fun onClick() {
        finish()
    }
}
