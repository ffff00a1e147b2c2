/*
 * Lets the user pick a different SKU for one shopping-cart entry. The injected mList feeds the
 * adapter, and the SKU marked selected at start is remembered in skuId with its picture shown.
 * Tapping a row moves the selected flag to that SKU, and the bottom button sends the change to the
 * server. id and mList must be injected before initData runs, because both lateinit properties are
 * read there and mAdapter is built lazily from mList.
 */
package com.dralania.mokeng.module.shoppingcar

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.SpacingItemDecoration
import com.dralania.mokeng.module.shoppingcar.adapter.ShoppingCarSkuAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

class ShoppingCarSkuActivity : MySupportActivity<IPresenter>(), BaseQuickAdapter.OnItemClickListener {

    override fun initView(savedInstanceState: Bundle?) = R.layout.shopping_car_activity_sku

    override fun initData(savedInstanceState: Bundle?) {

        findViewById<ImageView>(R.id.product_operate_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.bottom_text).setOnClickListener {

            // Only the first selected SKU whose id differs from the starting skuId is submitted.
            // If the selection is unchanged or nothing is selected, the loop falls through and the
            // screen just closes.
            for (sku in mList) {
                if (sku.selected && skuId != sku.id) {
                    repositoryManager.obtainRetrofitService(ProductService::class.java)
                            .shoppingCarSkuChange(id, sku.id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleUtils.bindToLifecycle(this@ShoppingCarSkuActivity))
                            .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                                override fun onNext(t: Any) {
                                    super.onNext(t)
                                    // Posts false under the "UpdateShoppingCar" tag so listeners
                                    // on that tag can refresh the cart. finish runs only here in
                                    // onNext, after the response arrives.
                                    EventBus.getDefault().post(false, "UpdateShoppingCar")
                                    finish()
                                }
                            })
                    // Returning right after subscribing keeps the fallback finish below from
                    // closing the screen before the request completes.
                    return@setOnClickListener
                }
            }
            finish()
        }

        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.recyclerView).addItemDecoration(SpacingItemDecoration(8.dp2px()))
        mAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.recyclerView))
        mAdapter.onItemClickListener = this

        // If several SKUs arrive selected, the last one wins for both skuId and the picture. If
        // none is selected, skuId stays null, and any later selection then counts as a change.
        for (sku in mList) {
            if (sku.selected) {
                skuId = sku.id
                GlideArms.with(activity)
                        .load(sku.skuPicture)
                        .into(findViewById<ImageView>(R.id.product_operate_image))
            }
        }

    }

    /**
     * The SKU id selected when the screen opened; the bottom button compares against it to decide
     * whether a change request is needed.
     */
    private var skuId: String? = null
    /**
     * Lazy, so mList is first read inside initData, after injection has filled it.
     */
    private val mAdapter: ShoppingCarSkuAdapter by lazy { ShoppingCarSkuAdapter(mList) }

    // Filled from the "KEY_ID" extra by ShoppingCarSkuActivity$$ARouter$$Autowired
    lateinit var id: String

    // Filled from the "KEY_LIST" extra by ShoppingCarSkuActivity$$ARouter$$Autowired
    lateinit var mList: List<Sku>

    /**
     * Mutates the Sku objects in mList in place so that only SKUs matching the tapped id stay
     * selected, then redraws every row. Example: tapping the second of three rows sets selected to
     * false, true, false.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        val sku = adapter.getItem(position) as Sku
        for (sku1 in mList) {
            sku1.selected = sku.id == sku1.id
            if (sku.id == sku1.id) {
                GlideArms.with(activity)
                        .load(sku.skuPicture)
                        .into(findViewById<ImageView>(R.id.product_operate_image))
            }
        }
        mAdapter.notifyDataSetChanged()
    }
}
