/*
 * Shows one bounty round: a grid of pits to pick from, a list of SKUs and a buy button whose look
 * follows the round's state. initData renders the `mDetail` the activity was opened with, and each
 * later resume asks the presenter for fresh detail, which is applied in updateDetail. Tapping a
 * free pit records it in `selectedPosition` and relabels the button. Pressing the button sends
 * that pit's id to the presenter after login and selection checks.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.di.component.AppComponent
import com.jess.arms.integration.cache.IntelligentCache
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.LuckType
import com.dralania.mokeng.app.data.entity.PitInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.isFastDoubleClick
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.mine.adapter.LuckyRecordAdapter
import com.dralania.mokeng.module.product.adapter.BountyPitAdapter1
import com.dralania.mokeng.module.product.adapter.BountySkuAdapter1
import com.dralania.mokeng.module.product.di.BountyMK4Contract
import com.dralania.mokeng.module.product.di.BountyMK4Presenter
import com.dralania.mokeng.module.product.di.DaggerBountyMK4Component
import com.dralania.mokeng.widget.EmptyView1
import com.dralania.mokeng.widget.FontTextView1
import javax.inject.Inject
import kotlin.math.sqrt

class BountyMK4Activity : MySupportActivity<BountyMK4Presenter>(), BountyMK4Contract.View {

    @Inject
    lateinit var pitList: MutableList<PitInfo>

    @Inject
    lateinit var pitAdapter: BountyPitAdapter1

    /**
     * Holds the SKUs shown by `skuAdapter`, refilled in place on each update.
     */
    @Inject
    lateinit var leftList: MutableList<LuckType>

    @Inject
    lateinit var skuAdapter: BountySkuAdapter1

    @Inject
    lateinit var recordAdapter: LuckyRecordAdapter

    /**
     * Must be set before initData runs; if it is null there, the activity finishes at once.
     */
    @JvmField
    var mDetail: LuckDetail? = null
    /**
     * Skips the first onResume, because initData has just rendered the current detail.
     */
    private var frist = true
    /**
     * Index into `pitList` of the chosen pit, or -1 when none is chosen; reset on every update.
     */
    private var selectedPosition = -1

    override fun setupActivityComponent(appComponent: AppComponent) {
        super.setupActivityComponent(appComponent)
        // Injection must finish before initData, which uses the injected adapters and lists.
        DaggerBountyMK4Component.builder().view(this).appComponent(appComponent).build().inject(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (mDetail == null) {
            finish()
            return
        }

        findViewById<RecyclerView>(R.id.bounty_sku_recycler).layoutManager = LinearLayoutManager(activity)
        skuAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.bounty_sku_recycler))
        // Opens the SKU page at the tapped row and hands over the whole SKU list.
        skuAdapter.setOnItemClickListener { _, _, position ->
            val data = mDetail ?: return@setOnItemClickListener
            ARouter.getInstance().build("/PAGE/product/bounty/sku2")
                    .withInt("KEY_POSITION", position)
                    .withObject("KEY_LIST", data.skuList)
                    .navigation()
        }
        val emptyView = EmptyView1(activity)
        emptyView.setMsg(getString(R.string.no_content))
        recordAdapter.emptyView = emptyView

        if (mDetail != null) {
            updateDetail(mDetail!!)
        } else {
            mPresenter?.luckDetail()
        }
    }

    override fun onResume() {
        super.onResume()
        // On every resume after the first, the detail is fetched again.
        if (frist) {
            frist = false
        } else {
            mPresenter?.luckDetail()
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(false)
                .fitsLayoutOverlapEnable(true)
                .statusBarView(R.id.th_status)
                .transparentNavigationBar()
                .init()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.bounty_activity_mk4
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.bounty_back -> finish()
            R.id.tv_go_exchange -> {
                // Taps within 1500 ms of the previous one are ignored.
                if (isFastDoubleClick(1500)) {
                    return
                }
                ARouter.getInstance().build("/PAGE/blindBox/cabinet")
                        .withInt("KEY_POSITION", 1)
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.zs_buy_btn -> {
                // A missing cached UserInfo counts as logged out, so the login flow starts instead
                // of a purchase.
                if ((cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?) == null) {
                    LoginNavigationCallbackImpl.login()
                    return
                }
                if (selectedPosition == -1) {
                    showToast(R.string.select_pit_first)
                    return
                }
                // The presenter gets the pit's id, not its index.
                mPresenter?.luckResult(pitList[selectedPosition].id)
            }
            R.id.bounty_record -> {
                // The record dialog opens only when the detail has an id.
                mDetail?.id?.run { BountyMKRecordDialog.newInstance(this).show(supportFragmentManager, BountyMKRecordDialog::class.simpleName) }
            }
        }
    }

    override fun updateDetail(detail: LuckDetail) {
        mDetail = detail

        // The grid, its layout manager and its click listener are set up only the first time.
        // Later updates refresh the pit list and the adapter, and the listener reads the current
        // `mDetail`.
        pitList.clear()
        pitList.addAll(detail.pitList)
        if (findViewById<RecyclerView>(R.id.zs_recycler).adapter == null) {
            // Column count is the integer square root of the pit count: 9 pits give 3 columns, and
            // 10 pits give sqrt 3.16, so also 3.
            findViewById<RecyclerView>(R.id.zs_recycler).layoutManager = GridLayoutManager(activity, sqrt(detail.pitList.size.toDouble()).toInt())
            pitAdapter.bindToRecyclerView(findViewById<RecyclerView>(R.id.zs_recycler))
            pitAdapter.setOnItemChildClickListener { adapter, _, position ->
                if (pitList[position].state == 0 && mDetail!!.state != 0) {
                    pitList[position].selected = true
                    adapter.notifyItemChanged(position)
                    // Marks the new pit first, then clears the old one, so at most one pit stays
                    // highlighted; tapping the same pit again clears nothing.
                    if (selectedPosition != -1 && selectedPosition != position) {
                        pitList[selectedPosition].selected = false
                        adapter.notifyItemChanged(selectedPosition)
                    }
                    selectedPosition = position
                    // Shows the current and total luck counts on the button, and the text from the
                    // fifth character onward is drawn at 80 percent size.
                    val stringBuilder = SpannableString(getString(R.string.confirm_selection_with_count, mDetail!!.luckNum, mDetail!!.totalLuckNum))
                    val span = RelativeSizeSpan(0.8f)
                    stringBuilder.setSpan(span, 4, stringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    findViewById<FontTextView1>(R.id.zs_buy_btn).text = stringBuilder
                }
            }
        }
        // Runs on every update, including the first, after the pit list has been refilled.
        pitAdapter.notifyDataSetChanged()

        findViewById<TextView>(R.id.bounty_name).text = detail.title
        leftList.clear()
        leftList.addAll(detail.skuList)
        skuAdapter.notifyDataSetChanged()

        val buyButton = findViewById<FontTextView1>(R.id.zs_buy_btn)
        // Only state 1 makes the button active, orange and white. State 0 shows the awarded text,
        // state 2 shows the recharge text, and any other state shows the select text on a grey,
        // disabled button.
        buyButton.isEnabled = detail.state == 1
        buyButton.background = resources.getDrawable(if (detail.state == 1) R.drawable.button_orange_12 else R.drawable.button_grey_12)
        buyButton.setTextColor(resources.getColor(if (detail.state == 1) R.color.white else R.color.custom_black))
        buyButton.text = getString(if (detail.state == 0) R.string.awarded else (if (detail.state == 2) R.string.recharge_renewals_obtained_get_prize else R.string.select_pit))

        // The record icon shows only when `showRecord` is 1.
        findViewById<ImageView>(R.id.bounty_record).visibility = if (detail.showRecord == 1) View.VISIBLE else View.GONE

        // A refresh drops any earlier choice, so the user must pick a pit again before buying.
        selectedPosition = -1
    }

    override fun killMyself() {
        // Runs the interface's default handling before closing the activity.
        super<BountyMK4Contract.View>.killMyself()
        finish()
    }

    override fun showMessage(message: String) {
        showToast(message)
    }
}
