/*
 * Shows the spot groups of one product in an expandable list and that product's second-hand
 * listings in a second, paged list. Selecting a Sku drives a bottom bar that adds to the cart or
 * opens an order page. getList and the anonymous pager fill mList and mWareHouseList from
 * ProductService, and both decide together whether the empty layout shows. initData must run
 * first, because it sets protoId, which every request reads. Pull-to-refresh reloads both lists,
 * while load-more pages only the second-hand list.
 */
package com.dralania.mokeng.module.newversion.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.IExpandable
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.Page
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.bean.ProtoOrder
import com.dralania.mokeng.app.data.entity.bean.ProtoSpot
import com.dralania.mokeng.app.data.entity.newversion.SecondHand
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.app.data.entity.newversion.TransAndSpot
import com.dralania.mokeng.app.event.ConversationProduct
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.decoration.SpacingItemDecoration
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.newversion.ProductOperateActivity
import com.dralania.mokeng.module.newversion.adapter.ProductWareHouseAdapter
import com.dralania.mokeng.module.newversion.adapter.ProtoSpotAdapter
import com.dralania.mokeng.widget.photobrowser.SkuBrowserActivity
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.zbc.mwkdialog.MenuDialog
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.proto_spot_fragment.*

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus

/**
 * Both adapters send child clicks here and are told apart by item type, while only mAdapter sends
 * item clicks. The fragment is also the swipeRefresh listener for refresh and load-more.
 */
class ProtoSpotFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener, OnRefreshLoadMoreListener {

    /**
     * Holds the ProtoSpot group rows plus the Sku children of whichever group is expanded, since
     * the expandable adapter inserts and removes children in this same list. Skus of collapsed
     * groups are therefore invisible to every loop over mList.
     */
    private val mList: MutableList<MultiItemEntity> by lazy { mutableListOf<MultiItemEntity>() }

    /**
     * Set only in initData from KEY_ID; getList and the pager read it, so neither may run before
     * initData has assigned it.
     */
    lateinit var protoId: String
    /**
     * type and subjectId are not used locally; they are forwarded as KEY_TYPE and KEY_OTHER when
     * the buy button opens the order page.
     */
    var type = 0
    var subjectId: String? = null

    /**
     * Built over the mList instance itself, so code here mutates mList and then calls
     * notifyDataSetChanged instead of handing the adapter a new list.
     */
    private val mAdapter: ProtoSpotAdapter by lazy { ProtoSpotAdapter(mList) }

    private val mWareHouseList: MutableList<SecondHand> by lazy { mutableListOf<SecondHand>() }

    private val mWareHouseAdapter: ProductWareHouseAdapter by lazy { ProductWareHouseAdapter(mWareHouseList) }

    // Paged loading of the second-hand (warehouse) list
    private val page: IPage by lazy {
        // loadPage calls load with the page number; protoId selects whose second-hand listings are
        // fetched.
        object : Page1() {
            override fun load(page: Int, pageSize: Int) {
                // isFirstPage is read once before the request, so the subscriber choice below
                // stays fixed even if the pager's state changes while the call is in flight.
                val isRefresh = isFirstPage
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                    .secondHandList(page, protoId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result!! }
                    .compose(RxLifecycleUtils.bindToLifecycle(this@ProtoSpotFragment))
                    .apply {
                        // A first page shows a progress subscriber and replaces mWareHouseList.
                        // Later pages append quietly without a progress dialog.
                        if (isRefresh) {
                            subscribe(object : ProgressSubscriber<Page<SecondHand>>(activity, errorHandler) {
                                override fun onNext(t: Page<SecondHand>) {
                                    super.onNext(t)
                                    mWareHouseList.clear()
                                    mWareHouseList.addAll(t.list)
                                    mWareHouseAdapter.notifyDataSetChanged()
                                    finishLoad(true)
                                    // Either response can arrive first, so both loaders recheck
                                    // both lists. For example, no spot groups but two second-hand
                                    // rows leaves the empty layout GONE.
                                    empty_layout.visibility = if (mList.isEmpty() && mWareHouseList.isEmpty()) View.VISIBLE else View.GONE
                                    // swipeRefresh is read with a safe call, and hideLoading gets
                                    // true on success and false on error.
                                    swipeRefresh?.let { hideLoading(it, true) }
                                }

                                override fun onError(t: Throwable) {
                                    swipeRefresh?.let { hideLoading(it, false) }
                                    super.onError(t)
                                }
                            })
                        } else {
                            subscribe(object : ErrorHandleSubscriber<Page<SecondHand>>(errorHandler) {
                                override fun onNext(t: Page<SecondHand>) {
                                    mWareHouseList.addAll(t.list)
                                    mWareHouseAdapter.notifyDataSetChanged()
                                    finishLoad(true)
                                    // Append path: same empty-layout rule as a refresh, checked
                                    // again after rows are added.
                                    empty_layout.visibility = if (mList.isEmpty() && mWareHouseList.isEmpty()) View.VISIBLE else View.GONE
                                    swipeRefresh?.let { hideLoading(it, true) }
                                }

                                override fun onError(t: Throwable) {
                                    swipeRefresh?.let { hideLoading(it, false) }
                                    super.onError(t)
                                }
                            })
                        }
                    }
            }
        }
    }

