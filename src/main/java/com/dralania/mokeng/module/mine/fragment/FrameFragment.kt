/*
 * Shows a three-column grid of frames and a horizontal strip of point-exchange coupons. Each is
 * backed by a lazily built list that its adapter renders. lazyLoadData fetches both lists. Tapping
 * a frame makes it the only selected one and posts it on the EventBus, and a "TAG_Frame" event
 * refetches the frames with the event's frame selected. Tapping a coupon's child view asks for
 * confirmation, exchanges the coupon, refetches the coupons and then opens a result page. initData
 * binds the adapters and views that every load callback later refreshes.
 */
package com.dralania.mokeng.module.mine.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.Frame
import com.dralania.mokeng.app.data.entity.newversion.IntegralCoupon
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.GridSpacingItemDecoration
import com.dralania.mokeng.app.utils.decoration.HorizontalSpacingItemDecoration
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.game.adapter.GameCouponAdapter
import com.dralania.mokeng.module.mine.adapter.Frame1Adapter
import com.dralania.mokeng.widget.EmptyView1
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.mine_fragment_frame.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * The fragment is its own item click listener, so the frame adapter's clicks land in onItemClick
 * below.
 */
class FrameFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {
    /**
     * The adapter keeps this same list instance, so every reload clears and refills it in place
     * rather than assigning a new list.
     */
    private val mList: MutableList<Frame> by lazy {
        mutableListOf<Frame>()
    }

