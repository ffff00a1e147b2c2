/*
 * Shows a frameless dialog for one cabinet item, passed in by newInstance along with a type
 * number. onCreate reads both values back from the arguments, and onCreateView then builds the
 * view from them. The view shows the item's sku properties text and cover image, plus a button
 * that appears only when the item has a pId. Tapping the button routes according to the type and
 * then dismisses the dialog.
 */
package com.dralania.mokeng.module.blindbox

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.BlindBoxCabinet
import com.dralania.mokeng.app.utils.PageUtils

class BlindBoxAgainDialog : DialogFragment() {

    private var cabinet: BlindBoxCabinet? = null
    private var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is created, which is why it is called in onCreate
        // and not in onCreateView.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        val arguments = this.arguments!!
        cabinet = arguments.getSerializable("KEY_OBJECT") as BlindBoxCabinet?
        type = arguments.getInt("KEY_TYPE")
        // Without an item, the dialog dismisses itself as soon as the arguments have been read.
        if (cabinet == null) {
            dismiss()
            return
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.blindbox_dialog_again, container, false)
        val blindboxCabinet = cabinet!!
        // INVISIBLE rather than GONE, so the button keeps its space in the layout when the pId is
        // empty.
        root.findViewById<View>(R.id.blindbox_again_btn).visibility = if (TextUtils.isEmpty(blindboxCabinet.getpId())) View.INVISIBLE else View.VISIBLE
        root.findViewById<View>(R.id.blindbox_again_btn).setOnClickListener {
            // Types 2 and 3 open the luck page for this item's pId, and type 4 opens the lucky
            // route without it. Any other type only dismisses the dialog.
            when (type) {
                2, 3 -> PageUtils.jumLuck(this@BlindBoxAgainDialog.activity, blindboxCabinet.getpId().orEmpty())
                4 -> ARouter.getInstance().build("/PAGE/mokeng/lucky").navigation()
            }
            dismiss()
        }
        root.findViewById<TextView>(R.id.blindbox_again_text).text = blindboxCabinet.skuProperties
        GlideArms.with(activity!!).load(blindboxCabinet.coverPic).into(root.findViewById<ImageView>(R.id.blindbox_again_image))
        return root
    }

    companion object {
        fun newInstance(cabinet: BlindBoxCabinet, luck: Int): BlindBoxAgainDialog {
            return BlindBoxAgainDialog().apply {
                // These keys must match the ones onCreate reads back.
                arguments = bundleOf("KEY_OBJECT" to cabinet, "KEY_TYPE" to luck)
            }
        }
    }

}
