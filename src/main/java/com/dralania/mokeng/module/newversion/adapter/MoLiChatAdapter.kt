/*
 * Shows a chat feed of SocketInfo items, with a layout chosen per item type: plain messages (types
 * 0 and 3), prize announcements (1) and alliance notices (4). userInfo identifies the current
 * user, so the user's own messages and avatar use the second view of each pair and everyone else's
 * use the first. Alliance notices return early. The other types fall through to shared avatar
 * binding. Clicks and long clicks are only registered here and are reported through the adapter's
 * child-click listeners.
 */
package com.dralania.mokeng.module.newversion.adapter

import android.widget.ImageView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.socket.SocketInfo

/**
 * Item types 0 and 3 share one layout, so convert handles them in the same branch.
 */
class MoLiChatAdapter(data: List<SocketInfo>) : BaseMultiItemQuickAdapter<SocketInfo, BaseViewHolder>(data) {
    init {
        addItemType(0, R.layout.moli_chat_item_message)
        addItemType(1, R.layout.moli_chat_item_prize)
        addItemType(3, R.layout.moli_chat_item_message)
        addItemType(4, R.layout.moli_chat_item_alliance)
    }

    /**
     * When userInfo is null its id reads as null, so a message counts as the user's own only if
     * its userId is also null.
     */
    var userInfo: UserInfo? = null
    override fun convert(helper: BaseViewHolder, item: SocketInfo) {
        when (helper.itemViewType) {
            0, 3 -> {
                // Only the visible bubble gets the text and the long-click listener, so a long
                // press always comes from the bubble actually shown.
                if (item.userId == userInfo?.id) {
                    helper.setGone(R.id.moli_chat_item_message1, false)
                            .setGone(R.id.moli_chat_item_message2, true)
                            .setText(R.id.moli_chat_item_message2, item.message)
                            .addOnLongClickListener(R.id.moli_chat_item_message2)

                } else {
                    helper.setGone(R.id.moli_chat_item_message2, false)
                            .setGone(R.id.moli_chat_item_message1, true)
                            .setText(R.id.moli_chat_item_message1, item.message)
                            .addOnLongClickListener(R.id.moli_chat_item_message1)
                }
            }
            1 -> {
                // A prize line joins the user name, a target name and the SKU properties. Products
                // with pType 11 use the second product view, and every other pType uses the first.
                helper.setText(R.id.moli_chat_item_win_name, item.customMessage.userName + "抽到 ")
                        .setText(R.id.moli_chat_item_win_type, item.customMessage.targetName + "赏")
                        .setText(R.id.moli_chat_item_win_product, item.customMessage.skuProperties)
                        .setText(R.id.moli_chat_item_win_product1, item.customMessage.skuProperties)
                        .setGone(R.id.moli_chat_item_win_product, item.customMessage.pType != 11)
                        .setGone(R.id.moli_chat_item_win_product1, item.customMessage.pType == 11)
                        .setTextColor(R.id.moli_chat_item_win_type, mContext.resources.getColor(when (item.customMessage.childType) {
                            // childType picks the colour of the prize type text: 2 and 3 are
                            // orange, 4 and 5 gold, 10 purple, 11 blue, and anything else white.
                            2, 3 -> R.color.app_color_orange
                            4, 5 -> R.color.moli_color_gold
                            10 -> R.color.moli_color_purple
                            11 -> R.color.moli_color_blue
                            else -> R.color.white
                        }))
                        .setText(R.id.moli_chat_item_product_name, item.customMessage.pName)
                        .setText(R.id.moli_chat_item_product_price, ("¥" + item.customMessage.orderMoney.removeZero()))
                        .setBackgroundRes(R.id.moli_chat_item_message, if (item.customMessage.childType == 4 || item.customMessage.childType == 5) R.drawable.shape_c_14ffffff_16_stroke1 else R.drawable.shape_c_14ffffff_16_stroke)
                        .setBackgroundRes(R.id.moli_chat_item_product_follow, when (item.customMessage.pType) {
                            // pType 11 and 6 each have their own follow background, and all other
                            // values share the default one.
                            11 -> R.drawable.shape_c_fddf4c_16_2
                            6 -> R.drawable.shape_c_ff8500_16_2
                            else -> R.drawable.shape_c_ffb700_16_2
                        })
                        .setText(R.id.moli_chat_item_product_type, when (item.customMessage.pType) {
                            // Only pType 6 and 9 get a type label; any other value clears it to an
                            // empty string.
                            6-> mContext.getString(R.string.first_lottery)
                            9-> mContext.getString(R.string.moc_lottery)
                            else -> ""
                        })
                        .addOnClickListener(R.id.moli_chat_item_message)
                // The cover is requested at 61dp, centre-cropped, then given 8dp rounded corners,
                // in that order.
                GlideArms.with(mContext).load(item.customMessage.coverPic)
                        .apply(RequestOptions().override(61.dp2px()).transform(CenterCrop(), RoundedCorners(8.dp2px())))
                        .into(helper.getView<ImageView>(R.id.moli_chat_item_product_pic))
            }
            // Alliance notices show the logo only when unionAvatar is non-empty and the button
            // only when jumpType is set.
            4 -> {//联盟消息
                helper.setText(R.id.moli_chat_item_alliance_text, item.customMessage.content)
                        .setGone(R.id.moli_chat_item_alliance_logo, !item.customMessage.unionAvatar.isNullOrEmpty())
                        .setGone(R.id.moli_chat_item_alliance_btn, item.customMessage.jumpType != null)
                        .addOnClickListener(R.id.moli_chat_item_alliance_btn)
                GlideArms.with(mContext).load(item.customMessage.unionAvatar).override(24.dp2px()).into(helper.getView<ImageView>(R.id.moli_chat_item_alliance_logo))
                // Returning here skips the avatar binding below, which types 0, 1 and 3 rely on.
                return
            }
        }
        // The same test as the message branch shows one avatar of the pair, so own and others'
        // items stay on their matching sides.
        helper.addOnClickListener(R.id.moli_chat_item_avatar1, R.id.moli_chat_item_avatar2)
                .setGone(R.id.moli_chat_item_avatar1, item.userId != userInfo?.id)
                .setGone(R.id.moli_chat_item_avatar2, item.userId == userInfo?.id)
        // The avatar loads into whichever view was just made visible, at 40dp with 4dp rounded
        // corners.
        if (item.userId == userInfo?.id) {
            GlideArms.with(mContext).load(item.avatar).apply(RequestOptions().override(40.dp2px()).transform(CenterCrop(), RoundedCorners(4.dp2px()))).into(helper.getView<ImageView>(R.id.moli_chat_item_avatar2))
        } else {
            GlideArms.with(mContext).load(item.avatar).apply(RequestOptions().override(40.dp2px()).transform(CenterCrop(), RoundedCorners(4.dp2px()))).into(helper.getView<ImageView>(R.id.moli_chat_item_avatar1))
        }
    }
}
