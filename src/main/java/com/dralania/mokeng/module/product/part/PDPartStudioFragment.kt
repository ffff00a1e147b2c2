/*
 * Fills the studio, shipping and proto rows of a product detail page from the ProductDetail passed
 * to setData, which stores it and redraws through updateUI. Taps on the proto or studio rows
 * navigate using ids read from that same stored product. Before setData has run, they do nothing.
 */
package com.dralania.mokeng.module.product.part

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.constant.BannerType
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.Product
import com.dralania.mokeng.app.data.entity.ProductDetail
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.utils.PageUtils

class PDPartStudioFragment : MySupportFragment<IPresenter>() {

    /**
     * Dereferenced with !! in updateUI and the click handlers, so setData must supply a non-null
     * product.
     */
    private var product: Product? = null
    private var productDetail: ProductDetail? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.product_detail_part_studio, container, false)

    override fun setData(data: Any?) {
        if (data !is ProductDetail) return
        productDetail = data
        product = data.product
        updateUI()
    }

    private fun updateUI() {
        // The studio row is hidden only when both studioId and studioAvatar are empty, so either
        // one alone keeps it visible. The proto row below follows the same rule with protoId and
        // protoAvatar.
        if (TextUtils.isEmpty(product!!.studioId) && TextUtils.isEmpty(product!!.studioAvatar)) {
            requireView().findViewById<RelativeLayout>(R.id.product_detail_studio_layout).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.product_detail_studio_layout).visibility = View.VISIBLE
            GlideArms.with(requireActivity()).load(product!!.studioAvatar).into(requireView().findViewById<ImageView>(R.id.product_detail_studio_avatar))
            requireView().findViewById<TextView>(R.id.product_detail_studio_name).text = product!!.studioName
        }
        // expressType 0 and 1 map to fixed strings; any other value shows "¥" joined with
        // expressPrice's string form.
        requireView().findViewById<TextView>(R.id.product_detail_express).text = when (product!!.expressType) {
            0 -> getString(R.string.free_postage)
            1 -> getString(R.string.cash_on_delivery)
            else -> "¥" + product?.expressPrice
        }


        if (TextUtils.isEmpty(product!!.protoId) && TextUtils.isEmpty(product!!.protoAvatar)) {
            requireView().findViewById<RelativeLayout>(R.id.product_detail_proto_layout).visibility = View.GONE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.product_detail_proto_layout).visibility = View.VISIBLE
            GlideArms.with(requireActivity()).load(product!!.protoAvatar).into(requireView().findViewById<ImageView>(R.id.product_detail_proto_avatar))
            requireView().findViewById<TextView>(R.id.product_detail_proto_name).text = product!!.protoName
        }
    }

    @OnClick(R.id.product_detail_proto, R.id.product_detail_studio)
    fun onClick(view: View) {
        if (product == null) return
        when (view.id) {
            // The proto row opens the OpusDetail page for protoId.
            R.id.product_detail_proto -> PageUtils.jumpRouter(requireActivity(), BannerType.OpusDetail, product!!.protoId)
            // The studio page receives a StudioInfo that holds only the studio id and its user id,
            // passed under KEY_OBJECT.
            R.id.product_detail_studio -> ARouter.getInstance().build("/PAGE/studio/home")
                    .withObject("KEY_OBJECT", StudioInfo().apply {
                        this.id = product!!.studioId
                        this.userId = product!!.studioUserId
                    })
                    .navigation()
            else -> {
            }
        }
    }

    /**
     * Nothing loads here; all data arrives through setData.
     */
    override fun initData(savedInstanceState: Bundle?) = Unit
}
