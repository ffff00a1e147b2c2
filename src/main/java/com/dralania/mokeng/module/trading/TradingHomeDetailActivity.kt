/*
 * Shows one trading listing with its bids and offers the actions that fit the listing's state and
 * whether the current user is its seller. Each load or change ends by fetching the listing detail
 * by id, storing it in mDetail and calling updateView. updateView rebuilds the header, the strip
 * of offered items, the action buttons and the bid list from that one object. The first load comes
 * from onResume, so id must hold a value before the activity resumes. Bid rows send accept, reject
 * and withdraw requests that use the same action-then-refetch chain.
 */
package com.dralania.mokeng.module.trading

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.trading.adapter.TradingDetailAdapter
import com.dralania.mokeng.module.trading.adapter.TradingProductAdapter
import com.dralania.mokeng.module.trading.bean.TradingBuyerInfo
import com.dralania.mokeng.module.trading.bean.TradingListInfo
import com.dralania.mokeng.module.trading.bean.TradingMoney
import com.dralania.mokeng.module.trading.bean.TradingProduct
import com.dralania.mokeng.module.trading.bean.TradingProductShow
import com.dralania.mokeng.module.trading.dialog.TradingConfirmDialog
import com.dralania.mokeng.module.trading.dialog.TradingProductDialog
import com.dralania.mokeng.module.trading.utils.ShowProductListener
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.trading_activity_detail.*

import org.simple.eventbus.EventBus

class TradingHomeDetailActivity : MySupportActivity<IPresenter>(), ShowProductListener {
    /**
     * Listing id used by every detail, cancel, offer and bid-page request in this class; being
     * lateinit, reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var id: String

    /**
     * Backing list handed by reference to mAdapter, so updateView clears and refills this same
     * instance and then notifies the adapter instead of creating a new list.
     */
    private val mList: MutableList<TradingBuyerInfo> by lazy {
        mutableListOf<TradingBuyerInfo>()
    }
    private val mAdapter: TradingDetailAdapter by lazy {
        TradingDetailAdapter(mList, this)
    }
    /**
     * Latest detail from the server; it stays null until the first response arrives, and
     * updateView returns without doing anything while it is null.
     */
    var mDetail: TradingListInfo? = null
    /**
     * Mixed entries for the horizontal strip: an optional TradingMoney entry first, then the items
     * of sellProList.
     */
    private val mProductList: MutableList<MultiItemEntity> by lazy {
        mutableListOf<MultiItemEntity>()
    }
    private val mProductAdapter: TradingProductAdapter by lazy {
        TradingProductAdapter(mProductList)
    }

