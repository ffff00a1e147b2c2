package com.dralania.mokeng.module.game.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.AllianceMember

/**
 * Alliance member row: avatar (opens the user's page), name, leader mark and, while the leader
 * picks a member, a check box that shows the member's selection.
 */
class GameAllianceMemberAdapter(data: List<AllianceMember>) :
    BaseQuickAdapter<AllianceMember, BaseViewHolder>(R.layout.game_alliance_member_item, data) {
    private var showCheckBox = false

    fun setShowCheckBox(show: Boolean) {
        showCheckBox = show
    }

    override fun convert(helper: BaseViewHolder, item: AllianceMember) {
        helper.setText(R.id.game_alliance_member_item_name, item.userName)
            .setGone(R.id.game_alliance_member_item_leader, item.role == 1)
            .setGone(R.id.game_alliance_member_item_selected, showCheckBox)
            .setChecked(R.id.game_alliance_member_item_selected, item.selected)
            .addOnClickListener(R.id.game_alliance_member_item_avatar, R.id.game_alliance_member_item_selected)
        GlideArms.with(mContext).load(item.userAvatar).into(helper.getView(R.id.game_alliance_member_item_avatar))
    }
}
