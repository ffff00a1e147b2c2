/*
 * Binds each station slot into a row whose look flips on state. State 1 shows the thief soldier
 * count, a red recall action, the thief icon and the income layout. Any other state shows the
 * guard count, a blue adjustment action and the security icon, with the income hidden. Clicks on
 * the picture and the action go to the adapter's child click listener.
 */
package com.dralania.mokeng.module.game.adapter

import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.GameStation
import com.dralania.mokeng.app.dp2px

class GameStationAdapter(data: List<GameStation>) :
    BaseQuickAdapter<GameStation, BaseViewHolder>(R.layout.game_station_item, data) {
    override fun convert(helper: BaseViewHolder, item: GameStation) {
        // state is a Long, so it is compared with 1L. The chain ends in getView, which returns the
        // TextView; its left icon is replaced on every bind, so recycled rows never keep the other
        // mode's icon.
        helper.setText(
            R.id.game_castle_station_item_soldier,
            "${if (item.state == 1L) item.thiefSoldierNum else item.safeSoldierNum}"
        )
            .setText(
                R.id.game_castle_station_item_adjust,
                if (item.state == 1L) mContext.getString(R.string.recall)
                else mContext.getString(R.string.adjustment)
            )
            .setTextColor(
                R.id.game_castle_station_item_adjust,
                mContext.resources.getColor(
                    if (item.state == 1L) R.color.custom_red
                    else R.color.app_color_blue
                )
            )
            .setText(R.id.game_castle_station_item_money, "${item.thiefIncomePrice}")
            .setGone(R.id.game_castle_station_item_money_layout, item.state == 1L)
            .getView<TextView>(R.id.game_castle_station_item_soldier).setCompoundDrawablesWithIntrinsicBounds(
                mContext.resources.getDrawable(
                    if (item.state == 1L) R.mipmap.game_ic_thief_26
                    else R.mipmap.game_ic_public_security_26
                ), null, null, null
            )
        GlideArms.with(mContext)
            .load(item.coverPic)
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(12))))
            .into(helper.getView(R.id.game_castle_station_item_pic))
        helper.addOnClickListener(
            R.id.game_castle_station_item_pic,
            R.id.game_castle_station_item_adjust
        )
    }

}
