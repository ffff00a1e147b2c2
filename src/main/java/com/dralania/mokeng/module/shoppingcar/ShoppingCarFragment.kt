/*
 * Shows a shopping cart as a list and keeps row selection, quantities and the checkout summary in
 * step with the server. Selection lives in two places that must agree: each row's `selected` flag
 * and `selectedIds`, a comma-joined id string that is also saved to SharedPreferences so a reload
 * can restore it. Loads (`request`, `refreshData`) replace the list and rebuild selection from the
 * saved string; then `shoppingCarChoose` returns totals and per-row realMoney, which
 * `updatePrice`, `updateCount` and `refreshData` merge back by id. A `manager` flag switches the
 * bottom button between checkout and delete and changes which rows may be selected. EventBus tags
 * bring in dialog results, login results and outside refresh requests.
 */
package com.dralania.mokeng.module.shoppingcar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ThreadUtils
import com.jess.arms.integration.AppManager
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarChoose
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarListEntity
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarProduct
import com.dralania.mokeng.app.event.LoginEvent
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.shoppingcar.adapter.ShoppingCarAdapter
import com.dralania.mokeng.widget.CommonAlertDialog
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min
import kotlinx.android.synthetic.main.shopping_car_fragment.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * Its fields are shared by click handlers, Rx callbacks and EventBus subscribers. Every Rx chain
 * here calls observeOn(mainThread) before it touches views or `mList`.
 */
class ShoppingCarFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(): ShoppingCarFragment {
            return ShoppingCarFragment()
        }
    }

    /**
     * Inflates the layout whose synthetic view properties the rest of the class uses.
     */
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.shopping_car_fragment, container, false)
    }

    override fun onDestroyView() {
        // Cancels any pending debounced count sync, so the Timer does not call `updateCount` after
        // the view and its synthetic widgets are gone.
        mTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * Handle of the newest count-sync request, saved in `onSubscribe`. The plus and minus handlers
     * and `updateCount` dispose it, so an older sync stops before a newer count is sent.
     */
    private var disposable: Disposable? = null
    /**
     * Holds at most one pending count sync. Each plus or minus tap cancels it and replaces it,
     * which gives a one-second debounce.
     */
    private var mTimer: Timer? = null
    /**
     * Rows currently shown, passed to the adapter at construction. Handlers edit rows here and
     * then call a notify method on `mAdapter`.
     */
    private val mList: MutableList<ShoppingCarProduct> by lazy { mutableListOf<ShoppingCarProduct>() }
    private val mAdapter: ShoppingCarAdapter by lazy { ShoppingCarAdapter(mList) }
    /**
     * True while in manage (delete) mode. In that mode rows of any `state` can be selected;
     * outside it only rows with `state == 1` can.
     */
    private var manager = false
    /**
     * Comma-joined ids of the selected rows; for example, rows a and c selected give "a,c". Null
     * means cleared or not yet computed, and empty means nothing is selected. The selected count
     * is derived as commas + 1, so it only has meaning when the string is non-empty.
     */
    private var selectedIds: String? = null
    /**
     * Wires every listener first, then loads the cart only if a UserInfo is cached.
     */
    override fun initData(savedInstanceState: Bundle?) {

        // Toggles manage mode. Entering it keeps `selectedIds` as it is. Leaving it rebuilds the
        // ids from state-1 rows only and clears the selection of every other row, so rows that
        // could only be selected in manage mode do not stay selected.
        shopping_car_manager.setOnClickListener {
            manager = !manager
            if (!manager) {
                val sb = StringBuilder()
                mList.forEach {
                    if (it.state == 1) {
                        if (it.selected) {
                            sb.append(it.id).append(",")
                        }
                    } else {
                        it.selected = false
                    }
                }
                mAdapter.notifyDataSetChanged()
                // substringBeforeLast drops the trailing comma, so "a,b," becomes "a,b". With
                // nothing selected the builder is empty and the result is empty, because a missing
                // delimiter returns the whole string.
                selectedIds = sb.toString().substringBeforeLast(",")
                DataHelper.setStringSF(mContext, "SP_ShoppingCar_Selected", selectedIds)
            }
            shopping_car_manager.text = if (manager) "退出管理" else "管理"
            shopping_car_manager.setTextColor(resources.getColor(if (manager) R.color.custom_red else R.color.custom_black))
            mAdapter.manager = manager
            mAdapter.notifyDataSetChanged()
            // The summary bar is hidden in manage mode and whenever nothing is selected. Showing
            // it here reuses the totals already in the bar; no price request is made.
            shopping_car_bottom_data.visibility = if (manager || selectedIds.isNullOrEmpty()) View.GONE else View.VISIBLE
            shopping_car_bottom_submit.isSelected = manager
            shopping_car_bottom_submit.text = if (manager) "删除" else "结算"
        }
        shopping_car_recycler.layoutManager = LinearLayoutManager(mContext)
        mAdapter.bindToRecyclerView(shopping_car_recycler)
        // Dispatches on the clicked child view. `position` is the adapter position at click time,
        // so the async handlers below look rows up again by id instead of trusting it.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.content -> {
                    //前往商品详情
                    ARouter.getInstance().build("/PAGE/prssoduct").withString("KEY_ID", mList[position].protoId).navigation()
                }
                // Single-row delete for the `right` view. After the server confirms, the row is
                // found by id because the list may have changed while the request ran; `index >=
                // 0` skips a row that is already gone.
                R.id.right -> {
                    //右侧删除
                    val tempId = mList[position].id
                    repositoryManager.obtainRetrofitService(ProductService::class.java)
                            .shoppingCarDelete(tempId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleUtils.bindToLifecycle<Any>(this))
                            .subscribe(object : ProgressSubscriber<Any>(requireActivity(), errorHandler) {
                                override fun onNext(t: Any) {
                                    super.onNext(t)
                                    val index = mList.indexOfFirst { it.id == tempId }
                                    if (index >= 0) mAdapter.remove(index)
                                    // `contains` is a substring test on the joined string. When it
                                    // matches, the selection and the summary are rebuilt from the
                                    // remaining rows.
                                    if (selectedIds?.contains(tempId) == true) {
                                        //如果包含需要更新ids
                                        updateIds()
                                        if (selectedIds.isNullOrEmpty()) {
                                            shopping_car_bottom_data.visibility = View.GONE
                                        } else {
                                            updatePrice()
                                        }
                                    }
                                    // An empty cart switches to the empty layout and hides the
                                    // manage button; `manager` itself is left unchanged on this
                                    // path.
                                    if (mList.isEmpty()) {
                                        shopping_car_all.isSelected = false
                                        shopping_car_bottom_data.visibility = View.GONE
                                        shopping_car_empty_layout.visibility = View.VISIBLE
                                        shopping_car_content_layout.visibility = View.GONE
                                        shopping_car_manager.visibility = View.GONE
                                    }
                                    shopping_car_count.text = "（${mList.size}）"
                                }
                            })
                }
                // Outside manage mode, rows whose state is not 1 ignore the tap. Every toggle
                // rewrites `selectedIds`; the bar is hidden when the result is empty, and
                // otherwise prices are fetched again.
                R.id.shopping_car_item_checkbox -> {
                    //item选中
                    if (!manager && mList[position].state != 1) {
                        return@setOnItemChildClickListener
                    }
                    mList[position].selected = !mList[position].selected
                    mAdapter.notifyItemChanged(position, "payload")
                    updateIds()
                    if (selectedIds.isNullOrEmpty()) {
                        shopping_car_all.isSelected = false
                        shopping_car_bottom_data.visibility = View.GONE
                        return@setOnItemChildClickListener
                    }
                    // Select-all turns on when the selected count equals the row count: "a,b,c"
                    // has 2 commas, so 3 rows are selected, and with 3 rows the box is set.
                    shopping_car_all.isSelected = selectedIds!!.count { it == ',' } + 1 == mList.size
                    updatePrice()
                }
                // The dialog result comes back on the "shopping_car_count_result" EventBus tag. It
                // is handled by `onCountEvent`, which needs `updatePosition` to know which row to
                // change.
                R.id.shopping_car_item_count -> {
                    //修改数量
                    if (mList[position].state != 1) {
                        return@setOnItemChildClickListener
                    }
                    updatePosition = position
                    CommonAlertDialog.builder(mContext)
                            .setMsg(getString(R.string.input_buy_count))
                            .setTitleType(1)
                            .setEditModel(true)
                            .setEditContent(mList[position].buyCount.toString())
                            .setEditMax(if (mList[position].limitBuy == 0) {
                                // Upper bound for the typed count. With limitBuy 0 the bound is
                                // stock alone; otherwise the smaller value wins, so stock 10 and
                                // limit 3 give a maximum of 3.
                                mList[position].skuStock.toDouble()
                            } else {
                                min(mList[position].skuStock.toDouble(), mList[position].limitBuy.toDouble())
                            })
                            .setEditEventTag("shopping_car_count_result")
                            .setPositiveButton(null)
                            .build()
                            .show()
                }
                // Plus button, for state-1 rows only and capped at skuStock. The count changes
                // locally at once and is synced to the server after one quiet second.
                R.id.shopping_car_item_count_add -> {
                    //数量加
                    if (mList[position].state != 1) {
                        return@setOnItemChildClickListener
                    }
                    //已达库存上限
                    if (mList[position].buyCount == mList[position].skuStock) {
                        showToast("不能购买更多了")
                        return@setOnItemChildClickListener
                    }
                    mList[position].buyCount++
                    if (mList[position].selected) {
                        // For a selected row, realMoney is set to skuPrice straight away. The
                        // server's figure from `updateCount` replaces it if that response arrives.
                        mList[position].realMoney = mList[position].skuPrice
                    }
                    mAdapter.notifyItemChanged(position, "payload")
                    //开启定时器，更改服务器数量
                    mTimer?.cancel()
                    // Cancelling the old timer and disposing the in-flight sync means several
                    // quick taps send one request, carrying the last count.
                    disposable?.dispose()
                    // For example, taps at 0, 0.4 and 0.8 s take the count from 1 to 4. Only the
                    // timer from the last tap survives, so one request with 4 is sent at about 1.8
                    // s.
                    val addId = mList[position].id
                    val addCount = mList[position].buyCount
                    mTimer = Timer()
                    mTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            // Runs on the Timer thread. It uses the id and count captured at
                            // tap time. `updateCount` moves the network work to the UI thread.
                            updateCount(addId, addCount)
                        }
                    }, 1000)
                }
                // Minus button, mirroring the plus button: the count never drops below 1, and the
                // same debounce applies. Because both share `mTimer`, a plus then a minus within
                // one second sends only the final count.
                R.id.shopping_car_item_count_reduce -> {
                    //数量减
                    if (mList[position].state != 1) {
                        return@setOnItemChildClickListener
                    }
                    //数量至少为1
                    if (mList[position].buyCount == 1) {
                        showToast("不能再减少了")
                        return@setOnItemChildClickListener
                    }
                    mList[position].buyCount--
                    if (mList[position].selected) {
                        mList[position].realMoney = mList[position].skuPrice
                    }
                    mAdapter.notifyItemChanged(position, "payload")
                    //开启定时器，更改服务器数量
                    mTimer?.cancel()
                    disposable?.dispose()
                    val reduceId = mList[position].id
                    val reduceCount = mList[position].buyCount
                    mTimer = Timer()
                    mTimer?.schedule(object : TimerTask() {
                        override fun run() {
                            updateCount(reduceId, reduceCount)
                        }
                    }, 1000)
                }
                // Per-row delete for `shopping_car_item_delete`. On success it updates the list
                // like the `right` path, but it always hides the summary bar and ends manage mode
                // when the cart becomes empty.
                R.id.shopping_car_item_delete -> {
                    //功能删除
                    val tempId = mList[position].id
                    repositoryManager.obtainRetrofitService(ProductService::class.java)
                            .shoppingCarDelete(tempId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleUtils.bindToLifecycle<Any>(this))
                            .subscribe(object : ProgressSubscriber<Any>(requireActivity(), errorHandler) {
                                override fun onNext(t: Any) {
                                    super.onNext(t)
                                    val index = mList.indexOfFirst { it.id == tempId }
                                    if (index >= 0) mAdapter.remove(index)
                                    if (selectedIds?.contains(tempId) == true) {
                                        //如果包含需要更新ids
                                        updateIds()
                                        if (!selectedIds.isNullOrEmpty()) {
                                            updatePrice()
                                        }
                                    }
                                    // The all-selected test here is commas == size - 1, which is
                                    // the same as selected count == rows left. A null
                                    // `selectedIds` counts as nothing selected.
                                    shopping_car_all.isSelected = !selectedIds.isNullOrEmpty() && selectedIds!!.count { it == ',' } == mList.size - 1
                                    // The bar is hidden even when a selection remains; the
                                    // `updatePrice` call above fills its text, but its `onNext`
                                    // keeps the bar hidden while `manager` is true.
                                    shopping_car_bottom_data.visibility = View.GONE
                                    shopping_car_empty_layout.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                                    shopping_car_content_layout.visibility = if (mList.isEmpty()) View.GONE else View.VISIBLE
                                    shopping_car_count.text = "（${mList.size}）"
                                    // `manager` stays true while rows remain. When none remain it
                                    // is set true and `performClick` runs the toggle handler,
                                    // which flips it to false and resets the button text, colour,
                                    // adapter mode and `selectedIds` in one place.
                                    manager = mList.isNotEmpty()
                                    if (!manager) {
                                        manager = true
                                        shopping_car_manager.visibility = View.GONE
                                        shopping_car_manager.performClick()
                                    }
                                }
                            })
                }
                // Rows with state 3 cannot change SKU. Before the picker opens, each option's
                // `selected` is set to match the row's current skuId, so the current option
                // appears marked.
                R.id.shopping_car_item_sku -> {
                    //切换sku
                    if (mList[position].state == 3) {
                        return@setOnItemChildClickListener
                    }
                    mList[position].skuList.forEach {
                        it.selected = it.id == mList[position].skuId
                    }
                    ARouter.getInstance().build("/PAGE/shoppingcar/sku").withString("KEY_ID", mList[position].id).withObject("KEY_LIST", mList[position].skuList)
                            .navigation(mContext, LoginNavigationCallbackImpl())
                }
            }
        }

        // Select-all flips its own state and applies it to each row it may change. Outside manage
        // mode, rows whose state is not 1 are forced off even when all are being selected.
        shopping_car_all.setOnClickListener { view ->
            view.isSelected = !view.isSelected
            mList.forEach {
                if (it.state != 1 && !manager) {
                    it.selected = false
                } else {
                    it.selected = view.isSelected
                }
            }
            mAdapter.notifyDataSetChanged()
            // `selectedIds` is rebuilt from the row flags. After select-all, `updatePrice` fetches
            // totals; in manage mode it sends only state-1 ids and keeps the bar hidden.
            updateIds()
            if (shopping_car_all.isSelected) {
                updatePrice()
            } else {
                shopping_car_bottom_data.visibility = View.GONE
            }
        }

        // Bottom button: deletes the selection in manage mode, otherwise opens checkout. Both
        // branches need a non-empty `selectedIds`.
        shopping_car_bottom_submit.setOnClickListener {
            if (manager) {
                if (selectedIds.isNullOrEmpty()) {
                    showToast("请先选择需要删除的商品")
                    return@setOnClickListener
                }
                //管理状态
                MessageDialog.Builder(mContext)
                        .setTitle("提示")
                        .setMessage("确认将这" + (selectedIds!!.count { it == ',' } + 1) + "个商品删除？")
                        .setConfirm(R.string.delete)
                        .setListener { dialog ->
                            repositoryManager.obtainRetrofitService(ProductService::class.java)
                                    .shoppingCarDelete(selectedIds!!)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .compose(RxLifecycleUtils.bindToLifecycle<Any>(this))
                                    .subscribe(object : ProgressSubscriber<Any>(requireActivity(), errorHandler) {
                                        override fun onNext(t: Any) {
                                            super.onNext(t)
                                            // Keeps only the rows whose `selected` is false. This
                                            // relies on the row flags matching the ids that were
                                            // sent in the delete request.
                                            val list = mList.filter { !it.selected }
                                            mList.clear()
                                            mList.addAll(list)
                                            selectedIds = null
                                            shopping_car_all.isSelected = false
                                            shopping_car_bottom_data.visibility = View.GONE
                                            shopping_car_empty_layout.visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                                            shopping_car_content_layout.visibility = if (mList.isNotEmpty()) View.VISIBLE else View.GONE
                                            // Manage mode ends by itself when the cart is now
                                            // empty. Every control tied to `manager` is redrawn
                                            // here directly rather than through the toggle
                                            // handler.
                                            manager = mList.isNotEmpty()
                                            shopping_car_manager.text = if (manager) "退出管理" else "管理"
                                            shopping_car_manager.setTextColor(resources.getColor(if (manager) R.color.custom_red else R.color.custom_black))
                                            shopping_car_manager.visibility = if (mList.isEmpty()) View.GONE else View.VISIBLE
                                            shopping_car_bottom_submit.isSelected = manager
                                            shopping_car_bottom_submit.text = if (manager) "删除" else "结算"
                                            shopping_car_count.text = "（${mList.size}）"
                                            mAdapter.manager = manager
                                            mAdapter.notifyDataSetChanged()
                                        }
                                    })
                        }
                        .show()
                return@setOnClickListener
            }
            //非管理进行结算
            if (selectedIds.isNullOrEmpty()) {
                // Checkout receives the joined id string, for example "a,c", as KEY_ID.
                showToast("请先选择要购买的商品")
                return@setOnClickListener
            }
            ARouter.getInstance().build("/PAGE/shoppingcar/order").withString("KEY_ID", selectedIds!!).navigation(mContext, LoginNavigationCallbackImpl())
        }
        shopping_car_empty.setOnClickListener {
            // Posts on the "showStore" tag for whichever subscriber listens for it.
            EventBus.getDefault().post("", "showStore")
        }
        // Pull-to-refresh reloads without a progress dialog.
        shopping_car_content_layout.setOnRefreshListener { refreshData(false, false) }
        // Without a cached UserInfo the method stops here, so no cart request runs; `loginEvent`
        // reloads the cart later.
        cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo? ?: return
        state.showLoading()
        request()
    }


    /**
     * First load: shows the list, restores the saved selection, then asks for prices through
     * `updatePrice`. `onError` still calls `showContent`, so the loading state does not stay on
     * screen.
     */
    private fun request() {
        repositoryManager.obtainRetrofitService(ProductService::class.java)
                .shoppingCarList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle<ShoppingCarListEntity>(this))
                .subscribe(object : ErrorHandleSubscriber<ShoppingCarListEntity>(errorHandler) {
                    override fun onNext(t: ShoppingCarListEntity) {
                        state.showContent()
                        // Count and visibility follow the server's `total`, not `t.list.size`.
                        shopping_car_count.text = "（${t.total}）"
                        shopping_car_empty_layout.visibility = if (t.total == 0) View.VISIBLE else View.GONE
                        shopping_car_content_layout.visibility = if (t.total == 0) View.GONE else View.VISIBLE
                        shopping_car_manager.visibility = if (t.total == 0) View.GONE else View.VISIBLE
                        mList.clear()
                        mList.addAll(t.list)
                        mAdapter.notifyDataSetChanged()
                        //处理选中
                        val sb = StringBuilder()
                        // Saved ids are matched against the joined string split on ",". Only
                        // state-1 rows are selected again, and the cleaned list is saved back.
                        val selectList = DataHelper.getStringSF(mContext, "SP_ShoppingCar_Selected")
                        if (!selectList.isNullOrEmpty()) {
                            mList.forEach {
                                if (selectList.split(",").contains(it.id) && it.state == 1) {
                                    it.selected = true
                                    sb.append(it.id).append(",")
                                }
                            }
                            selectedIds = sb.toString().substringBeforeLast(",")
                            DataHelper.setStringSF(mContext, "SP_ShoppingCar_Selected", selectedIds)
                        } else {
                            // No saved selection becomes an empty string, not null, so the `!!`
                            // reads below never meet null.
                            selectedIds = ""
                        }
                        // The emptiness test stops one row with nothing selected from counting as
                        // all selected, since 0 commas would equal 1 - 1.
                        shopping_car_all.isSelected = selectedIds!!.isNotEmpty() && selectedIds!!.count { it == ',' } == mList.size - 1
                        if (!selectedIds.isNullOrEmpty()) {
                            updatePrice()
                        }
                    }

                    override fun onError(t: Throwable) {
                        state.showContent()
                        super.onError(t)
                    }
                })
    }

    /**
     * 处理选中的List
     */
    private fun updateIds() {
        // Rebuilds `selectedIds` from every row's flag, with no state filter, and saves it so the
        // next load can restore it. With nothing selected, an empty string is saved.
        val sb = StringBuilder()
        mList.forEach {
            if (it.selected) {
                sb.append(it.id).append(",")
            }
        }
        selectedIds = sb.toString().substringBeforeLast(",")
        DataHelper.setStringSF(mContext, "SP_ShoppingCar_Selected", selectedIds)
    }

    /**
     * 更改数量
     */
    private fun updateCount(id: String, count: Int) {
        // Drops any earlier sync still running before a new one starts.
        disposable?.dispose()
        // Calls from the Timer need this hop, because `requireActivity()`, `bindToLifecycle` and
        // the subscriber are all evaluated inside it.
        ThreadUtils.runOnUiThread {
            // Sends the new count first. Only when something is selected does it then fetch totals
            // for `selectedIds`, read at the moment the count response arrives. With nothing
            // selected, the filter ends the chain without `onNext`, so the bar and realMoney stay
            // unchanged.
            repositoryManager.obtainRetrofitService(ProductService::class.java)
                    .shoppingCarCount(id, count)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .filter { !selectedIds.isNullOrEmpty() }
                    .flatMap { repositoryManager.obtainRetrofitService(ProductService::class.java).shoppingCarChoose(selectedIds!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
                    .map {
                        it.result
                    }
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(RxLifecycleUtils.bindToLifecycle<ShoppingCarChoose>(this))
                    .subscribe(object : ProgressSubscriber<ShoppingCarChoose>(requireActivity(), errorHandler) {
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            // Stores the handle so that the next tap or call can dispose of this
                            // request.
                            disposable = d
                        }

                        override fun onNext(t: ShoppingCarChoose) {
                            super.onNext(t)
                            // Unlike `updatePrice`, this shows the bar without checking `manager`.
                            shopping_car_bottom_data.visibility = View.VISIBLE
                            shopping_car_bottom_tv1.text = "${t.total}款，共${t.totalItem}件 合计："
                            shopping_car_bottom_tv2.text = "已优惠 ¥ ${t.discountMoney.toString().removeZero()}"
                            shopping_car_bottom_tv3.text = "¥" + t.totalMoney.toString().removeZero()
                            // realMoney is merged by id. Rows missing from `t.list` keep their
                            // current value.
                            mList.forEach { tem ->
                                for (temT in t.list) {
                                    if (tem.id == temT.id) {
                                        tem.realMoney = temT.realMoney
                                        break
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            if (e is ServiceException) {
                                // A ServiceException with code "408" triggers a full reload with a
                                // progress dialog; other errors are left to the base class.
                                if (e.code == "408") {
                                    refreshData(true, false)
                                    return
                                }
                            }
                        }
                    })
        }
    }

    /**
     * 更新结算
     */
    private fun updatePrice() {
        // Fetches totals for the selection; null means there is nothing to price. In manage mode
        // only selected state-1 ids are sent, so selecting a (state 1) and b (state 2) sends "a".
        if (selectedIds == null) {
            return
        }
        var ids = selectedIds
        if (manager) {
            //如果是管理状态，则处理下选中订单，删除已下架商品
            val sb = StringBuilder()
            mList.forEach {
                if (it.selected && it.state == 1) {
                    sb.append(it.id).append(",")
                }
            }
            ids = sb.toString().substringBeforeLast(",")
        }
        // With nothing left to price, it returns without touching the bar.
        if (ids.isNullOrEmpty()) {
            return
        }
        //如果是管理状态，则不显示,并且删除已下架的商品
        repositoryManager.obtainRetrofitService(ProductService::class.java)
                .shoppingCarChoose(ids)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.result
                }
                .compose(RxLifecycleUtils.bindToLifecycle<ShoppingCarChoose>(this))
                .subscribe(object : ProgressSubscriber<ShoppingCarChoose>(requireActivity(), errorHandler) {
                    override fun onNext(t: ShoppingCarChoose) {
                        super.onNext(t)
                        // In manage mode the totals are still applied to rows, but the bar stays
                        // hidden.
                        shopping_car_bottom_data.visibility = if (manager) View.GONE else View.VISIBLE
                        shopping_car_bottom_tv1.text = "${t.total}款，共${t.totalItem}件 合计："
                        shopping_car_bottom_tv2.text = "已优惠 ¥ ${t.discountMoney.toString().removeZero()}"
                        shopping_car_bottom_tv3.text = "¥" + t.totalMoney.toString().removeZero()
                        mList.forEach { tem ->
                            for (temT in t.list) {
                                if (tem.id == temT.id) {
                                    tem.realMoney = temT.realMoney
                                    break
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    /**
     * Reloads the cart when another screen posts "UpdateShoppingCar". If a ShoppingCarActivity is
     * in the AppManager's activity list, the reload waits 1500 ms; otherwise it runs at once.
     */
    @Subscriber(tag = "UpdateShoppingCar")
    fun onEvent(event: Boolean) {
        ThreadUtils.runOnUiThreadDelayed({
            refreshData(true, event)
        }, if (AppManager.getAppManager().findActivity(ShoppingCarActivity::class.java) != null) 1500L else 0L)
    }

    /**
     * Reloads the list and the prices in one chain. `showProgress` only chooses the subscriber:
     * one with a progress dialog or a silent one.
     */
    private fun refreshData(showProgress: Boolean, event: Boolean) {
        val observable = repositoryManager.obtainRetrofitService(ProductService::class.java)
                .shoppingCarList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .filter {
                    // This filter does the list work as a side effect on the main thread, since
                    // observeOn sits above it. It replaces the rows, restores the saved selection
                    // and ends the refresh animation, then lets the item through only when
                    // something is selected, so `shoppingCarChoose` runs only in that case.
                    shopping_car_count.text = "（${it.total}）"
                    shopping_car_empty_layout.visibility = if (it.total == 0) View.VISIBLE else View.GONE
                    shopping_car_content_layout.visibility = if (it.total == 0) View.GONE else View.VISIBLE
                    shopping_car_manager.visibility = if (it.total == 0) View.GONE else View.VISIBLE
                    // The bar stays hidden until new totals arrive. With no selection it stays
                    // hidden, because `onNext` never runs.
                    shopping_car_bottom_data.visibility = View.GONE
                    mList.clear()
                    mList.addAll(it.list)
                    //处理选中
                    val sb = StringBuilder()
                    val selectList = DataHelper.getStringSF(mContext, "SP_ShoppingCar_Selected")
                    if (!selectList.isNullOrEmpty()) {
                        mList.forEach {
                            if (selectList.split(",").contains(it.id) && it.state == 1) {
                                it.selected = true
                                sb.append(it.id).append(",")
                            }
                        }
                        selectedIds = sb.toString().substringBeforeLast(",")
                        DataHelper.setStringSF(mContext, "SP_ShoppingCar_Selected", selectedIds)
                    } else {
                        selectedIds = ""
                    }
                    mAdapter.notifyDataSetChanged()
                    shopping_car_all.isSelected = selectedIds!!.isNotEmpty() && selectedIds!!.count { it == ',' } == mList.size - 1
                    // The refresh is finished here because, with no selection, the chain completes
                    // without `onNext`, where the subscribers would otherwise finish it.
                    shopping_car_content_layout.finishRefresh()
                    !selectedIds.isNullOrEmpty()
                }
                .flatMap { repositoryManager.obtainRetrofitService(ProductService::class.java).shoppingCarChoose(selectedIds!!).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()) }
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle<ShoppingCarChoose>(this))
        // Both subscribers finish the refresh and merge realMoney. The progress subscriber always
        // shows the bar; the silent one keeps it hidden in manage mode.
        if (showProgress) {
            observable.subscribe(object : ProgressSubscriber<ShoppingCarChoose>(requireActivity(), errorHandler) {
                override fun onNext(t: ShoppingCarChoose) {
                    super.onNext(t)
                    shopping_car_content_layout.finishRefresh()
                    shopping_car_bottom_data.visibility = View.VISIBLE
                    shopping_car_bottom_tv1.text = "${t.total}款，共${t.totalItem}件 合计："
                    shopping_car_bottom_tv2.text = "已优惠 ¥ ${t.discountMoney.toString().removeZero()}"
                    shopping_car_bottom_tv3.text = "¥" + t.totalMoney.toString().removeZero()
                    mList.forEach { tem ->
                        for (temT in t.list) {
                            if (tem.id == temT.id) {
                                tem.realMoney = temT.realMoney
                                break
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    shopping_car_content_layout.finishRefresh()
                }
            })
        } else {
            observable.subscribe(object : ErrorHandleSubscriber<ShoppingCarChoose>(errorHandler) {
                override fun onNext(t: ShoppingCarChoose) {
                    shopping_car_content_layout.finishRefresh()
                    shopping_car_bottom_data.visibility = if (manager) View.GONE else View.VISIBLE
                    shopping_car_bottom_tv1.text = "${t.total}款，共${t.totalItem}件 合计："
                    shopping_car_bottom_tv2.text = "已优惠 ¥ ${t.discountMoney.toString().removeZero()}"
                    shopping_car_bottom_tv3.text = "¥" + t.totalMoney.toString().removeZero()
                    mList.forEach { tem ->
                        for (temT in t.list) {
                            if (tem.id == temT.id) {
                                tem.realMoney = temT.realMoney
                                break
                            }
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    shopping_car_content_layout.finishRefresh()
                }
            })
        }
    }

    /**
     * Applies the count typed in the dialog to the row at `updatePosition`; `getOrNull` ignores
     * the result if that position no longer exists. `toInt()` throws NumberFormatException for
     * text that is not a whole number. Unlike the plus and minus buttons, the sync is sent at
     * once, with no timer.
     */
    @Subscriber(tag = "shopping_car_count_result")
    fun onCountEvent(count: String) {
        val product = mList.getOrNull(updatePosition)
        if (product != null) {
            product.buyCount = count.toInt()
            if (product.selected) {
                product.realMoney = product.skuPrice
            }
            mAdapter.notifyItemChanged(updatePosition, "payload")
            //服务器同步
            updateCount(product.id, count.toInt())
        }
    }

    /**
     * Row index written by the count button and read by `onCountEvent`. It is a position, not an
     * id, so a list change between the two can point it at another row.
     */
    private var updatePosition = 0

    /**
     * 登录之后操作
     */
    @Subscriber(tag = "TAG_Login")
    fun loginEvent(loginEvent: LoginEvent) {
        // After a successful login, all local selection and mode state is reset, then the cart
        // reloads with a progress dialog. The empty layout shows until that reload answers.
        if (loginEvent.isSuccess) {
            //登录成功初始化数据
            selectedIds = null
            shopping_car_all.isSelected = false
            shopping_car_bottom_data.visibility = View.GONE
            shopping_car_empty_layout.visibility = View.VISIBLE
            shopping_car_content_layout.visibility = View.GONE
            manager = false
            mAdapter.manager = manager
            shopping_car_manager.text = "管理"
            shopping_car_manager.setTextColor(resources.getColor(R.color.custom_black))
            shopping_car_bottom_submit.isSelected = manager
            shopping_car_bottom_submit.text = if (manager) "删除" else "结算"
            // Removing the saved ids stops `refreshData` from restoring a selection made before
            // this login.
            DataHelper.removeSF(mContext, "SP_ShoppingCar_Selected")
            refreshData(true, false)
        }
    }

}
