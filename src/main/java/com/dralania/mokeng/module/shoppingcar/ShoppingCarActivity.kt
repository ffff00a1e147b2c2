/*
 * Shows the user's cart: it loads items from ProductService and lets them be ticked, re-counted,
 * re-specced or deleted, and a bottom bar shows the server-computed totals for the ticked ones.
 * Three pieces of state tie the handlers together: mList, which is shared with the adapter;
 * selectedIds, the ticked ids joined by commas and mirrored into the "SP_ShoppingCar_Selected"
 * preference; and manager, which switches the bottom button between checkout and delete and widens
 * which rows may be ticked. Selection changes run updateIds before updatePrice, since updatePrice
 * reads selectedIds. Quantity taps are debounced through a Timer into updateCount, and event-bus
 * tags trigger reloads, dialog results and login resets.
 */
package com.dralania.mokeng.module.shoppingcar

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.ProductService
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.shopping_car_activity.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.util.Timer
import java.util.TimerTask
import kotlin.math.min

/**
 * 购物车
 */
class ShoppingCarActivity : MySupportActivity<IPresenter>() {
    /**
     * Backing list for the adapter, which is built over it in mAdapter; handlers mutate items here
     * and then notify the adapter to redraw.
     */
    private val mList: MutableList<ShoppingCarProduct> by lazy {
        mutableListOf<ShoppingCarProduct>()
    }
    /**
     * Lazy, so it is first created when initData binds it to the RecyclerView; its manager flag is
     * kept in step with the activity's own.
     */
    private val mAdapter by lazy {
        ShoppingCarAdapter(mList)
    }
    /**
     * Subscription of the latest updateCount request, kept so a new quantity tap can dispose of it
     * before scheduling another.
     */
    private var disposable: Disposable? = null
    /**
     * Pending debounce for quantity changes; replaced on every plus or minus tap and cancelled in
     * onDestroy.
     */
    private var mTimer: Timer? = null
    /**
     * True while in manage mode: the bottom button deletes instead of checking out, and rows of
     * any state may be ticked.
     */
    private var manager = false
    /**
     * Ticked item ids joined with commas, e.g. "a,b". Null and empty both mean nothing is ticked,
     * and the comma count plus one gives the number ticked.
     */
    private var selectedIds: String? = null
    /**
     * Row whose quantity dialog is open, read back by onCountEvent when the dialog posts its
     * result.
     */
    private var updatePosition = 0

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.shopping_car_activity
    }

    override fun initData(savedInstanceState: Bundle?) {
        header_left.setOnClickListener {
            finish()
        }
        shopping_car_manager.setOnClickListener {
            // The flag is toggled before the branch below, so !manager means this click leaves
            // manage mode.
            manager = !manager
            //退出管理状态
            if (!manager) {
                // Leaving manage mode keeps only state-1 rows ticked, because outside manage mode
                // only those can be ticked; e.g. ticked rows a (state 1) and b (state 2) leave
                // selectedIds as "a".
                val builder = StringBuilder()
                mList.forEach {
                    if (it.state == 1) {
                        if (it.selected) {
                            builder.append(it.id).append(",")
                        }
                    } else {
                        it.selected = false
                    }
                }
                mAdapter.notifyDataSetChanged()
                // substringBeforeLast drops the trailing comma: "a,b," becomes "a,b", and an empty
                // builder stays "".
                selectedIds = builder.toString().substringBeforeLast(",")
                DataHelper.setStringSF(
                    activity,
                    "SP_ShoppingCar_Selected",
                    selectedIds
                )
            }
            shopping_car_manager.text = if (manager) {
                "退出管理"
            } else {
                "管理"
            }
            //管理状态
            shopping_car_manager.setTextColor(
                resources.getColor(
                    if (manager) {
                        R.color.custom_red
                    } else {
                        R.color.custom_black
                    }
                )
            )
            // The adapter draws rows from this flag, so it is set before the redraw on the next
            // line.
            mAdapter.manager = manager
            mAdapter.notifyDataSetChanged()
            // The totals bar hides in manage mode and when nothing is ticked; this handler does
            // not refetch the totals, so the bar shows what updatePrice last wrote.
            shopping_car_bottom_data.visibility = if (manager || selectedIds.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
            // The button's selected state and label follow the mode: delete while managing,
            // checkout otherwise.
            shopping_car_bottom_submit.isSelected = manager
            shopping_car_bottom_submit.text = if (manager) "删除" else "结算"
        }
        shopping_car_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(shopping_car_recycler)
        // One listener serves every clickable child in a row; position indexes mList directly.
        mAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                //进入商品详情
                R.id.content -> {
                    // Opens the product page with protoId, not the cart entry id used by the other
                    // branches.
                    ARouter.getInstance().build("/PAGE/prssoduct")
                        .withString("KEY_ID", mList[position].protoId)
                        .navigation()
                }
                //删除商品
                R.id.right -> {
                    // Captured before the request so the row can be found again by id when the
                    // response arrives, since positions may shift meanwhile.
                    val id = mList[position].id
                    repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .shoppingCarDelete(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(
                            object : ProgressSubscriber<Any>(activity, errorHandler) {
                                override fun onNext(t: Any) {
                                    super.onNext(t)
                                    //删除数据
                                    val index = mList.indexOfFirst { it.id == id }
                                    // Looked up by id because the list may have changed while the
                                    // request was in flight; an id no longer present skips the
                                    // removal.
                                    if (index >= 0) mAdapter.remove(index)
                                    //如果删除选择的就更新价格
                                    if (selectedIds?.contains(id) == true) {
                                        // The removed row was ticked, so the ids are rebuilt and
                                        // the totals refetched, or the bar hidden when nothing
                                        // stays ticked.
                                        updateIds()
                                        if (!selectedIds.isNullOrEmpty()) {
                                            updatePrice()
                                        } else {
                                            shopping_car_bottom_data.visibility = View.GONE
                                        }
                                    }
                                    // When the last row goes, the page switches to its empty
                                    // layout and hides the manage toggle.
                                    if (mList.isEmpty()) {
                                        shopping_car_all.isSelected = false
                                        shopping_car_bottom_data.visibility = View.GONE
                                        shopping_car_empty_layout.visibility = View.VISIBLE
                                        shopping_car_content_layout.visibility = View.GONE
                                        shopping_car_manager.visibility = View.GONE
                                    }
                                    // The header count shows the local list size after removal.
                                    shopping_car_count.text = "（${mList.size}）"
                                }
                            }
                        )
                }
                //选择当前商品
                R.id.shopping_car_item_checkbox -> {
                    // Outside manage mode only state-1 rows respond to ticking; in manage mode any
                    // row can be ticked for deletion.
                    if (manager || mList[position].state == 1) {
                        mList[position].selected = !mList[position].selected
                        // Passing a payload asks RecyclerView for a partial rebind of that row
                        // rather than a full one.
                        mAdapter.notifyItemChanged(position, "payload")
                        //更新选择的IDs
                        updateIds()
                        if (selectedIds.isNullOrEmpty()) {
                            shopping_car_all.isSelected = false
                            shopping_car_bottom_data.visibility = View.GONE
                        } else {
                            // All-selected when the ticked count equals the list size, counted
                            // from commas: "a,b,c" has two commas, so three are ticked, and with
                            // three rows the all box is set.
                            shopping_car_all.isSelected =
                                selectedIds!!.count { it == ',' } + 1 == mList.size
                            //更新价格
                            updatePrice()
                        }
                    }
                }
                //更新数量
                R.id.shopping_car_item_count -> {
                    // Only state-1 rows can have their quantity typed in.
                    if (mList[position].state == 1) {
                        // Remembered for onCountEvent, which receives the dialog result through
                        // the event bus rather than a callback.
                        updatePosition = position
                        // The dialog is set to post its result on the "shopping_car_count_result"
                        // tag; its upper bound is skuStock when limitBuy is 0, otherwise the
                        // smaller of the two, so stock 10 with limitBuy 3 gives 3.
                        CommonAlertDialog.builder(activity).setMsg(getString(R.string.input_buy_count))
                            .setTitleType(1)
                            .setEditModel(true).setEditContent(
                                mList[position].buyCount.toString()
                            )
                            .setEditMax(
                                if (mList[position].limitBuy == 0) {
                                    mList[position].skuStock.toDouble()
                                } else {
                                    min(
                                        mList[position].skuStock.toDouble(),
                                        mList[position].limitBuy.toDouble()
                                    )
                                }
                            )
                            .setEditEventTag("shopping_car_count_result")
                            .setPositiveButton(null)
                            .build().show()
                    }
                }
                R.id.shopping_car_item_count_add -> {
                    if (mList[position].state == 1) {
                        // The plus button stops at skuStock.
                        if (mList[position].buyCount == mList[position].skuStock) {
                            showToast("不能购买更多了")
                            return@setOnItemChildClickListener
                        }
                        // The count changes locally first so the row updates at once; the server
                        // is told after the debounce.
                        mList[position].buyCount = mList[position].buyCount + 1
                        if (mList[position].selected) {
                            mList[position].realMoney = mList[position].skuPrice
                        }
                        mAdapter.notifyItemChanged(position, "payload")
                        // Cancelling the old timer and disposing of the running request makes a
                        // burst of taps end in one request with the final count: three taps within
                        // a second send only the last value.
                        mTimer?.cancel()
                        disposable?.dispose()
                        // Id and count are copied now because the task runs later, when the row at
                        // this position may differ.
                        val countId = mList[position].id
                        val count = mList[position].buyCount
                        // A fresh Timer is needed because a cancelled java.util.Timer cannot
                        // schedule new tasks; its task runs off the main thread, which is why
                        // updateCount hops back with runOnUiThread.
                        mTimer = Timer()
                        mTimer?.schedule(object : TimerTask() {
                            override fun run() {
                                updateCount(countId, count)
                            }
                        }, 1000)
                    }
                }
                R.id.shopping_car_item_count_reduce -> {
                    if (mList[position].state == 1) {
                        // The minus button stops at a count of 1.
                        if (mList[position].buyCount == 1) {
                            showToast("不能再减少了")
                            return@setOnItemChildClickListener
                        }
                        mList[position].buyCount = mList[position].buyCount - 1
                        if (mList[position].selected) {
                            mList[position].realMoney = mList[position].skuPrice
                        }
                        mAdapter.notifyItemChanged(position, "payload")
                        // Same debounce as the plus button.
                        mTimer?.cancel()
                        disposable?.dispose()
                        val countId = mList[position].id
                        val count = mList[position].buyCount
                        mTimer = Timer()
                        mTimer?.schedule(object : TimerTask() {
                            override fun run() {
                                updateCount(countId, count)
                            }
                        }, 1000)
                    }
                }
                R.id.shopping_car_item_delete -> {
                    // Unlike the R.id.right branch, success here also rechecks the all box, hides
                    // the totals bar and may leave manage mode.
                    val id = mList[position].id
                    repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .shoppingCarDelete(id)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .compose(RxLifecycleUtils.bindToLifecycle(this))
                        .subscribe(
                            object : ProgressSubscriber<Any>(activity, errorHandler) {
                                override fun onNext(t: Any) {
                                    super.onNext(t)
                                    //删除数据
                                    val index = mList.indexOfFirst { it.id == id }
                                    if (index >= 0) mAdapter.remove(index)
                                    //如果删除选择的就更新
                                    if (selectedIds?.contains(id) == true) {
                                        updateIds()
                                        if (!selectedIds.isNullOrEmpty()) {
                                            updatePrice()
                                        }
                                    }
                                    // Same comma count as the checkbox branch, written as commas
                                    // equal to size minus one; the empty check is needed because
                                    // "" has zero commas and would match a one-row list.
                                    shopping_car_all.isSelected =
                                        !selectedIds.isNullOrEmpty() && selectedIds?.count { it == ',' } == mList.size - 1
                                    shopping_car_bottom_data.visibility = View.GONE
                                    shopping_car_empty_layout.visibility =
                                        if (mList.isEmpty()) View.VISIBLE else View.GONE
                                    shopping_car_content_layout.visibility =
                                        if (mList.isEmpty()) View.GONE else View.VISIBLE
                                    shopping_car_count.text = "（${mList.size}）"
                                    // Manage mode stays on while rows remain. When the list is now
                                    // empty, manager is forced true so that performClick's toggle
                                    // turns it false and runs the exit branch, which rebuilds and
                                    // stores the selection, resets the labels and redraws.
                                    manager = mList.isNotEmpty()
                                    if (!manager) {
                                        manager = true
                                        shopping_car_manager.visibility = View.GONE
                                        shopping_car_manager.performClick()
                                    }
                                }
                            }
                        )
                }
                R.id.shopping_car_item_sku -> {
                    // State-3 rows ignore the spec button.
                    if (mList[position].state == 3) {
                        return@setOnItemChildClickListener
                    }
                    // Marks the row's current sku in its list, so the list passed to the spec page
                    // carries it as selected.
                    mList[position].skuList.forEach {
                        it.selected = it.id == mList[position].skuId
                    }
                    ARouter.getInstance().build("/PAGE/shoppingcar/sku")
                        .withString("KEY_ID", mList[position].id)
                        .withObject("KEY_LIST", mList[position].skuList)
                        .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
        }
        //全选
        shopping_car_all.setOnClickListener {
            // Toggles the all box first; the loop then copies its new state onto every row that
            // may be ticked in the current mode and clears the rest.
            shopping_car_all.isSelected = !shopping_car_all.isSelected
            //全选
            mList.forEach {
                if (it.state == 1 || manager) {
                    it.selected = shopping_car_all.isSelected
                } else {
                    it.selected = false
                }
            }
            mAdapter.notifyDataSetChanged()
            //更新选择的IDs
            updateIds()
            //更新价格
            if (shopping_car_all.isSelected) {
                // Un-ticking all leaves selectedIds empty, so the bar is hidden instead of
                // fetching prices.
                updatePrice()
            } else {
                shopping_car_bottom_data.visibility = View.GONE
            }
        }
        //底部按钮
        shopping_car_bottom_submit.setOnClickListener {
            // In manage mode the button deletes the ticked rows after confirmation; otherwise it
            // opens the order page with selectedIds.
            if (manager) {
                if (selectedIds.isNullOrEmpty()) {
                    showToast("请先选择需要删除的商品")
                    return@setOnClickListener
                }
                // The confirmation message counts ticked items from the commas in selectedIds,
                // e.g. "a,b" gives 2.
                MessageDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("确认将这${selectedIds!!.count { it == ',' } + 1}个商品删除？")
                    .setConfirm(R.string.delete)
                    .setListener { _ ->
                        repositoryManager.obtainRetrofitService(ProductService::class.java)
                            .shoppingCarDelete(selectedIds!!)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .compose(RxLifecycleUtils.bindToLifecycle(this@ShoppingCarActivity))
                            .subscribe(
                                object :
                                    ProgressSubscriber<Any>(activity, errorHandler) {
                                    override fun onNext(t: Any) {
                                        super.onNext(t)
                                        // The server call removes all ticked ids at once; locally
                                        // the unticked rows are kept instead of reloading the
                                        // cart.
                                        val array = mList.filter {
                                            !it.selected
                                        }
                                        mList.clear()
                                        mList.addAll(array)
                                        selectedIds = null
                                        shopping_car_all.isSelected = false
                                        shopping_car_bottom_data.visibility = View.GONE
                                        shopping_car_empty_layout.visibility =
                                            if (mList.isEmpty()) View.VISIBLE else View.GONE
                                        shopping_car_content_layout.visibility =
                                            if (mList.isEmpty()) View.GONE else View.VISIBLE
                                        // Stays in manage mode if rows remain, otherwise returns
                                        // to checkout mode; the rest of this block redraws the
                                        // toggle, button and adapter to match.
                                        manager = mList.isNotEmpty()
                                        shopping_car_manager.text =
                                            if (manager) "退出管理" else "管理"
                                        //管理状态
                                        shopping_car_manager.setTextColor(
                                            resources.getColor(
                                                if (manager) {
                                                    R.color.custom_red
                                                } else {
                                                    R.color.custom_black
                                                }
                                            )
                                        )
                                        shopping_car_manager.visibility =
                                            if (mList.isEmpty()) View.GONE else View.VISIBLE
                                        shopping_car_bottom_submit.isSelected = manager
                                        shopping_car_bottom_submit.text =
                                            if (manager) "删除" else "结算"
                                        shopping_car_count.text = "（${mList.size}）"
                                        mAdapter.manager = manager
                                        mAdapter.notifyDataSetChanged()
                                    }
                                }
                            )
                    }
                    .show()
            } else {
                // Checkout needs at least one ticked row; the joined ids go to the order page as
                // KEY_ID.
                if (selectedIds.isNullOrEmpty()) {
                    showToast("请先选择要购买的商品")
                    return@setOnClickListener
                }
                ARouter.getInstance()
                    .build("/PAGE/shoppingcar/order")
                    .withString("KEY_ID", selectedIds!!)
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
        }
        shopping_car_empty.setOnClickListener {
            // Posts an empty string on the "showStore" tag before navigating home.
            EventBus.getDefault().post("", "showStore")
            ARouter.getInstance().build("/PAGE/base/home").navigation()
        }
        shopping_car_content_layout.setOnRefreshListener {
            // Pull-to-refresh reloads without the progress subscriber.
            refreshData(false, false)
        }
        // The first load uses the page's loading state; later reloads go through refreshData.
        state.showLoading()
        request()
    }

    /**
     * Initial load: fills the list, restores the ticked rows from the stored preference and, if
     * any remain, fetches their totals.
     */
    private fun request() {
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .shoppingCarList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                // The response's result is cast to the list entity; a result of another type would
                // fail the stream.
                return@map it.result as ShoppingCarListEntity
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(
                object : ErrorHandleSubscriber<ShoppingCarListEntity>(errorHandler) {
                    override fun onNext(entity: ShoppingCarListEntity) {
                        state.showContent()
                        shopping_car_count.text = "（${entity.total}）"
                        // Empty page, content and manage toggle visibility follow the server's
                        // total, not the list size.
                        shopping_car_empty_layout.visibility =
                            if (entity.total == 0) View.VISIBLE else View.GONE
                        shopping_car_content_layout.visibility =
                            if (entity.total == 0) View.GONE else View.VISIBLE
                        shopping_car_manager.visibility =
                            if (entity.total == 0) View.GONE else View.VISIBLE
                        mList.clear()
                        mList.addAll(entity.list)
                        mAdapter.notifyDataSetChanged()
                        val builder = StringBuilder()
                        //获取选择的ID
                        val ids = DataHelper.getStringSF(
                            activity,
                            "SP_ShoppingCar_Selected"
                        )
                        // Restores the stored selection, keeping only ids still in the cart whose
                        // state is 1, and writes the filtered string back; e.g. stored "a,b,c",
                        // with a in state 1, b in state 2 and c gone, leaves "a".
                        if (!ids.isNullOrEmpty()) {
                            mList.forEach {
                                if (ids.split(",").contains(it.id)) {
                                    if (it.state == 1) {
                                        it.selected = true
                                        builder.append(it.id).append(",")
                                    }
                                }
                            }
                            selectedIds = builder.toString().substringBeforeLast(",")
                            DataHelper.setStringSF(
                                activity,
                                "SP_ShoppingCar_Selected",
                                selectedIds
                            )
                        } else {
                            // Empty rather than null; both read as nothing ticked.
                            selectedIds = ""
                        }
                        // Same all-selected test as elsewhere: commas equal to row count minus
                        // one.
                        shopping_car_all.isSelected = !selectedIds.isNullOrEmpty()
                                && selectedIds?.count { it == ',' } == mList.size - 1
                        if (!selectedIds.isNullOrEmpty()) {
                            updatePrice()
                        }
                    }

                    override fun onError(e: Throwable) {
                        // A ServiceException whose message contains "频繁" triggers another
                        // request() and ends this subscriber with onComplete; other errors go to
                        // the error handler.
                        if (e is ServiceException && e.msg.contains("频繁")) {
                            request()
                            onComplete()
                        } else {
                            super.onError(e)
                        }
                    }
                }
            )
    }

    /**
     * Rebuilds selectedIds from every ticked row, in list order and whatever its state, and stores
     * it; callers run it before updatePrice or any check on selectedIds.
     */
    private fun updateIds() {
        val builder = StringBuilder()
        mList.forEach {
            if (it.selected) {
                builder.append(it.id).append(",")
            }
        }
        selectedIds = builder.toString().substringBeforeLast(",")
        DataHelper.setStringSF(activity, "SP_ShoppingCar_Selected", selectedIds)
    }

    /**
     * Sends the new quantity and, if anything is ticked, chains a fresh totals request; the
     * previous in-flight request is disposed of first, so only the latest count's result updates
     * the bar.
     */
    private fun updateCount(id: String, buyCount: Int) {
        disposable?.dispose()
        // Called from the Timer thread and from onCountEvent; the chain is built and subscribed on
        // the main thread.
        runOnUiThread {
            repositoryManager.obtainRetrofitService(ProductService::class.java)
                .shoppingCarCount(id, buyCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .filter {
                    // With nothing ticked the stream ends after the count is saved, so no totals
                    // are fetched and onNext is not called.
                    !selectedIds.isNullOrEmpty()
                }
                .flatMap {
                    // selectedIds is read when the count response arrives, so ticks made during
                    // the request are included; the filter above has just checked it is non-empty.
                    repositoryManager.obtainRetrofitService(ProductService::class.java)
                        .shoppingCarChoose(selectedIds!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                }
                .map {
                    return@map it.result as ShoppingCarChoose
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(
                    object : ProgressSubscriber<ShoppingCarChoose>(activity, errorHandler) {
                        // Kept so the next debounce or updateCount call can cancel this request.
                        override fun onSubscribe(d: Disposable) {
                            super.onSubscribe(d)
                            disposable = d
                        }

                        override fun onNext(t: ShoppingCarChoose) {
                            super.onNext(t)
                            shopping_car_bottom_data.visibility = View.VISIBLE
                            shopping_car_bottom_tv1.text = "${t.total}款，共${t.totalItem}件 合计："
                            shopping_car_bottom_tv2.text =
                                "已优惠 ¥ ${t.discountMoney.toString().removeZero()}"
                            shopping_car_bottom_tv3.text = "¥${t.totalMoney.toString().removeZero()}"
                            // Copies each row's realMoney from the totals response by id; rows
                            // absent from t.list keep their previous value.
                            for (product in mList) {
                                for (priced in t.list) {
                                    if (product.id == priced.id) {
                                        product.realMoney = priced.realMoney
                                        break
                                    }
                                }
                            }
                            mAdapter.notifyDataSetChanged()
                        }

                        override fun onError(e: Throwable) {
                            super.onError(e)
                            if (e is ServiceException) {
                                // A ServiceException with code "408" reloads the cart with
                                // progress after the error handler has run.
                                if (e.code == "408") {
                                    refreshData(true, false)
                                }
                            }
                        }
                    }
                )
        }
    }

    //更新价格
    private fun updatePrice() {
        // Nothing to price when selectedIds is null; an empty string is caught below.
        var ids = selectedIds ?: return
        // In manage mode rows of any state can be ticked, so the ids are narrowed to ticked
        // state-1 rows before asking for totals; if none qualify, nothing is sent.
        if (manager) {
            val builder = StringBuilder()
            mList.forEach {
                if (it.selected && it.state == 1) {
                    builder.append(it.id).append(",")
                }
            }
            ids = builder.toString().substringBeforeLast(",")
        }
        if (ids.isEmpty()) {
            return
        }
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .shoppingCarChoose(ids)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.result as ShoppingCarChoose
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(
                object : ProgressSubscriber<ShoppingCarChoose>(activity, errorHandler) {
                    override fun onNext(t: ShoppingCarChoose) {
                        super.onNext(t)
                        // The bar stays hidden in manage mode even though the totals are written
                        // into it.
                        shopping_car_bottom_data.visibility =
                            if (manager) View.GONE else View.VISIBLE
                        shopping_car_bottom_tv1.text = "${t.total}款，共${t.totalItem}件 合计："
                        shopping_car_bottom_tv2.text =
                            "已优惠 ¥ ${t.discountMoney.toString().removeZero()}"
                        shopping_car_bottom_tv3.text = "¥${t.totalMoney.toString().removeZero()}"
                        for (product in mList) {
                            for (priced in t.list) {
                                if (product.id == priced.id) {
                                    product.realMoney = priced.realMoney
                                    break
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }
                }
            )
    }

    /**
     * Posting a Boolean on this tag reloads the cart with progress; the value is passed on as
     * refreshData's event argument.
     */
    @Subscriber(tag = "UpdateShoppingCar")
    fun onEvent(event: Boolean) {
        refreshData(true, event)
    }

    //获取购物车商品
    private fun refreshData(showProgress: Boolean, event: Boolean) {
        // Builds one chain, then picks the subscriber below by showProgress: ProgressSubscriber
        // when set, ErrorHandleSubscriber otherwise.
        val subscribe = repositoryManager.obtainRetrofitService(ProductService::class.java)
            .shoppingCarList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map {
                return@map it.result as ShoppingCarListEntity
            }
            .filter { entity ->
                shopping_car_count.text = "（${entity.total}）"
                // The filter does the list work as a side effect: it reloads mList, re-ticks
                // earlier ticked ids that are still state 1, ends the pull-to-refresh, and lets
                // the stream go on to the totals request only when something stays ticked.
                shopping_car_empty_layout.visibility =
                    if (entity.total == 0) View.VISIBLE else View.GONE
                shopping_car_content_layout.visibility =
                    if (entity.total == 0) View.GONE else View.VISIBLE
                shopping_car_manager.visibility =
                    if (entity.total == 0) View.GONE else View.VISIBLE
                shopping_car_bottom_data.visibility = View.GONE
                mList.clear()
                mList.addAll(entity.list)
                // A null or empty selection skips re-ticking; e.g. selectedIds "a,b" with b now in
                // state 2 becomes "a" and is stored.
                if (!selectedIds.isNullOrEmpty()) {
                    val ids = selectedIds
                    val builder = StringBuilder()
                    mList.forEach {
                        if (ids?.split(",")?.contains(it.id) == true) {
                            if (it.state == 1) {
                                it.selected = true
                                // Ticked rows take skuPrice until the totals response overwrites
                                // realMoney.
                                it.realMoney = it.skuPrice
                                builder.append(it.id).append(",")
                            }
                        }
                    }
                    selectedIds = builder.toString().substringBeforeLast(",")
                    DataHelper.setStringSF(
                        activity,
                        "SP_ShoppingCar_Selected",
                        selectedIds
                    )
                }
                mAdapter.notifyDataSetChanged()
                // Refresh is finished here because the stream stops at this filter when nothing is
                // ticked, and the onNext handlers below would never run.
                shopping_car_content_layout.finishRefresh()
                //判断是否需要更新价格
                return@filter !selectedIds.isNullOrEmpty()
            }
            .flatMap {
                // The !! relies on the filter having passed only with a non-empty selectedIds.
                repositoryManager.obtainRetrofitService(ProductService::class.java)
                    .shoppingCarChoose(selectedIds!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .map {
                return@map it.result as ShoppingCarChoose
            }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
        // Pull-to-refresh passes false and gets the ErrorHandleSubscriber; event-driven and login
        // reloads pass true.
        if (showProgress) {
            subscribe.subscribe(
                object : ProgressSubscriber<ShoppingCarChoose>(activity, errorHandler) {
                    override fun onNext(t: ShoppingCarChoose) {
                        super.onNext(t)
                        shopping_car_content_layout.finishRefresh()
                        shopping_car_bottom_data.visibility = View.VISIBLE
                        shopping_car_bottom_tv1.text = "${t.total}款，共${t.totalItem}件 合计："
                        shopping_car_bottom_tv2.text =
                            "已优惠 ¥ ${t.discountMoney.toString().removeZero()}"
                        shopping_car_bottom_tv3.text = "¥${t.totalMoney.toString().removeZero()}"
                        for (product in mList) {
                            for (priced in t.list) {
                                if (product.id == priced.id) {
                                    product.realMoney = priced.realMoney
                                    break
                                }
                            }
                        }
                        mAdapter.notifyDataSetChanged()
                    }

                    // Errors also end the pull-to-refresh, since onNext is never reached.
                    override fun onError(e: Throwable) {
                        super.onError(e)
                        shopping_car_content_layout.finishRefresh()
                    }
                }
            )
        } else {
            subscribe.subscribe(
                object : ErrorHandleSubscriber<ShoppingCarChoose>(errorHandler) {
                    override fun onNext(t: ShoppingCarChoose) {
                        shopping_car_content_layout.finishRefresh()
                        shopping_car_bottom_data.visibility = View.VISIBLE
                        shopping_car_bottom_tv1.text = "${t.total}款，共${t.totalItem}件 合计："
                        shopping_car_bottom_tv2.text =
                            "已优惠 ¥ ${t.discountMoney.toString().removeZero()}"
                        shopping_car_bottom_tv3.text = "¥${t.totalMoney.toString().removeZero()}"
                        for (product in mList) {
                            for (priced in t.list) {
                                if (product.id == priced.id) {
                                    product.realMoney = priced.realMoney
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
                }
            )
        }
    }


    /**
     * Receives the typed quantity from the dialog opened in the count branch; the string must
     * parse as an Int, since toInt throws otherwise.
     */
    @Subscriber(tag = "shopping_car_count_result")
    fun onCountEvent(event: String) {
        // getOrNull skips the update if the list has shrunk since the dialog opened.
        val entity = mList.getOrNull(updatePosition)
        entity?.let {
            it.buyCount = event.toInt()
            if (it.selected) {
                it.realMoney = it.skuPrice
            }
            mAdapter.notifyItemChanged(updatePosition, "payload")
            // Sent at once, without the Timer debounce used by the plus and minus buttons.
            updateCount(it.id, event.toInt())
        }
    }

    @Subscriber(tag = "TAG_Login")
    fun loginEvent(event: LoginEvent) {
        // A successful login drops the previous selection and manage mode, clears the stored
        // preference and reloads the cart with progress.
        if (event.isSuccess) {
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
            DataHelper.removeSF(activity, "SP_ShoppingCar_Selected")
            refreshData(true, false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels a pending debounced count so updateCount does not run after the activity is
        // destroyed.
        mTimer?.cancel()
        // Posts false on "UpdateShoppingCar", the tag that onEvent above listens on.
        EventBus.getDefault().post(false, "UpdateShoppingCar")
    }
}