    private val mAdapter: Frame1Adapter by lazy {
        Frame1Adapter(mList)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.mine_fragment_frame, container, false)
    }

    override fun initData(savedInstanceState: Bundle?) {
        recyclerView.layoutManager = GridLayoutManager(activity, 3)
        // Without this guard, each repeated initData on the same RecyclerView would stack another
        // spacing decoration and widen the gaps.
        if (recyclerView.itemDecorationCount == 0) {
            recyclerView.addItemDecoration(GridSpacingItemDecoration(3, dp2px(12), false))
        }

        mAdapter.bindToRecyclerView(recyclerView)
        // activity!! throws if the fragment is not attached when initData runs.
        mAdapter.emptyView = EmptyView1(activity!!).apply {
            setMsg(getString(R.string.here_is_empty))
        }
        mAdapter.onItemClickListener = this@FrameFragment

        coupon_recycler.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false);
        if (coupon_recycler.itemDecorationCount == 0) {
            coupon_recycler.addItemDecoration(HorizontalSpacingItemDecoration(dp2px(8), false))
        }
        couponAdapter.bindToRecyclerView(coupon_recycler)
        // The tapped coupon is read from couponList by position. A coupon whose state is 1 returns
        // early, so no dialog is shown for it.
        couponAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (couponList[position].state == 1) return@setOnItemChildClickListener
            context?.let {
                MessageDialog.Builder(it)
                    .setTitle(R.string.redemption_confirm)
                    .setMessage(
                        getString(
                            R.string.redemption_need_moc_coin_count_confirm,
                            couponList[position].score
                        )
                    )
                    .setListener(object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog) {
                            // The exchange response is discarded by flatMap, which then fetches
                            // coupon page 1 so the strip shows the state after the exchange. A
                            // failure in either request goes to the ProgressSubscriber's error
                            // path, so the result page opens only after both requests succeed.
                            repositoryManager.obtainRetrofitService(CommonService::class.java)
                                .integralCouponExchange(couponList[position].id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .flatMap {
                                    return@flatMap repositoryManager.obtainRetrofitService(
                                        GameService::class.java
                                    )
                                        .gameCoupon(1)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map { it.result }
                                }
                                .compose(RxLifecycleUtils.bindToLifecycle(this@FrameFragment))
                                .subscribe(object :
                                    ProgressSubscriber<MutableList<IntegralCoupon>>(
                                        activity,
                                        errorHandler
                                    ) {
                                    override fun onNext(coupons: MutableList<IntegralCoupon>) {
                                        // Runs the base subscriber's own onNext handling before
                                        // the views are updated.
                                        super.onNext(coupons)
                                        // An empty result hides the whole coupon section instead
                                        // of showing an empty strip.
                                        coupon_layout.visibility =
                                            if (coupons.size > 0) View.VISIBLE else View.GONE
                                        couponList.clear()
                                        couponList.addAll(coupons)
                                        couponAdapter.notifyDataSetChanged()
                                        // Navigates with KEY_TYPE 2 through
                                        // LoginNavigationCallbackImpl, only after the coupon list
                                        // has been refreshed.
                                        ARouter.getInstance().build("/PAGE/prssoduct/operate/result")
                                            .withInt("KEY_TYPE", 2)
                                            .navigation(
                                                activity, LoginNavigationCallbackImpl()
                                            )
                                    }
                                })
                        }
                    }).show()
            }
        }
    }

    /**
     * Starts two independent requests, frames and then coupons. Nothing orders their responses, so
     * either list may be filled first.
     */
    override fun lazyLoadData() {
        repositoryManager.obtainRetrofitService(CommonService::class.java).frameList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .map {
                // This runs after observeOn, so the posts happen on the main thread. Every frame
                // whose isWear is 1 becomes selected and is posted. If two frames are worn, both
                // show as selected and two events go out.
                it.forEach { frame ->
                    frame.isSelected = (frame.isWear == 1)
                    if (frame.isWear == 1) {
                        EventBus.getDefault().post(frame)
                    }
                }
                return@map it
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<MutableList<Frame>>(errorHandler) {
                override fun onNext(reserveInfos: MutableList<Frame>) {
                    // Replaces the contents in place. An empty response leaves the grid empty, so
                    // the adapter shows EmptyView1.
                    mList.clear()
                    mList.addAll(reserveInfos)
                    mAdapter.notifyDataSetChanged()
                }
            })
        // Only page 1 of the coupons is requested, and each later refresh also asks for page 1.
        repositoryManager.obtainRetrofitService(GameService::class.java)
            .gameCoupon(1)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<MutableList<IntegralCoupon>>(errorHandler) {
                override fun onNext(coupons: MutableList<IntegralCoupon>) {
                    coupon_layout.visibility = if (coupons.size > 0) View.VISIBLE else View.GONE
                    couponList.clear()
                    couponList.addAll(coupons)
                    couponAdapter.notifyDataSetChanged()
                }
            })
    }

    /**
     * Selection is exclusive. For five frames and position 2, index 2 gets isSelected true, the
     * other four get false, and only that frame is posted.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        mList.forEachIndexed { index, frame ->
            frame.isSelected = (index == position)
            if (index == position) {
                EventBus.getDefault().post(frame)
            }
        }
        // One full refresh redraws every cell, because every item's isSelected may have changed.
        mAdapter.notifyDataSetChanged()
    }

    /**
     * Refetches the whole frame list. Selection then follows event.id rather than isWear, so if no
     * id matches, no frame is selected.
     */
    @Subscriber(tag = "TAG_Frame")
    fun frameEvent(event: Frame) {
        repositoryManager.obtainRetrofitService(CommonService::class.java).frameList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .map {
                it.forEach { item ->
                    item.isSelected = (item.id == event.id)
                }
                return@map it
            }.compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<MutableList<Frame>>(errorHandler) {
                override fun onNext(reserveInfos: MutableList<Frame>) {
                    mList.clear()
                    mList.addAll(reserveInfos)
                    mAdapter.notifyDataSetChanged()
                }
            })

    }

    /**
     * These are declared below initData, but lazy delegation creates them on first access, so
     * initData's use of them is fine.
     */
    private val couponList: MutableList<IntegralCoupon> by lazy {
        mutableListOf<IntegralCoupon>()
    }
    private val couponAdapter: GameCouponAdapter by lazy {
        GameCouponAdapter(couponList)
    }

    companion object {
        /**
         * Creates the fragment without an arguments Bundle. All of its data comes from network
         * requests.
         */
        fun newInstance(): FrameFragment {
            val fragment = FrameFragment()
            return fragment
        }
    }
}
