/*
 * Binds each of the player's own land plots into a row with coordinate, check-in days and land
 * value labels, today's gain, a rounded cover, a strip of toy icons and an upgrade button. The
 * plot's level l and the lazily built color array decide both whether the button shows and which
 * background it gets.
 */
package com.dralania.mokeng.module.game.adapter

import android.text.Html
import android.widget.ImageView
import android.widget.LinearLayout
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.BoardMy
import com.dralania.mokeng.app.dp2px

class GameBoardMyAdapter(data: List<BoardMy.BoardPit>) :
    BaseQuickAdapter<BoardMy.BoardPit, BaseViewHolder>(R.layout.game_board_my_item, data) {

    // Background resources of the upgrade button, indexed by land level - 1
    private val color: Array<Int> by lazy { upgradeColors() }

    override fun convert(helper: BaseViewHolder, item: BoardMy.BoardPit) {
        helper.setText(
            R.id.game_board_my_text1,
            Html.fromHtml("【${mContext.getString(R.string.coordinate)}】<font color=\"#0D84FE\">${item.coordinate}</font>")
        )
        helper.setText(
            R.id.game_board_my_text2,
            Html.fromHtml("【${mContext.getString(R.string.accumulative_check_in)}】<font color=\"#0D84FE\">${item.signNum}${mContext.getString(
                R.string.day)}</font>")
        )
        helper.setText(
            R.id.game_board_my_text3,
            Html.fromHtml("【${mContext.getString(R.string.land_value)}】<font color=\"#0D84FE\">${item.s}</font>")
        )
        helper.setText(R.id.game_board_my_rate, "+${item.todayPrice}")
        // setGone shows the view when the flag is true. With three colors, levels 1 and 2 show the
        // button and level 3 hides it as the top level, while select mode hides it for every plot.
        helper.setGone(
            R.id.game_board_my_upgrade,
            !item.selectMode && item.l!! < color.size
        )//对应玩家页面   是否显示升级按钮
        helper.setGone(
            R.id.game_board_my_selected,
            item.selectMode
        )//对应玩家页面   是否显示选中   (在升级选择时有效果)

        // The selected state is written on every bind, so a recycled row does not keep the
        // previous plot's choice.
        helper.getView<ImageView>(R.id.game_board_my_selected).isSelected = item.selected
        GlideArms.with(mContext)
            .load(item.coverPic)
            .apply(
                RequestOptions()
                    .override(dp2px(80))
                    .transform(CenterCrop(), RoundedCorners(dp2px(12)))
            )
            .into(helper.getView(R.id.game_board_my_pic))
        // Recycled rows keep their old children, so the strip is cleared before refilling; without
        // this, icons from earlier plots would pile up.
        helper.getView<LinearLayout>(R.id.game_board_my_color).removeAllViews()
        item.toysPic.forEach {
            val imageView = ImageView(mContext)
            imageView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                weight = dp2px(20).toFloat()
                height = dp2px(20)
                // The right margin of 15 is in raw pixels, unlike the dp-based sizes.
                setMargins(0, 0, 15, 0)
            }
            GlideArms.with(mContext)
                .load(it)
                .apply(
                    RequestOptions().override(dp2px(20))
                        .transform(CenterCrop(), RoundedCorners(dp2px(4)))
                )
                .into(imageView)
            helper.getView<LinearLayout>(R.id.game_board_my_color).addView(imageView)
        }
        // l must lie from 1 to color.size. A level 3 plot with three colors still gets color[2]
        // here even though its button is hidden.
        helper.setBackgroundRes(R.id.game_board_my_upgrade, color[item.l!! - 1])
        // Taps go to the adapter's child click listener along with the row position.
        helper.addOnClickListener(R.id.game_board_my_upgrade)
    }

}