    /**
     * Filled once in onResume from device data. The click handlers do not read this field; they
     * take the login state from the cache instead.
     */
    var userInfo: UserInfo? = null

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.proto_spot_fragment, container, false)

    /**
     * Reads the arguments, wires both lists and the bottom buttons, then starts the spot load and
     * the first second-hand page.
     */
    override fun initData(savedInstanceState: Bundle?) {
        // Without KEY_ID the method returns here, so no adapter, listener or request is set up.
        protoId = arguments?.getString("KEY_ID") ?: return
        type = arguments?.getInt("KEY_TYPE") ?: 0
        subjectId = arguments?.getString("KEY_OTHER")

        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.addItemDecoration(SpacingItemDecoration(8.dp2px()))
        // bindToRecyclerView attaches the adapter and lets it know its RecyclerView, which the
        // expand and collapse calls work through.
        mAdapter.bindToRecyclerView(recyclerView)
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this

        recyclerView1.layoutManager = LinearLayoutManager(activity)
        mWareHouseAdapter.bindToRecyclerView(recyclerView1)
        // The warehouse adapter gets no item-click listener, so onItemClick only ever sees
        // mAdapter rows.
        mWareHouseAdapter.onItemChildClickListener = this

        // Sends one add-to-cart request with quantity 1 for every selected Sku currently in mList.
        // Selected Skus inside collapsed groups are not in the list and are not sent.
        bottom_shopping_car.setOnClickListener {
            mList.forEach { item ->
                if (item is Sku) {
                    item.let { sku ->
                        if (sku.selected)
                            repositoryManager.obtainRetrofitService(ProductService::class.java).shoppingCarAdd(sku.id, 1)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(RxLifecycleUtils.bindToLifecycle(this))
                                .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                                    override fun onNext(t: Any) {
                                        super.onNext(t)
                                        // After each successful add, two EventBus events are
                                        // posted; the one tagged UpdateShoppingCar carries true.
                                        EventBus.getDefault().post("zzz", "bbbccc")
                                        EventBus.getDefault().post(true, "UpdateShoppingCar")
                                    }
                                })
                    }
                }
            }
        }

        // Acts on the first selected Sku whose availableStock is not 0. The user must be logged
        // in; otherwise the login flow opens and nothing else happens.
        bottom_text.setOnClickListener {
            mList.forEach { item ->
                if (item is Sku && item.selected && item.availableStock != 0) {

                    val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                    if (null == userInfo) {
                        LoginNavigationCallbackImpl.login()
                        return@setOnClickListener
                    }
                    // The parent group is found by matching the Sku's productId, which getList
                    // copied from its group's id, against each ProtoSpot id.
                    mList.forEach loop@{ spot ->
                        if (spot is ProtoSpot) {
                            if (spot.id == item.productId) {
                                // A Sku flagged isSuperVip == 1 needs a user whose superVip is
                                // also 1. Otherwise a dialog offers the VIP centre route instead
                                // of the order page.
                                if (item.isSuperVip == 1 && userInfo.superVip != 1) {
                                    activity?.let { activity: Activity ->
                                        MessageDialog.Builder(activity)
                                            .setTitle(R.string.moc_black_card_limit)
                                            .setMessage(R.string.moc_black_card_limit_tips)
                                            .setListener { dialog ->
                                                ARouter.getInstance().build("/PAGE/vip/center")
                                                    .navigation(activity, LoginNavigationCallbackImpl())
                                            }
                                            .show()
                                    }
                                } else {
                                    // The order is built from the group's id, type and express
                                    // fields plus the selected Sku.
                                    ARouter.getInstance().build("/PAGE/prssoduct/operate/order")
                                        .withObject("KEY_OBJECT", ProtoOrder(spot.id, spot.type, item, expressType = spot.expressType, expressPrice = spot.expressPrice))
                                        .withInt("KEY_TYPE", type)
                                        .withString("KEY_OTHER", subjectId)
                                        .navigation(activity, LoginNavigationCallbackImpl())
                                }
                                // Exits the whole click handler, so at most one dialog or order
                                // page results, however many Skus are selected.
                                return@setOnClickListener
                            }
                        }
                    }
                }
            }
        }

        // Pull-to-refresh calls onRefresh and scrolling to the end calls onLoadMore.
        swipeRefresh.setOnRefreshLoadMoreListener(this)

        // The first spot load runs without a progress dialog and then expands the first group.
        getList(false)

        page.loadPage(true)

    }

    /**
     * Only loads user data when the field is still null, so a value set once is kept for the
     * fragment's life.
     */
    override fun onResume() {
        super.onResume()
        if (null == userInfo) {
            userInfo = DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?
        }
    }

    /**
     * isLoading picks the refresh path: it shows a progress dialog, hides the bottom bar and
     * re-expands the group the response marks as expanded. The quiet path always expands position
     * 0.
     */
    private fun getList(isLoading: Boolean) {
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .protoTypeSpot(protoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .map {
                // Links each Sku back to its group before the list reaches the UI, since later
                // handlers look up the parent and the product name through these fields.
                it.forEach { t ->
                    if(!t.skuList.isNullOrEmpty()){
                        t.skuList.forEach { s ->
                            s.productName = t.name
                            s.productId = t.id
                            s.protoId = protoId
                        }
                        // Marks only the final child. For example, a group with three Skus gets
                        // last = true on index 2 alone.
                        t.skuList[t.skuList.size - 1].last = true
                        // Assigning subItems is what lets the adapter insert these Skus when the
                        // group expands; groups with no Skus get no children.
                        t.subItems = t.skuList
                    }
                }
                it

            }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .apply {
                if (isLoading) {
                    subscribe(object : ProgressSubscriber<List<ProtoSpot>>(activity, errorHandler) {
                        override fun onNext(t: List<ProtoSpot>) {
                            super.onNext(t)
                            mList.clear()
                            mList.addAll(t)
                            mAdapter.notifyDataSetChanged()
                            empty_layout.visibility = if (mList.isEmpty() && mWareHouseList.isEmpty()) View.VISIBLE else View.GONE
                            // After the list was replaced, mList holds only group rows, so a
                            // group's ordinal among ProtoSpot items equals its adapter position.
                            // For example, if the third group reports isExpanded, expandedPosition
                            // is 2; if none does, the first group is expanded.
                            var expandedPosition = -1
                            var index = -1
                            mList.forEach { item ->
                                if (item is ProtoSpot) {
                                    index++
                                    if (item.isExpanded) expandedPosition = index
                                }
                            }
                            // The list was just replaced with fresh objects, so the bar is hidden
                            // until onItemClick finds a selected Sku again.
                            AnimUtils.showOrGone(bottom_layout, false)
                            mAdapter.expand(if (expandedPosition == -1) 0 else expandedPosition)
                            swipeRefresh?.let { hideLoading(it, true) }
                            // Sends the first group's first Sku image to the host. This cast
                            // requires the host to be a ProductOperateActivity, and the same holds
                            // in onItemClick.
                            if(t.isNotEmpty() && t[0].skuList.isNotEmpty()) {
                                (activity as ProductOperateActivity).updateImage(t[0].skuList[0], 3)
                            }
                        }

                        override fun onError(t: Throwable) {
                            swipeRefresh?.let { hideLoading(it, false) }
                            super.onError(t)
                        }
                    })
                } else {
                    // Initial load: same list replacement and empty check, with no progress dialog
                    // and no change to the bottom bar.
                    subscribe(object : ErrorHandleSubscriber<List<ProtoSpot>>(errorHandler) {
                        override fun onNext(t: List<ProtoSpot>) {
                            mList.clear()
                            mList.addAll(t)
                            mAdapter.notifyDataSetChanged()
                            empty_layout.visibility = if (mList.isEmpty() && mWareHouseList.isEmpty()) View.VISIBLE else View.GONE
                            swipeRefresh?.let { hideLoading(it, true) }
                            // Always expands position 0, without consulting the groups' isExpanded
                            // flags the way the refresh path does.
                            mAdapter.expand(0)
                            if(t.isNotEmpty() && t[0].skuList.isNotEmpty()) {
                                (activity as ProductOperateActivity).updateImage(t[0].skuList[0], 3)
                            }
                        }

                        override fun onError(t: Throwable) {
                            swipeRefresh?.let { hideLoading(it, false) }
                            super.onError(t)
                        }
                    })
                }
            }
    }

    /**
     * A null item shows a data-error toast. A ProtoSpot opens a chat with its seller, and a
     * SecondHand row dispatches on the clicked view's id.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null) {
            showToast(R.string.date_error)
            return
        }
        if (adapter.getItem(position) is ProtoSpot) {
            val item = adapter.getItem(position) as ProtoSpot
            // Requires a cached user; without one the login flow starts instead of the chat.
            val userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
            if (null == userInfo) {
                LoginNavigationCallbackImpl.login()
                return
            }
            // Clicking your own product does nothing, so no chat with yourself is opened.
            if (userInfo.id == item.userId) return
            // The chat opens with a product card made from the group's id, name, present price and
            // cover picture.
            PageUtils.jumpChat(
                activity, item.userId, item.userName,
                ConversationProduct(
                    item.id,
                    item.name,
                    item.presentPrice,
                    item.coverPic,
                    0
                )
            )
        } else if (adapter.getItem(position) is SecondHand) {
            val item = adapter.getItem(position) as SecondHand
            when (view.id) {
                R.id.product_trans_item_avatar -> PageUtils.roleJumpRouter(activity, 0, item.userId, "")
                R.id.product_trans_item_button -> {
                    // Sold-out rows ignore the button.
                    if (item.availableStock == 0) return
                    // The user's own listing (oneself == 1) gets a menu to update the price or
                    // take it off the shelf. Any other listing goes straight to the order page.
                    if (item.oneself == 1) {
                        MenuDialog.Builder(activity)
                            .setList(mutableListOf<String>().apply {
                                add(getString(R.string.update_price))
                                add(getString(R.string.off_shelf))
                            })
                            .setListener { dialog, position, string ->
                                if (string == getString(R.string.update_price)) {
                                    repositoryManager.obtainRetrofitService(ProductService::class.java).transSpot(item.pId)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map { it.result }
                                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                                        .subscribe(object : ProgressSubscriber<TransAndSpot>(activity, errorHandler) {})
                                } else if (string == getString(R.string.off_shelf)) {
                                    // Taking a listing off the shelf asks for confirmation first;
                                    // only after the request succeeds is the first page reloaded.
                                    MessageDialog.Builder(activity)
                                        .setMessage(R.string.off_shelf_confirm)
                                        .setListener { dialog ->
                                            val observable = repositoryManager.obtainRetrofitService(ProductService::class.java)
                                                .productOffShelves(item.pId)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(AndroidSchedulers.mainThread())
                                            observable.subscribe(object : ProgressSubscriber<CommonResponse<Void>>(activity, errorHandler) {
                                                override fun onNext(t: CommonResponse<Void>) {
                                                    super.onNext(t)
                                                    // Reloading from page one replaces mWareHouseList,
                                                    // so the removed listing disappears.
                                                    page.loadPage(true)
                                                }
                                            })
                                        }
                                        .show()
                                }
                            }
                            .show()
                    } else {
                        // Orders a second-hand listing as type 1 with a single unit, wrapping the
                        // listing's fields in a new Sku. Unlike the buy button, it sends no
                        // KEY_TYPE or KEY_OTHER.
                        ARouter.getInstance().build("/PAGE/prssoduct/operate/order")
                            .withObject(
                                "KEY_OBJECT",
                                ProtoOrder(
                                    item.pId,
                                    1,
                                    Sku(
                                        item.skuId,
                                        item.skuProperties,
                                        item.coverPic,
                                        skuNum = 1,
                                        purchasePrice = item.price,
                                        presentPrice = item.nowPrice,
                                        productName = item.pName,
                                        protoId = protoId
                                    ),
                                    expressType = item.expressType
                                )
                            )
                            .navigation(activity, LoginNavigationCallbackImpl())
                    }
                }
            }
        }
    }

    /**
     * A group row toggles accordion-style and a Sku row becomes the single selection. Afterwards
     * the bottom bar is recomputed from whatever remains selected in mList.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null) {
            showToast(R.string.date_error)
            return
        }
        adapter.getItem(position).also { item ->
            if (item is ProtoSpot) {
                if ((item as IExpandable<*>).isExpanded) {
                    mAdapter.collapse(position)
                } else {
                    // Collapses from the end backwards, so removing a later group's children never
                    // shifts the index of an earlier group still to be checked. For example,
                    // groups at 0 and 4 with 4 expanded: collapsing 4 first leaves 0 valid.
                    for (i in mList.indices.reversed()) {
                        val entity = mList[i]
                        if (entity is IExpandable<*> && entity.isExpanded) {
                            mAdapter.collapse(i)
                        }
                    }
                    // The position is looked up again after the collapses, because the clicked
                    // group's index may have moved when earlier children were removed.
                    val groupPosition = mList.indexOf(item)
                    mAdapter.expand(groupPosition)
                }
            } else if (item is Sku) {
                // Each visible Sku is selected exactly when its id equals the clicked one, so one
                // visible Sku ends up selected. Skus of collapsed groups keep their old flags.
                mList.forEachIndexed { index, multiItemEntity ->
                    if (multiItemEntity is Sku) {
                        multiItemEntity.selected = item.id == multiItemEntity.id
                        if (item.id == multiItemEntity.id) {
                            (activity as ProductOperateActivity).updateImage(multiItemEntity,3)
                        }
                    }
                }
                mAdapter.notifyDataSetChanged()
            }
        }
        // The bar shows when any visible Sku is selected, and the last selected one decides the
        // label. availableStock 0 gives the grey sold-out style; any other value gives the black
        // buy style.
        var isShow = false
        for (item in mList) {
            if (item is Sku) {
                if (item.selected) {
                    if (item.availableStock==0) {
                        bottom_text.text = getString(R.string.soldout)
                        bottom_text.setBackgroundResource(R.drawable.shape_c_c5c5c5_12)
                    } else {
                        bottom_text.text = getString(R.string.buy)
                        bottom_text.setBackgroundResource(R.drawable.shape_c_000000_12)
                    }
                    isShow = true
                }
            }
        }

        AnimUtils.showOrGone(bottom_layout, isShow)
    }

    /**
     * If an expanded group has a selected Sku, all of that group's pictures open at the selected
     * index. Otherwise only the passed Sku's picture opens, and a null sku opens nothing.
     */
    fun showPic(sku: Sku?) {
        activity?.let { it ->
            mList.forEach { multiItemEntity ->
                if (multiItemEntity is ProtoSpot) {
                    if (multiItemEntity.isExpanded) {
                        val list = mutableListOf<LocalMedia>()
                        // With several selected Skus in the group, current ends at the last one's
                        // index; -1 means none is selected.
                        var current = -1
                        multiItemEntity.skuList.forEachIndexed { index, t ->
                            LocalMedia.generateHttpAsLocalMedia(t.skuPicture).also { i ->
                                i.fileName = t.skuProperties
                                list.add(i)
                            }
                            if (t.selected) current = index
                        }
                        if (current != -1) {
                            SkuBrowserActivity.start(it, list, current)
                            // Returns at the first expanded group with a selection, so the
                            // single-picture fallback is skipped.
                            return
                        }
                    }
                }
            }

            if (null != sku) {
                LocalMedia.generateHttpAsLocalMedia(sku.skuPicture).also { i ->
                    i.fileName = sku.skuProperties
                    SkuBrowserActivity.start(it, i)
                }
            }
        }
    }

    /**
     * Reloads both lists. getList(true) restores the expanded group and hides the bottom bar.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        getList(true)
        page.loadPage(true)
    }

    /**
     * Load-more pages only the second-hand list; the spot list is fetched whole.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    companion object {
        /**
         * Puts the arguments under the keys initData reads. protoId is required, and type defaults
         * to 0 and subjectId to null.
         */
        fun newInstance(protoId: String, type: Int = 0, subjectId: String? = null) = ProtoSpotFragment().apply {
            arguments = bundleOf(
                "KEY_ID" to protoId,
                "KEY_TYPE" to type,
                "KEY_OTHER" to subjectId
            )
        }
    }

}
