/*
 * Binds store goods into rows and switches between a buy mode and an owned-items mode through
 * setType. setType only stores the value and does not rebind rows already shown.
 */
package com.dralania.mokeng.module.game.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.GameStore
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.widget.DrawableTextView1

class GameStoreBuyAdapter(data: List<GameStore>) :
    BaseQuickAdapter<GameStore, BaseViewHolder>(R.layout.game_store_buy_item, data) {
    private var type: Int = 0

    fun setType(type: Int) {
        this.type = type
    }

    override fun convert(helper: BaseViewHolder, item: GameStore) {
        // Type 1 shows the owned count, so myNum 3 gives "x3"; other types show the price.
        helper.setText(R.id.game_store_name, item.intro)
            .setText(R.id.game_store_price, if (type == 1) "x${item.myNum}" else item.price)
        GlideArms.with(mContext).load(item.img).into(helper.getView(R.id.game_store_pic))
        // Only type 0, the default, adds the 24dp gold icon and makes the price clickable for
        // buying.
        if (type == 0) {
            helper.getView<DrawableTextView1>(R.id.game_store_price).setDrawable(
                0,
                mContext.resources.getDrawable(R.mipmap.game_ic_gold),
                dp2px(24),
                dp2px(24)
            )
            helper.addOnClickListener(R.id.game_store_price)
        }
    }
}
