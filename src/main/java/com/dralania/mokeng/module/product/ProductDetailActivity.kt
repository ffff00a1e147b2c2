/*
 * Shows one product's detail. setupActivityComponent injects the adapters and their lists.
 * initData checks KEY_ID, binds both recyclers and asks the presenter for the detail, which comes
 * back through updateDetailInfo. updateColl fetches the whole detail again with the same
 * productId.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.jess.arms.di.component.AppComponent
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.Image
import com.dralania.mokeng.app.data.entity.ProductDetail
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.product.adapter.ProductDetailPicAdapter
import com.dralania.mokeng.module.product.adapter.ProductDetailReplyAdapter
import com.dralania.mokeng.module.product.di.DaggerProductDetailComponent
import com.dralania.mokeng.module.product.di.ProductDetailContract
import com.dralania.mokeng.module.product.di.ProductDetailPresenter
import kotlinx.android.synthetic.main.product_detail_activity.*
import javax.inject.Inject

/**
 * A second-hand product's page (/PAGE/product/detail, KEY_ID the product's id): the sell-info and
 * studio parts, the description, the pictures and the comments, from one ProductDetail.
 */
class ProductDetailActivity : MySupportActivity<ProductDetailPresenter>(), ProductDetailContract.View {

    /**
     * These lateinit fields are set by inject in setupActivityComponent and must not be read
     * before it runs. updateDetailInfo refills picList and replyList in place and then notifies
     * the adapters. The new rows appear only if injection gave each adapter the same list.
     */
    @Inject
    lateinit var picAdapter: ProductDetailPicAdapter
    @Inject
    lateinit var picList: MutableList<Image>
    @Inject
    lateinit var replyAdapter: ProductDetailReplyAdapter
    @Inject
    lateinit var replyList: MutableList<Reply>

    /**
     * Set in initData and reused by updateColl for the refetch.
     */
    private var productId: String? = null

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        DaggerProductDetailComponent
            .builder()
            .view(this)
            .appComponent(appComponent)
            .build()
            .inject(this)
    }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.product_detail_activity

    override fun initData(savedInstanceState: Bundle?) {
        productId = intent.getStringExtra("KEY_ID")
        // TextUtils.isEmpty is true for both null and "", so either one ends the screen before any
        // view is set up.
        if (TextUtils.isEmpty(productId)) {
            showMessage(getString(R.string.params_error))
            finish()
            return
        }
        header_title.text = getString(R.string.product_detail)
        product_detail_pic_recycler.layoutManager = LinearLayoutManager(activity)
        picAdapter.bindToRecyclerView(product_detail_pic_recycler)
        product_detail_reply_recycler.layoutManager = LinearLayoutManager(activity)
        replyAdapter.bindToRecyclerView(product_detail_reply_recycler)
        mPresenter?.getProductDetail(productId)
    }

    override fun updateDetailInfo(productDetail: ProductDetail) {
        // Both parts draw from the same detail once their views exist.
        for (id in intArrayOf(R.id.product_detail_part_sellinfo, R.id.product_detail_part_studio)) {
            (supportFragmentManager.findFragmentById(id) as MySupportFragment<*>?)?.setData(productDetail)
        }
        // Each reply replaces the description, pictures and comments wholesale, so a refetch from
        // updateColl does not duplicate rows.
        product_detail_desc.text = productDetail.product.description
        picList.clear()
        picList.addAll(productDetail.image)
        picAdapter.notifyDataSetChanged()
        replyList.clear()
        replyList.addAll(productDetail.reply)
        replyAdapter.notifyDataSetChanged()
    }

    /** The want count changed on the server: the detail is read again. */
    override fun updateColl(collection: Int?) {
        // The passed count is not used; the whole detail is fetched again.
        mPresenter?.getProductDetail(productId)
    }

    @OnClick(R.id.header_back)
    fun onClick(view: View) {
        killMyself()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }

    override fun killMyself() {
        finish()
    }
}