    /**
     * Returns the layout id for the base class to inflate; binding happens in initData.
     */
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.trading_activity_detail
    }

    /**
     * Sets up listeners and adapters once; the data itself arrives later through onResume, so
     * nothing here reads mDetail.
     */
    @SuppressLint("SetTextI18n")
    override fun initData(savedInstanceState: Bundle?) {
        header_left.setOnClickListener {
            finish()
        }
        header_title.visibility = View.GONE

        trading_detail_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(trading_detail_recycler)
        // The user is read from the cache only once here; as? yields null when the entry is
        // missing or not a UserInfo.
        mAdapter.setUserInfo(cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as? UserInfo)
        // The ok child opens the confirm dialog for that bid, while reject and withdraw first ask
        // for confirmation and then send tradingAction with codes 3 and 2, reading mList[position]
        // only when the dialog is confirmed.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                R.id.trading_item_ok -> {
                    TradingConfirmDialog.newInstance(mList[position])
                        .show(supportFragmentManager, TradingConfirmDialog::class.simpleName)
                }
                R.id.trading_item_reject -> {
                    MessageDialog.Builder(activity)
                        .setMessage("拒绝此交易出价并通知该用户")
                        .setListener {
                            // The action request runs first and flatMap then starts a fresh detail
                            // request, so the screen shows the state after the change; the
                            // action's own response is not used. If the action fails, the detail
                            // request never starts and the error goes to ProgressSubscriber.
                            repositoryManager.obtainRetrofitService(CommonService::class.java)
                                .tradingAction(mList[position].id, 3)
                                .subscribeOn(Schedulers.io())
                                .flatMap {
                                    repositoryManager.obtainRetrofitService(CommonService::class.java)
                                        .tradingDetail(id)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                }
                                .map {
                                    // Unwraps the response envelope to the TradingListInfo that
                                    // onNext stores.
                                    it.result
                                }
                                .compose(RxLifecycleUtils.bindToLifecycle(this@TradingHomeDetailActivity))
                                .subscribe(object : ProgressSubscriber<TradingListInfo>(activity, errorHandler) {
                                    override fun onNext(t: TradingListInfo) {
                                        super.onNext(t)
                                        showToast("操作成功")
                                        mDetail = t
                                        updateView()
                                    }
                                })
                        }
                        .show()
                }
                R.id.trading_item_cancel -> {
                    MessageDialog.Builder(activity)
                        .setMessage("是否确认撤回出价？")
                        .setListener {
                            // Same chain as reject, with action code 2 on the tapped bid's id.
                            repositoryManager.obtainRetrofitService(CommonService::class.java)
                                .tradingAction(mList[position].id, 2)
                                .subscribeOn(Schedulers.io())
                                .flatMap {
                                    repositoryManager.obtainRetrofitService(CommonService::class.java)
                                        .tradingDetail(id)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                }
                                .map {
                                    it.result
                                }
                                .compose(RxLifecycleUtils.bindToLifecycle(this@TradingHomeDetailActivity))
                                .subscribe(object : ProgressSubscriber<TradingListInfo>(activity, errorHandler) {
                                    override fun onNext(t: TradingListInfo) {
                                        super.onNext(t)
                                        showToast("操作成功")
                                        mDetail = t
                                        updateView()
                                    }
                                })
                        }
                        .show()
                }
            }
        }

        // Horizontal strip with 8dp spacing between items, via HorizontalSpacingItemDecoration.
        trading_item_product_recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        trading_item_product_recycler.addItemDecoration(HorizontalSpacingItemDecoration(dp2px(8), false))
        mProductAdapter.bindToRecyclerView(trading_item_product_recycler)
        // Only TradingProduct entries open the preview dialog; a tap on the TradingMoney entry
        // fails the type check and returns.
        mProductAdapter.setOnItemClickListener { _, _, position ->
            if (mProductList[position] !is TradingProduct) {
                return@setOnItemClickListener
            }
            val product = mProductList[position] as TradingProduct
            TradingProductDialog.newInstance(
                TradingProductShow(
                    product.name,
                    product.bannerPic
                )
            )
                .show(supportFragmentManager, TradingProductDialog::class.simpleName)
        }
    }

    /**
     * Reloads on every resume, so returning from any screen refreshes the detail; after the bid
     * page, onActivityResult also fetches with request code 998, which means two detail requests
     * can run.
     */
    override fun onResume() {
        super.onResume()
        request()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored entirely.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            // 998 is the request code that updateView passes when it opens the bid page.
            998 -> {
                // Captured before the refetch so the old and new values can be compared; if
                // mDetail was null then wasPrice is null and no event is posted.
                val wasPrice = mDetail?.isPrice
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .tradingDetail(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        it.result
                    }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@TradingHomeDetailActivity))
                    .subscribe(object : ProgressSubscriber<TradingListInfo>(activity, errorHandler) {
                        override fun onNext(t: TradingListInfo) {
                            super.onNext(t)
                            // Only a change from 0 to 1 posts id under the "TradingIsPrice" tag; a
                            // repeat with 1 already set posts nothing.
                            if (wasPrice == 0 && t.isPrice == 1) {
                                EventBus.getDefault().post(id, "TradingIsPrice")
                            }
                            mDetail = t
                            updateView()
                        }
                    })
            }
        }
    }

    /**
     * Plain detail load with no preceding action; used on every resume.
     */
    private fun request() {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .tradingDetail(id)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                it.result
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this@TradingHomeDetailActivity))
            .subscribe(object : ProgressSubscriber<TradingListInfo>(activity, errorHandler) {
                override fun onNext(t: TradingListInfo) {
                    super.onNext(t)
                    mDetail = t
                    updateView()
                }
            })
    }

    /**
     * ShowProductListener callback; mAdapter receives this activity as its listener in its
     * constructor.
     */
    override fun showProduct(product: TradingProductShow) {
        TradingProductDialog.newInstance(product)
            .show(supportFragmentManager, TradingProductDialog::class.simpleName)
    }

    /**
     * Can be called again and again: both lists are cleared and every click listener is set anew
     * on each call, so no stale data or handler survives.
     */
    @SuppressLint("SetTextI18n")
    fun updateView() {
        val d = mDetail ?: return
        Glide.with(activity).load(d.userAvatar).circleCrop().into(trading_item_avatar)
        trading_item_name.text = d.userName
        trading_item_time.text = d.dateStr
        trading_item_total_count.text = "共${d.proNum}件"
        trading_item_remark.text = d.des
        trading_item_remark1.visibility = if (d.type == 1) View.VISIBLE else View.GONE
        val sb = StringBuilder()
        // The minimum price is appended only when it is non-null, followed by spaces; otherwise
        // the price text becomes empty.
        if (d.minPrice != null) sb.append(removeZero("最低价：${d.minPrice}")).append("     ")
        trading_item_price.text = sb
        // The wanted-item block shows only when wantPro exists, and its listener checks wantPro
        // again before opening the preview.
        trading_item_qiugou_layout.visibility = if (d.wantPro == null) View.GONE else View.VISIBLE
        trading_item_qiugou_layout.setOnClickListener {
            d.wantPro?.let {
                TradingProductDialog.newInstance(TradingProductShow(it.name, it.bannerPic))
                    .show(supportFragmentManager, TradingProductDialog::class.simpleName)
            }
        }
        // isSelected on the strip follows the presence of wantPro.
        trading_item_product_recycler.isSelected = d.wantPro != null

        // Loaded at 60dp with center crop and 8dp rounded corners; when wantPro is absent the
        // model is null.
        GlideArms.with(activity).load(d.wantPro?.avatar).apply(RequestOptions().override(dp2px(60))
            .transform(CenterCrop(), RoundedCorners(dp2px(8))))
            .into(trading_item_qiugou_image)

        mProductList.clear()
        // The money entry is always placed ahead of the sold products, so for a listing with both,
        // position 0 is TradingMoney and position 1 is the first product.
        if (d.addPrice != null) mProductList.add(TradingMoney("${removeZero(d.addPrice.toString())}"))
        if (d.sellProList != null) {
            mProductList.addAll(d.sellProList)
        }
        mProductAdapter.notifyDataSetChanged()

        // Read again on each call, so the seller test below uses the currently cached user.
        val info = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as? UserInfo

        // Branches are tested in order (state 1, state 3, own listing, isPrice 1, no definePrice,
        // otherwise) and the first match wins; for example a seller viewing a listing in state 3
        // gets the state-3 label, not the withdraw button.
        if (d.state == 1) {
            trading_item_btn_layout.visibility = View.GONE

            trading_item_button.visibility = View.VISIBLE
            trading_item_button.text = "已成交"
            trading_item_button.textColorBuilder.setTextColor(Color.parseColor("#FFFFFF")).intoTextColor()
            trading_item_button.shapeDrawableBuilder.setSolidColor(Color.parseColor("#1BC088")).intoBackground()
            // The listener is cleared so the label cannot be clicked.
            trading_item_button.setOnClickListener(null)
        } else if (d.state == 3) {
            trading_item_btn_layout.visibility = View.GONE

            trading_item_button.visibility = View.VISIBLE
            trading_item_button.text = "交易结束"
            trading_item_button.textColorBuilder.setTextColor(Color.parseColor("#C5C5C5")).intoTextColor()
            trading_item_button.shapeDrawableBuilder.setSolidColor(Color.parseColor("#3C3B42")).intoBackground()
            trading_item_button.setOnClickListener(null)
        } else if (d.userId == info?.id) {
            trading_item_btn_layout.visibility = View.GONE

            trading_item_button.visibility = View.VISIBLE
            trading_item_button.text = "撤回商品"
            trading_item_button.textColorBuilder.setTextColor(Color.parseColor("#FFFFFF")).intoTextColor()
            trading_item_button.shapeDrawableBuilder.setSolidColor(Color.parseColor("#3C3B42")).intoBackground()
            trading_item_button.setOnClickListener {
                MessageDialog.Builder(activity)
                    .setMessage("是否确认撤回商品？")
                    .setListener {
                        // After tradingCancel succeeds, it posts id under "TradingCancel" and
                        // closes the screen, so no refetch follows.
                        repositoryManager.obtainRetrofitService(CommonService::class.java)
                            .tradingCancel(id)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleUtils.bindToLifecycle(this@TradingHomeDetailActivity))
                            .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                                override fun onNext(t: Any) {
                                    super.onNext(t)
                                    showToast("撤回商品成功")
                                    EventBus.getDefault().post(id, "TradingCancel")
                                    finish()
                                }
                            })
                    }
                    .show()
            }

        } else if (d.isPrice == 1) {
            // The user has already placed a bid, so no action button is shown.
            trading_item_btn_layout.visibility = View.GONE
            trading_item_button.visibility = View.GONE
        } else if (d.definePrice == null) {
            // No fixed price: only the single bid button appears.
            trading_item_btn_layout.visibility = View.GONE

            trading_item_button.visibility = View.VISIBLE
            trading_item_button.text = "我要出价"
            trading_item_button.textColorBuilder.setTextColor(Color.parseColor("#333333")).intoTextColor()
            trading_item_button.shapeDrawableBuilder.setSolidColor(Color.parseColor("#FED218")).intoBackground()
            trading_item_button.setOnClickListener {
                // Opens the bid page for a result with code 998; KEY_ATTACH is 0 in this branch
                // because definePrice is null, and KEY_OTHER is minPrice truncated by toInt, so
                // 12.5 becomes 12 and null becomes 0.
                ARouter.getInstance()
                    .build("/PAGE/trading/chujia")
                    .withString("KEY_ID", id)
                    .withInt("KEY_TYPE", 0)
                    .withInt("KEY_ATTACH", mDetail?.definePrice?.toInt() ?: 0)
                    .withInt("KEY_OTHER", mDetail?.minPrice?.toInt() ?: 0)
                    .navigation(activity, 998, LoginNavigationCallbackImpl())

            }
        } else {
            // With a fixed price, the pair of fixed-price and bid buttons replaces the single
            // button.
            trading_item_btn_layout.visibility = View.VISIBLE
            trading_item_button.visibility = View.GONE

            // 一口价
            trading_detail_chujia_pre.text = removeZero("一口价：${d.definePrice}")
            trading_detail_chujia_pre.setOnClickListener {
                MessageDialog.Builder(activity)
                    .setMessage("一口价确认购买后直接成交，确认购买？")
                    .setListener {
                        // Offers exactly definePrice for the listing, then refetches the detail
                        // like the bid actions do.
                        repositoryManager.obtainRetrofitService(CommonService::class.java)
                            .tradingOffer(
                                mutableMapOf(
                                    "targetId" to id,
                                    "price" to d.definePrice
                                )
                            )
                            .subscribeOn(Schedulers.io())
                            .flatMap {
                                repositoryManager.obtainRetrofitService(CommonService::class.java)
                                    .tradingDetail(id)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                            }
                            .map {
                                it.result
                            }
                            .compose(RxLifecycleUtils.bindToLifecycle(this@TradingHomeDetailActivity))
                            .subscribe(object : ProgressSubscriber<TradingListInfo>(activity, errorHandler) {
                                override fun onNext(t: TradingListInfo) {
                                    super.onNext(t)
                                    mDetail = t
                                    updateView()
                                }

                                override fun onError(e: Throwable) {
                                    // A ServiceException with code "406" shows the
                                    // insufficient-balance dialog that leads to the recharge page,
                                    // and the base error handling is skipped; every other error
                                    // goes to super.onError.
                                    if (e is ServiceException && e.code == "406") {
                                        MessageDialog.Builder(activity)
                                            .setMessage(R.string.insufficient_balance)
                                            .setListener {
                                                ARouter.getInstance()
                                                    .build("/PAGE/base/recharge")
                                                    .navigation(activity, LoginNavigationCallbackImpl())
                                            }
                                            .show()
                                        super.onComplete()
                                        return
                                    }
                                    super.onError(e)
                                }
                            })
                    }
                    .show()
            }
            // Same bid-page navigation as the no-fixed-price branch, but here KEY_ATTACH carries
            // the fixed price as an Int.
            trading_detail_chujia.setOnClickListener {
                ARouter.getInstance()
                    .build("/PAGE/trading/chujia")
                    .withString("KEY_ID", id)
                    .withInt("KEY_TYPE", 0)
                    .withInt("KEY_ATTACH", mDetail?.definePrice?.toInt() ?: 0)
                    .withInt("KEY_OTHER", mDetail?.minPrice?.toInt() ?: 0)
                    .navigation(activity, 998, LoginNavigationCallbackImpl())
            }
        }
        // The adapter's seller flag uses the same comparison as the own-listing branch, but from
        // the opposite side.
        mAdapter.setSeller(info?.id == d.userId)
        mList.clear()
        // Replaces the bids in place within the shared list before notifying the adapter.
        mList.addAll(d.priceList)
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Public entry point for accepting a bid: sends action code 1 for itemId, then reloads this
     * listing's detail and re-renders with a toast.
     */
    fun agreeTrans(itemId: String) {
        repositoryManager.obtainRetrofitService(CommonService::class.java)
            .tradingAction(itemId, 1)
            .subscribeOn(Schedulers.io())
            .flatMap {
                repositoryManager.obtainRetrofitService(CommonService::class.java)
                    .tradingDetail(id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .map {
                it.result
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this@TradingHomeDetailActivity))
            .subscribe(object : ProgressSubscriber<TradingListInfo>(activity, errorHandler) {
                override fun onNext(t: TradingListInfo) {
                    super.onNext(t)
                    showToast("操作成功")
                    mDetail = t
                    updateView()
                }
            })
    }
}
