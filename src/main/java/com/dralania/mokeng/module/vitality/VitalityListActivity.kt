/*
 * Shows a refreshable list of vitality items and a rolling ticker of recent vitality entries, with
 * the list paged through a VitalityPage bound to this activity. initData wires the adapter, the
 * refresh listener and the ticker, and fetches the ticker entries once. onResume reloads from the
 * first page and starts the ticker; onPause stops it. Row taps open the product page, while child
 * views open the detail screen, a share dialog built from the stored user profile, or the purchase
 * screen, depending on the item's state.
 */
package com.dralania.mokeng.module.vitality

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.VitalityInfo
import com.dralania.mokeng.app.data.entity.VitalityRoll
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.vitality_activity_list.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class VitalityListActivity : MySupportActivity<IPresenter>(), BaseQuickAdapter.OnItemClickListener,
        BaseQuickAdapter.OnItemChildClickListener,
        OnRefreshLoadMoreListener {

    /**
     * Typed as read-only but backed by a mutable list; mAdapter is built from it and onResume
     * reads its size.
     */
    val mList: List<VitalityInfo> by lazy {
        mutableListOf<VitalityInfo>()
    }

    val mAdapter by lazy { VitalityAdapter(mList) }

    /**
     * Fallback share texts; one is picked at random when an item has no shareWord.
     */
    private val mString by lazy {
        mutableListOf(getString(R.string.vitality_share_text_1), getString(R.string.vitality_share_text_2),
                getString(R.string.vitality_share_text_3), getString(R.string.vitality_share_text_4))
    }
    /**
     * Fallback share images; one is picked at random when an item has no sharePic.
     */
    private val mIcon by lazy {
        mutableListOf("https://cdn.shop.example/image/1_share/vitality/share_vita_01.png",
                "https://cdn.shop.example/image/1_share/vitality/share_vita_02.png",
                "https://cdn.shop.example/image/1_share/vitality/share_vita_03.png")
    }

    /**
     * Created lazily with this activity; onResume, onRefresh and onLoadMore load pages through it.
     */
    val page: IPage by lazy { VitalityPage(this) }

    override fun initView(savedInstanceState: Bundle?): Int = R.layout.vitality_activity_list

    override fun initData(savedInstanceState: Bundle?) {

        header_left.setOnClickListener {
            finish()
        }

        header_corner.setOnClickListener {
            ARouter.getInstance().build("/PAGE/base/web").withString("KEY_URL", "https://www.shop.example/agreement/vitalityAgreement.html").navigation()
        }

        // The adapter shows the empty view with its placeholder image whenever it holds no items.
        recyclerView.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recyclerView)
        val emptyView = EmptyView(activity)
        emptyView.setImage(R.mipmap.ic_default_order_form)
        mAdapter.setEmptyView(emptyView)
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        swipeRefresh.setOnRefreshLoadMoreListener(this)

        textSwitcherView.setSwitcherLayout(R.layout.item_switcher_view)
        // The request runs on the io scheduler, while the result unwrapping and onNext run on the
        // main thread. The subscription is bound to the activity lifecycle so that its callbacks
        // stop once the activity is gone.
        repositoryManager.obtainRetrofitService(ProductService::class.java)
                .vitalityRoll()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<List<VitalityRoll>>(errorHandler) {
                    override fun onNext(propertyList: List<VitalityRoll>) {
                        // The ticker row is hidden when no entries come back.
                        roll_layout.visibility = if (propertyList.size > 0) View.VISIBLE else View.GONE
                        textSwitcherView.setData(propertyList)
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // When items are already shown, their count becomes the page size before reloading the
        // first page, so 45 shown items give a size of 45. An empty list leaves the size as it
        // was.
        if (mList.size > 0) {
            page.setPageSize(mList.size)
        }
        page.loadPage(true)
        textSwitcherView.startPlay()
    }

    override fun onPause() {
        super.onPause()
        textSwitcherView.stopPlay()
    }

    /**
     * Opens the product page only when the item has a pId; otherwise the tap does nothing.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View?, position: Int) {
        // Shows an error toast and stops when there is no item at this position.
        if (adapter.getItem(position) == null && adapter.getItem(position) !is VitalityInfo) {
            showToast(R.string.date_error)
            return
        }
        (adapter.getItem(position) as VitalityInfo).pId?.let { PageUtils.productJumpCheck(activity, it) }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null && adapter.getItem(position) !is VitalityInfo) {
            showToast(R.string.date_error)
            return
        }
        val info = adapter.getItem(position) as VitalityInfo
        // The action is chosen by which child view inside the row was clicked.
        when (view.id) {
            R.id.vitality_item_detail_tips -> {
                info.userVitalityId?.let {
                    ARouter.getInstance().build("/PAGE/vitality/detail").withString("KEY_ID", it).navigation(activity, LoginNavigationCallbackImpl())
                }
            }
            // overTimestamp is compared in seconds. A null value becomes 0, so it always counts as
            // expired, and a value such as 100 is also in the past.
            R.id.vitality_item_no_activation_code -> {
                // Expired or out of stock: nothing to share
                if ((info.overTimestamp?.toLong() ?: 0L) < System.currentTimeMillis() / 1000) return
                if (info.stock == 0) return
                // No stored profile means the user is sent to login and no dialog opens.
                val userInfo = DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?
                if (userInfo == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }
                // Every query value goes through encodeQuery, so null fields become empty
                // parameters instead of the text "null".
                val url = "https://www.shop.example/share?aId=${encodeQuery(info.skuId)}&inCode=${encodeQuery(userInfo.inviteCode)}&nickName=${encodeQuery(userInfo.nickName)}&avatar=${encodeQuery(userInfo.avatar)}&userId=${encodeQuery(userInfo.id)}"
                // A missing skuId becomes an empty string. A missing shareWord or sharePic falls
                // back to a random entry from mString or mIcon.
                ShareDialog.newInstance(ShareInfo(info.skuId ?: "", url,
                        info.shareWord ?: mString.random(), "Other",
                        info.skuProperties,
                        arrayListOf(info.sharePic ?: mIcon.random()),
                        shareType = 1))
                        .show(supportFragmentManager, "Share")
            }
            R.id.vitality_item_activation_code -> {
                // States 2 and 3 lead to the purchase home with type -1 behind a login check; any
                // other state opens the product page when pId is set.
                when (info.state) {
                    2, 3 -> ARouter.getInstance().build("/PAGE/buy/home").withInt("KEY_TYPE", -1).navigation(activity, LoginNavigationCallbackImpl())
                    else -> info.pId?.let { PageUtils.productJumpCheck(activity, it) }
                }
            }
        }
    }

    /**
     * Appends the next page.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    /**
     * Pull-to-refresh restarts from the first page.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    /**
     * Null gives an empty string; any other value is stringified and percent-encoded, so "a b&c"
     * becomes "a%20b%26c".
     */
    private fun encodeQuery(value: Any?): String = if (value == null) "" else Uri.encode(value.toString())

}
