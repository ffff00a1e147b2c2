/*
 * Shows the coupons that apply to the purchase or order described by params and lets the user pick
 * one usable coupon. The result goes back through EventBus under REDUCE_PICK, and then the
 * activity finishes. params, disAbleIds and showRight must be filled from the intent before
 * initData runs. The request marks the already chosen coupon as selected and the excluded ids as
 * unusable, then sorts usable coupons first. onNext sets anyCouponUsable, which changes what
 * submit does when nothing is selected.
 */
package com.dralania.mokeng.module.newversion

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.CouponInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.module.coupon.adapter.CouponAdapter1
import com.dralania.mokeng.widget.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.reduce_activity_pick.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

class ReducePickActivity : MySupportActivity<IPresenter>() {
    // The following fields are filled from intent extras by ReducePickActivity$$ARouter$$Autowired
    lateinit var params: ReducePickParams

    @JvmField
    var disAbleIds: String? = null

    @JvmField
    var showRight: Boolean = false

    private val mList by lazy {
        mutableListOf<CouponInfo>()
    }
    private val mAdapter by lazy {
        CouponAdapter1(mList)
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.reduce_activity_pick
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Without params the request would throw on first access, so the screen closes at once.
        if (!::params.isInitialized) {
            finish()
            return
        }
        header_left.setOnClickListener {
            finish()
        }
        header_title.text = "选择优惠券"
        header_corner.text = "不使用优惠券"
        header_corner.setTextColor(resources.getColor(R.color.custom_red))
        header_right.visibility = View.GONE
        header_right.setOnClickListener {
            // A fresh ReducePickParams has every field null, so the receiver gets couponId null,
            // which means no coupon.
            EventBus.getDefault().post(ReducePickParams(), REDUCE_PICK)
            finish()
        }
        reduce_pick_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(reduce_pick_recycler)
        mAdapter.setEmptyView(EmptyView(activity).apply {
            setMsg(getString(R.string.no_coupons_available))
        })
        mAdapter.setOnItemClickListener { adapter, _, position ->
            if (mList[position].isSelected) return@setOnItemClickListener
            if (mList[position].canUse == 0) return@setOnItemClickListener
            mList.forEachIndexed { index, couponInfo ->
                couponInfo.isSelected = position == index
            }
            // A full refresh is used because two rows change: the old selection and the new one.
            adapter.notifyDataSetChanged()
        }
        reduce_pick_submit.setOnClickListener {
            val first = mList.firstOrNull {
                it.isSelected
            }
            if (first != null) {
                params.couponId = first.id
                params.discountAmount = first.amount
                EventBus.getDefault().post(params, REDUCE_PICK)
                finish()
            } else {
                // With nothing selected, the user is only told to pick if some coupon is usable;
                // otherwise the screen closes without posting anything.
                if (anyCouponUsable) "请选择优惠券".showToast()
                else finish()
            }
        }
        request()
        state.showLoading()
    }

    /**
     * Set only in onNext and never reset, so a submit before the response arrives just closes the
     * screen.
     */
    private var anyCouponUsable = false

    fun request() {
        val service = repositoryManager.obtainRetrofitService(CommonService::class.java)
        val map = mutableMapOf<String, Any>().apply {
            put("type", 1)
            // Only non-empty ids and positive counts are sent; for example, buyCounts 0 is left
            // out of the query.
            params.pId?.let {
                if (it.isNotEmpty()) put("pId", it)
            }
            params.skuId?.let {
                if (it.isNotEmpty()) put("skuId", it)
            }
            params.buyCounts?.let {
                if (it > 0) put("buyCounts", it)
            }
            params.orderId?.let {
                if (it.isNotEmpty()) put("orderId", it)
            }
        }
        service.couponList(map).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .map { coupons ->
                coupons.onEach {
                    // A match with the current couponId wins over the excluded list, so a
                    // preselected coupon keeps its canUse even if its id is listed.
                    if (it.id == params.couponId) {
                        it.isSelected = true
                    } else if (it.id != null && disAbleIds?.split(",")?.contains(it.id!!) == true) {
                        it.canUse = 0
                    }
                }
                // Sorting by canUse in descending order puts 1 before 0; sortedWith is stable, so
                // the server order holds within each group.
                coupons.sortedWith { o1, o2 ->
                    o2.canUse.compareTo(o1.canUse)
                }
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<CouponInfo>>(errorHandler) {
                override fun onNext(coupons: List<CouponInfo>) {
                    mList.clear()
                    mList.addAll(coupons)
                    mAdapter.notifyDataSetChanged()
                    state.showContent()
                    if (mList.any {
                            it.canUse == 1
                        }) anyCouponUsable = true
                    if (!anyCouponUsable) "无可使用优惠券".showToast()
                    // The no-coupon header button appears only when the caller asked for it and
                    // some coupon is usable.
                    if (showRight && !anyCouponUsable) showRight = false
                    header_right.visibility = if (showRight) View.VISIBLE else View.GONE
                }

                override fun onError(t: Throwable) {
                    // Leaves the loading state before the shared error handler runs, so the screen
                    // does not stay on the spinner.
                    state.showContent()
                    super.onError(t)
                }
            })
    }

    /**
     * The same type carries the caller's input and the result, because submit writes couponId and
     * discountAmount into the received params.
     */
    data class ReducePickParams(
        val pId: String? = null,
        val skuId: String? = null,
        val buyCounts: Int? = null,
        var couponId: String? = null,
        var discountAmount: Double? = null,
        val orderId: String? = null,
    )

    companion object {
        const val REDUCE_PICK = "ReducePickEvent"
    }
}
