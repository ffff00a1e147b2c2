/*
 * Bottom-sheet dialog that lists the coupons of a ShoppingCarOrder, with its title and empty-state
 * text chosen by a type argument. newInstance packs the type and the list into the arguments
 * bundle. onCreate reads them back before any view exists. onViewCreated then wires both close
 * controls, the RecyclerView and the adapter, which is built lazily from mList the first time it
 * is used. That order matters: mAdapter must not be touched before onCreate has set mList.
 */
package com.dralania.mokeng.module.shoppingcar

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarOrder
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.module.shoppingcar.adapter.ShoppingCarCouponAdapter
import com.dralania.mokeng.widget.EmptyView

class ShoppingCarCouponDialog : BottomSheetDialogFragment() {

    /**
     * 0 selects the full-reduction wording for both the title and the empty view; any other value
     * selects the coupon wording.
     */
    private var type: Int = 0
    private lateinit var mList: List<ShoppingCarOrder.ShoppingCarOrderCoupon>
    private val mAdapter: ShoppingCarCouponAdapter by lazy { ShoppingCarCouponAdapter(mList) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        type = requireArguments().getInt("KEY_TYPE")
        // When KEY_LIST is missing, the dialog dismisses itself instead of assigning mList.
        requireArguments().getSerializable("KEY_LIST")?.let {
            @Suppress("UNCHECKED_CAST")
            mList = it as MutableList<ShoppingCarOrder.ShoppingCarOrderCoupon>
        } ?: dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.shopping_car_dialog_coupon, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.shopping_car_coupon_close).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.shopping_car_coupon_button).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.shopping_car_coupon_title).text =
                if (type == 0) "满减详情" else "优惠券详情"
        requireView().findViewById<RecyclerView>(R.id.shopping_car_coupon_recycler).layoutManager = LinearLayoutManager(view.context)
        // This first access to mAdapter is what builds the adapter from mList.
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.shopping_car_coupon_recycler))
        // The empty-view message follows the same type rule as the title.
        mAdapter.emptyView = EmptyView(view.context).apply { setMsg(if (type == 0) "暂无满减" else "暂无优惠") }
    }

    companion object {

        fun newInstance(type: Int, couponList: List<ShoppingCarOrder.ShoppingCarOrderCoupon>) =
                ShoppingCarCouponDialog().apply {
                    // bundleOf stores the list as a Serializable, so couponList must be a
                    // Serializable implementation such as ArrayList, or bundleOf throws
                    // IllegalArgumentException.
                    arguments = bundleOf("KEY_TYPE" to type, "KEY_LIST" to couponList)
                }
    }

}
