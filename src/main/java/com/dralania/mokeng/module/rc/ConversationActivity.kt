/*
 * Builds the chat screen. initData sets the title bar from the URI's title parameter and adds the
 * conversation fragment on first creation only. showOrder, reached through the TAG_Rong_Order
 * subscription, fills and shows the product card. onClick closes the page or hides the card.
 */
package com.dralania.mokeng.module.rc

import android.os.Bundle
import android.view.View
import com.bumptech.glide.Glide
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.event.ConversationProduct
import com.dralania.mokeng.app.removeZero
import com.jess.arms.mvp.IPresenter
import kotlinx.android.synthetic.main.rc_conversation_activity.*
import org.simple.eventbus.Subscriber

/**
 * 单聊页：RongIM.startPrivateChat 以 rong://{包名}/conversation/private?targetId=&title= 打开，标题为
 * 对方名字，下面是会话（MyMCConversationFragment）。PageUtils.jumpChat 带着商品时，商品随后经
 * TAG_Rong_Order 送到，显示为待发送的商品卡片，点发送后卡片收起。
 */
class ConversationActivity : MySupportActivity<IPresenter>() {

    override fun initView(savedInstanceState: Bundle?) = R.layout.rc_conversation_activity

    override fun initData(savedInstanceState: Bundle?) {
        // With no data URI or no title parameter, the text is set to null and shows empty.
        titlebar_left_text.text = intent.data?.getQueryParameter("title")
        // After recreation the fragment manager restores the fragment itself; adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.conversation_fragment, MyMCConversationFragment()).commit()
        }
    }

    @Subscriber(tag = "TAG_Rong_Order")
    fun showOrder(product: ConversationProduct) {
        conversation_order_layout.visibility = View.VISIBLE
        conversation_order_title.text = product.title
        // The price goes through removeZero as text, with a ¥ sign in front.
        conversation_order_price.text = "¥${removeZero(product.price.toString())}"
        Glide.with(conversation_order_image).load(product.cover).into(conversation_order_image)
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.titlebar_left_image, R.id.titlebar_left_text -> finish()
            // Send only hides the card here.
            R.id.conversation_order_send -> conversation_order_layout.visibility = View.GONE
        }
    }
}
