/*
 * Shows a dialog offering blind-box purchase quantities for the MoLiBuyInfo stored under
 * "KEY_OBJECT" by newInstance. onCreate reads that argument into mInfo, and onViewCreated then
 * loads the cover image and builds four options: 1, 5, 10 and all remaining (leftCount). It shows
 * them in a two-column grid. A tap passes the chosen LuckBuyInfo to buyButtonClick on the host
 * activity, if that activity is a BountyMKActivity or an MKLuckyListActivity, and then closes the
 * dialog.
 */
package com.dralania.mokeng.module.newversion.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.LuckBuyInfo
import com.dralania.mokeng.app.data.entity.MoLiBuyInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.newversion.MKLuckyListActivity
import com.dralania.mokeng.module.newversion.adapter.MoLiBuySkuAdapter
import com.dralania.mokeng.module.product.BountyMKActivity
import java.math.BigDecimal

open class MoliStartBlindboxDialog : DialogFragment() {
    /**
     * Given to the adapter when it is created, and indexed by position in the click listener, so
     * both read the same four entries.
     */
    private val mList: MutableList<LuckBuyInfo> by lazy { mutableListOf() }
    private val mAdapter: MoLiBuySkuAdapter by lazy { MoLiBuySkuAdapter(mList) }
    /**
     * Assigned only in onCreate, from the fragment arguments.
     */
    lateinit var mInfo: MoLiBuyInfo

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // The safe cast gives null both when the key is absent and when it holds another type.
        val info = arguments?.getSerializable("KEY_OBJECT") as? MoLiBuyInfo
        if (info == null) {
            showToast(R.string.no_useful_info)
            dismiss()
            return
        }
        mInfo = info
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.moli_open_blindbox_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.moli_close).setOnClickListener { dismiss() }
        GlideArms.with(view).load(mInfo.coverPic)
                .apply(RequestOptions().override(dp2px(200)).transform(CenterCrop(), RoundedCorners(dp2px(12))))
                .into(requireView().findViewById<ImageView>(R.id.moli_open_blindbox_image))
        // onViewCreated can run again for the same fragment instance, so clearing first keeps the
        // grid at exactly four options.
        mList.clear()
        // Only the single-item option carries the coupon, and the price is passed to BigDecimal in
        // its string form.
        mList.add(LuckBuyInfo(1, BigDecimal(mInfo.presentPrice.toString()), coupon = mInfo.coupon, releasePrice = mInfo.releasePrice))
        mList.add(LuckBuyInfo(5, BigDecimal(mInfo.presentPrice.toString()), releasePrice = mInfo.releasePrice))
        mList.add(LuckBuyInfo(10, BigDecimal(mInfo.presentPrice.toString()), releasePrice = mInfo.releasePrice))
        // The last option's count is the whole remaining stock, and it is the only option given
        // the extra true flag.
        mList.add(LuckBuyInfo(mInfo.leftCount, BigDecimal(mInfo.presentPrice.toString()), true, releasePrice = mInfo.releasePrice))
        mAdapter.allCount = mInfo.leftCount
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.moli_open_blindbox_recycler))
        requireView().findViewById<RecyclerView>(R.id.moli_open_blindbox_recycler).layoutManager = GridLayoutManager(activity, 2)
        // A tap is accepted only when the option fits the remaining stock. For example, with
        // leftCount 3, the options 1 and 3 go through, while 5 and 10 do nothing and the dialog
        // stays open. With leftCount 0, every option is rejected.
        mAdapter.setOnItemClickListener { _, _, position ->
            if (mList[position].count <= mInfo.leftCount && mInfo.leftCount != 0) {
                (activity as? BountyMKActivity)?.buyButtonClick(mList[position])
                (activity as? MKLuckyListActivity)?.buyButtonClick(mList[position])
                dismiss()
            }
        }
    }

    /**
     * The window is sized here because the dialog window exists once the dialog is shown. Setting
     * it makes the dialog full width with height fitting its content.
     */
    override fun onResume() {
        super.onResume()
        val window = dialog?.window
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        @JvmStatic
        fun newInstance(info: MoLiBuyInfo): MoliStartBlindboxDialog {
            val dialog = MoliStartBlindboxDialog()
            dialog.arguments = bundleOf("KEY_OBJECT" to info)
            return dialog
        }
    }
}
