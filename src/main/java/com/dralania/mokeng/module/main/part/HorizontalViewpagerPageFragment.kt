/*
 * Shows a list of TangramHorizontalViewpager items as rows. newInstance stores the list in the
 * arguments, and initData reads it back and inflates one row per item with rank, name, price and
 * cover, each opening its product on tap.
 */
package com.dralania.mokeng.module.main.part

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.TangramHorizontalViewpager
import com.dralania.mokeng.app.utils.PageUtils
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter

/**
 * One page of the hot-sell floor: up to three ranked products; a tap opens the product.
 */
class HorizontalViewpagerPageFragment : MySupportFragment<IPresenter>() {

    companion object {
        /**
         * The list is copied into an ArrayList so the bundle can hold it as Serializable. Its
         * items must also be Serializable by the time the arguments are saved.
         */
        fun newInstance(list: List<TangramHorizontalViewpager>): HorizontalViewpagerPageFragment =
            HorizontalViewpagerPageFragment().apply { arguments = bundleOf("KEY_LIST" to ArrayList(list)) }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.tangram_horizontal_viewpager_page_fragment, container, false)

    @Suppress("UNCHECKED_CAST")
    override fun initData(savedInstanceState: Bundle?) {
        // The unchecked cast relies on newInstance having written this key, and requireArguments
        // throws if there are no arguments.
        val list = requireArguments().getSerializable("KEY_LIST") as ArrayList<TangramHorizontalViewpager>
        val rows = requireView().findViewById<LinearLayout>(R.id.tangram_viewpager_page_list)
        list.forEach { item ->
            val row = layoutInflater.inflate(R.layout.tangram_horizontal_viewpager_page_item, rows, false)
            // A null rank shows as "0".
            row.findViewById<TextView>(R.id.tangram_viewpager_item_rank).text = (item.rank ?: 0).toString()
            row.findViewById<TextView>(R.id.tangram_viewpager_item_name).text = item.name
            row.findViewById<TextView>(R.id.tangram_viewpager_item_price).text =
                getString(R.string.price_value, (item.presentPrice ?: 0.0).toString())
            // Glide.with(this) ties the image request to this fragment's lifecycle.
            GlideArms.with(this).load(item.coverPic).into(row.findViewById<ImageView>(R.id.tangram_viewpager_item_image))
            row.setOnClickListener { PageUtils.productJumpCheck(activity, item.id) }
            rows.addView(row)
        }
    }
}
