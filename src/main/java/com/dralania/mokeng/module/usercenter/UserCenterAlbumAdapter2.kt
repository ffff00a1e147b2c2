/*
 * Binds each Topic as a chip with its name. The view's selected state mirrors Topic.selected,
 * which the adapter itself never changes, so callers flip the flag and notify.
 */
package com.dralania.mokeng.module.usercenter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.Topic

/** The homepage's album strip: one chip per album, the selected one marked. */
class UserCenterAlbumAdapter2(data: MutableList<Topic>) : BaseQuickAdapter<Topic, BaseViewHolder>(R.layout.user_item_center_album, data) {
    override fun convert(helper: BaseViewHolder, item: Topic) {
        helper.setText(R.id.user_album_name, item.name)
        helper.getView<android.view.View>(R.id.user_album_name).isSelected = item.selected
    }
}
