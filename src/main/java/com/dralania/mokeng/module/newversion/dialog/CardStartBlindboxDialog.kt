package com.dralania.mokeng.module.newversion.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.MoLiBuyInfo
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.module.blindbox.card.BountyCardActivity

/**
 * Draw-count picker of a card blind box: 1, 5 or 10 boxes, priced in diamonds when the box sells
 * for diamonds, else in money. The pick goes to the host BountyCardActivity. The argument check
 * and the window are the MoLi picker's; its own views replace the MoLi ones (no super.onViewCreated).
 */
class CardStartBlindboxDialog : MoliStartBlindboxDialog() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.card_open_blindbox_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<ImageView>(R.id.card_open_close).setOnClickListener { dismiss() }
        GlideArms.with(view).load(mInfo.coverPic).into(view.findViewById<ImageView>(R.id.card_open_image))
        val diamond = mInfo.isDiamond == 1
        mapOf(R.id.card_open_one to 1, R.id.card_open_five to 5, R.id.card_open_ten to 10).forEach { (id, count) ->
            view.findViewById<TextView>(id).apply {
                val price = ((if (diamond) mInfo.diamondPrice else mInfo.presentPrice) * count).toString().removeZero()
                text = if (diamond) "${price}钻石 开启${count}个" else "¥$price 开启${count}个"
                setOnClickListener {
                    (activity as? BountyCardActivity)?.buyButtonClick(diamond, count)
                    dismiss()
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(info: MoLiBuyInfo): CardStartBlindboxDialog {
            val dialog = CardStartBlindboxDialog()
            dialog.arguments = bundleOf("KEY_OBJECT" to info)
            return dialog
        }
    }
}
