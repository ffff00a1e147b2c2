/*
 * Shows one home-page floor as a horizontal row of square items, and uses the floor's
 * interfaceType to choose both the data request and where a tap leads. newInstance packs the floor
 * and a tab id into the arguments. initData unpacks them, sets up the RecyclerView and the header,
 * then calls getData. getData fetches a list on the IO scheduler and copies it into mList on the
 * main thread. mList is passed to the adapter when the adapter is built, and each result clears
 * and refills that same list. A refresh event runs getData again.
 */
package com.dralania.mokeng.module.main.part

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import butterknife.OnClick
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralania.mokeng.app.constant.BannerType
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.dralania.mokeng.app.data.entity.TangramHorizontalSquare
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.RefreshTangramEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.module.main.adapter.TangramHorizontalSquareAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.tangram_horizontal_rectangle_fragment.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class HorizontalSquareFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {
    private val mList by lazy { ArrayList<TangramHorizontalSquare>() }
    private val mAdapter by lazy { TangramHorizontalSquareAdapter(mList) }
    private var tabId: String? = null
    /**
     * Set only in initData, so onClick, getData and onItemClick must not run before it; reading it
     * earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var floorInfo: FloorInfo

    companion object {
        /**
         * initData casts KEY_OBJECT to a non-null FloorInfo, so callers must pass a real floor.
         * tabId may be null, and then only refresh events with an empty tab id reach this
         * fragment.
         */
        fun newInstance(floorInfo: FloorInfo?, tabId: String?): HorizontalSquareFragment {
            return HorizontalSquareFragment().apply {
                arguments = bundleOf(
                        "KEY_ID" to tabId,
                        "KEY_OBJECT" to floorInfo
                )
            }
        }
    }

    @OnClick(R.id.tangram_more)
    fun onClick() {
        // Only interfaceType 12 has a route for the more button; every other type falls through to
        // a toast.
        when (floorInfo.interfaceType) {
            12//原创预告
            -> {
                ARouter.getInstance().build("/PAGE/proto/todaynew").navigation()
            }
            else -> {
                showToast("removed")
            }
        }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.tangram_horizontal_rectangle_fragment, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        // requireArguments throws IllegalStateException when the fragment was not created through
        // newInstance.
        tabId = requireArguments().getString("KEY_ID")
        floorInfo = requireArguments().getSerializable("KEY_OBJECT") as FloorInfo
        recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        // The check keeps the spacing decoration from stacking when initData runs again on the
        // same RecyclerView.
        if (recyclerView.itemDecorationCount == 0)
            recyclerView.addItemDecoration(HorizontalSpacingItemDecoration(14.dp2px(), true))
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = this
        tangram_title.text = floorInfo.title
        tangram_subtitle.text = floorInfo.subTitle
        // isVisible = false sets GONE, so a null or empty subtitle also gives up its layout space.
        tangram_subtitle.isVisible = !TextUtils.isEmpty(floorInfo.subTitle)
        // Only isMore == 1 shows the button; 0, 2 or any other value hides it but keeps its space
        // (INVISIBLE).
        tangram_more.visibility = if (floorInfo.isMore == 1) View.VISIBLE else View.INVISIBLE
        getData()
    }

    private fun getData() {
        // Types other than 6, 12 and 3 send no request, so the row stays empty.
        when (floorInfo.interfaceType) {
            6//接近开拍
            -> {
                // The request carries only isDefault = 1.
                val map = HashMap<String, Any>()
                map["isDefault"] = 1
                // observeOn comes before map, so the cast and any later mapping run on the main
                // thread. The lifecycle binding ties the subscription to this fragment.
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .productCloseToday(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result as List<TangramHorizontalSquare> }
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ErrorHandleSubscriber<List<TangramHorizontalSquare>>(errorHandler) {
                            override fun onError(t: Throwable) {

                            }

                            override fun onNext(tangramHorizontalSquares: List<TangramHorizontalSquare>) {
                                // Clearing before adding replaces the old row; an empty result
                                // leaves the row empty.
                                mList.clear()
                                mList.addAll(tangramHorizontalSquares)
                                mAdapter.notifyDataSetChanged()
                            }
                        })
            }
            12//原创预告
            -> {
                // Asks for a fixed first page of 10 items; nothing here loads more.
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .protoToday(mapOf("pageSize" to 10, "pageNumber" to 1))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result as List<TangramHorizontalSquare> }
                        .map {
                            // Each item is changed in place before display. An item with an empty
                            // avatar keeps its own coverPic, and an item with a null price keeps
                            // its presentPrice.
                            it.forEach { square ->
                                if (!square.avatar.isNullOrEmpty())
                                //有avatar时把它给到coverPic
                                    square.coverPic = square.avatar
                                //有price时把它给到presentPrice
                                if (square.price != null) square.presentPrice = square.price
                            }
                            // Returns the same list, so the subscriber receives the changed items.
                            it
                        }
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ErrorHandleSubscriber<List<TangramHorizontalSquare>>(errorHandler) {
                            override fun onError(t: Throwable) {

                            }

                            override fun onNext(tangramHorizontalSquares: List<TangramHorizontalSquare>) {
                                mList.clear()
                                mList.addAll(tangramHorizontalSquares)
                                mAdapter.notifyDataSetChanged()
                            }
                        })
            }
            3//推荐交易
            -> {
                // Same request shape as type 6; only the endpoint differs.
                val map = HashMap<String, Any>()
                map["isDefault"] = 1
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .productRecommend(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { it.result as List<TangramHorizontalSquare> }
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(object : ErrorHandleSubscriber<List<TangramHorizontalSquare>>(errorHandler) {
                            override fun onError(t: Throwable) {

                            }

                            override fun onNext(tangramHorizontalSquares: List<TangramHorizontalSquare>) {
                                mList.clear()
                                mList.addAll(tangramHorizontalSquares)
                                mAdapter.notifyDataSetChanged()
                            }
                        })
            }
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // An empty slot or an item of another type stops here with a toast, so the casts below
        // cannot fail.
        if (adapter.getItem(position) == null || adapter.getItem(position) !is TangramHorizontalSquare) {
            showToast(R.string.date_error)
            return
        }
        when (floorInfo.interfaceType) {
            12//原创预告
            -> {
                val item = adapter.getItem(position) as TangramHorizontalSquare
                // A state of 6 opens the auction page by auctionId; any other state opens the
                // detail route by id.
                if (item.state == 6) {
                    PageUtils.jumpAuction(activity, item.auctionId)
                } else {
                    PageUtils.jumpRouter(activity, BannerType.OpusDetail, item.id)
                }
            }
            else -> {
                val item = adapter.getItem(position) as TangramHorizontalSquare
                // All types except 12 go through productJumpCheck with the item id.
                PageUtils.productJumpCheck(activity, item.id)
            }
        }
    }

    /**
     * 接收刷新首页Tangram
     */
    @Subscriber(tag = "TAG_Refresh_Tangram")
    fun refreshEvent(event: RefreshTangramEvent) {
        // An event with an empty tabId refreshes every subscribed instance; otherwise only the
        // instance whose tabId matches reloads.
        if (TextUtils.isEmpty(event.tabId) || event.tabId == tabId) {
            getData()
        }
    }
}
