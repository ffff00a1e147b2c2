/*
 * Lists the user's own items in two tabs, each a TradingMyProductFragment, and either hands a
 * picked list back to the caller or builds a bid for a target. The intent fields below are filled
 * before initData reads them; type chooses which bottom layout and button are shown. The pick
 * button merges both fragments' selections and returns them through setResult. The bid button
 * checks the amount, stores the bid in mResult and opens TradingChuJiaConfirmDialog, and chujia()
 * later sends mResult with tradingOffer and closes the screen once the request succeeds.
 */
package com.dralania.mokeng.module.trading

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.util.TypedValue
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.launcher.ARouter
import com.hjq.shape.view.ShapeEditText
import com.hjq.shape.view.ShapeTextView
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.bindViewPager2
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.stringColorNumber
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.ScaleTransitionPagerTitleView
import com.dralania.mokeng.app.utils.ServiceException
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.trading.bean.TradingMyProduct
import com.dralania.mokeng.module.trading.bean.TradingResult
import com.dralania.mokeng.module.trading.dialog.TradingChuJiaConfirmDialog
import com.dralania.mokeng.module.trading.utils.NumberInputFilter
import com.zbc.mwkdialog.MessageDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.UIUtil
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

class TradingMyProductActivity : MySupportActivity<IPresenter>() {

    /**
     * 0 shows only the bid layout and 1 only the pick layout; any other value hides both.
     */
    @JvmField
    var type: Int = 0

    /**
     * Sent as targetId in chujia().
     */
    @JvmField
    var id_2: String = ""

    /**
     * When positive, a bid amount above it is cut down to it, and a bid with no items must reach
     * 90% of it unless minPrice is positive.
     */
    @JvmField
    var definePrice: Int = 0

    /**
     * When positive, a bid with no items must reach it, and this check replaces the 90% check
     * against definePrice.
     */
    @JvmField
    var minPrice: Int = 0

    /**
     * Passed to both fragments, and its size is what the header shows when the screen opens.
     */
    @JvmField
    var selectedList: List<TradingMyProduct>? = null

    private val titles by lazy { listOf("藏品", "作品") }

    /**
     * Lazy, so the pager and the selection reads always use this same instance.
     */
    private val collectionFragment by lazy { TradingMyProductFragment.newInstance(0, selectedList) }

    private val worksFragment by lazy { TradingMyProductFragment.newInstance(1, selectedList) }

    /**
     * Order matches titles: position 0 is collectionFragment, position 1 is worksFragment.
     */
    internal val mFragment: List<Fragment> by lazy { mutableListOf<Fragment>().apply {
        add(collectionFragment)
        add(worksFragment)
    } }

    /**
     * Set only by the bid button and read by chujia(); it is cleared at the start of each press,
     * so a rejected press leaves it null.
     */
    private var mResult: TradingResult? = null

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.trading_activity_chujia
    }

    override fun initData(savedInstanceState: Bundle?) {
        findViewById<LinearLayout>(R.id.header_left).setOnClickListener { finish() }
        findViewById<LinearLayout>(R.id.trading_chujia_layout).visibility = if (type == 0) View.VISIBLE else View.GONE
        findViewById<LinearLayout>(R.id.trading_pick_layout).visibility = if (type == 1) View.VISIBLE else View.GONE

        initIndicator()

        findViewById<ShapeTextView>(R.id.trading_pick_button).setOnClickListener {
            // Selections are merged with collection items first, then works.
            val result = mutableListOf<TradingMyProduct>().apply {
                addAll(collectionFragment.getSelected())
                addAll(worksFragment.getSelected())
            }
            if (result.isEmpty()) {
                showToast("请先选择")
                return@setOnClickListener
            }
            // For example, 10 selected items give the toast and nothing is returned.
            if (result.size > 9) {
                showToast("还能最多添加9件")
                return@setOnClickListener
            }
            // The launching intent is reused as the result data, with the list under KEY_OBJECT.
            setResult(Activity.RESULT_OK, intent.apply { putExtra("KEY_OBJECT", TradingResult(result)) })
            finish()
        }
        findViewById<ShapeTextView>(R.id.trading_chujia_button).setOnClickListener {
            mResult = null
            val result = mutableListOf<TradingMyProduct>()
            var money = findViewById<ShapeEditText>(R.id.trading_chujia_edit).text.toString()
            result.addAll(collectionFragment.getSelected())
            result.addAll(worksFragment.getSelected())
            // The amount checks below run only when no item is chosen; with items, any amount,
            // including a blank one, passes.
            if (result.isEmpty()) {
                if (money.isBlank()) {
                    showToast("请选择交换商品或者输入出价金额")
                    return@setOnClickListener
                }
                // Example: minPrice 100 and amount "80" show the dialog and stop, even if
                // definePrice is also set.
                if (minPrice > 0) {
                    if (minPrice > money.toFloat()) {
                        MessageDialog.Builder(activity)
                            .setMessage("纯出价不能低于最低价")
                            .setConfirm(R.string.i_see)
                            .setCancel(null)
                            .show()
                        return@setOnClickListener
                    }
                } else if (definePrice > 0) {
                    // Example: definePrice 200 gives a floor of 180, so "179.5" is rejected and
                    // "180" passes.
                    if (definePrice * 0.9f > money.toFloat()) {
                        MessageDialog.Builder(activity)
                            .setMessage("纯出价不能低于一口价的90%")
                            .setConfirm(R.string.i_see)
                            .setCancel(null)
                            .show()
                        return@setOnClickListener
                    }
                }
            }
            // A bid above the fixed price is capped at the fixed price
            if (definePrice > 0) {
                // Example: definePrice 200 and amount "250" become "200"; this runs with or
                // without items, after the floor checks.
                if (money.isNotBlank() && money.toFloat() > definePrice) {
                    money = "$definePrice"
                }
            }
            // The item limit is checked only after the amount checks, so an amount dialog can
            // appear first.
            if (result.size > 9) {
                showToast("还能最多添加9件")
                return@setOnClickListener
            }
            // The amount may be blank here when at least one item is chosen.
            mResult = TradingResult(result, money)
            TradingChuJiaConfirmDialog.newInstance(mResult!!).show(supportFragmentManager, TradingChuJiaConfirmDialog::class.simpleName)
        }
        findViewById<ShapeEditText>(R.id.trading_chujia_edit).filters = arrayOf<InputFilter>(NumberInputFilter())
        countUpdate()
        // Replaces the text countUpdate() just set, so on opening the header counts selectedList
        // rather than the fragments' selections.
        findViewById<TextView>(R.id.header_corner).text = "已选 ${selectedList?.size ?: 0} 件".stringColorNumber(Color.parseColor("#DD1A1A"))
    }

    private fun initIndicator() {
        findViewById<MagicIndicator>(R.id.magicIndicator).let { ind ->
            ind.navigator = CommonNavigator(activity).also { commonNavigator ->
                commonNavigator.isAdjustMode = false
                commonNavigator.adapter = object : CommonNavigatorAdapter() {
                    override fun getCount(): Int {
                        return titles.size
                    }

                    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                        return ScaleTransitionPagerTitleView(context).apply {
                            // Normal and selected colors are the same, so the title color does not
                            // change with selection.
                            normalColor = commonNavigator.resources.getColor(R.color.custom_black)
                            selectedColor = commonNavigator.resources.getColor(R.color.custom_black)
                            text = titles[index]
                            setPadding(0,0,0,0)
                            setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24f)
                            setOnClickListener {
                                // Tapping a title moves the pager to that tab.
                                this@TradingMyProductActivity.findViewById<ViewPager2>(R.id.viewpager).currentItem = index
                            }
                        }
                    }

                    override fun getIndicator(context: Context): IPagerIndicator {
                        // A fixed 12dp-wide, 4dp-high rounded line drawn 4dp from its edge.
                        return LinePagerIndicator(context).apply {
                            mode = LinePagerIndicator.MODE_EXACTLY
                            lineHeight = UIUtil.dip2px(context, 4.0).toFloat()
                            lineWidth = UIUtil.dip2px(context, 12.0).toFloat()
                            roundRadius = UIUtil.dip2px(context, 2.0).toFloat()
                            startInterpolator = AccelerateInterpolator()
                            endInterpolator = DecelerateInterpolator(2.0f)
                            yOffset = UIUtil.dip2px(context, 4.0).toFloat()
                            setColors(Color.parseColor("#DD1A1A"))
                        }
                    }
                }
            }
        }
        findViewById<ViewPager2>(R.id.viewpager).apply {
            // With a limit equal to the page count, both fragments are created even when only one
            // tab has been shown.
            offscreenPageLimit = mFragment.size
            adapter = object : FragmentStateAdapter(this@TradingMyProductActivity) {
                override fun getItemCount(): Int {
                    return mFragment.size
                }

                override fun createFragment(position: Int): Fragment {
                    // Returns the lazy instances instead of new ones, so getSelected() and
                    // getSelectedCount() read the fragments on screen.
                    return mFragment[position]
                }
            }
            bindViewPager2(this@TradingMyProductActivity.findViewById<MagicIndicator>(R.id.magicIndicator), this@apply)
        }
    }

    /**
     * Counts the selections in both fragments and writes the total into the header.
     */
    fun countUpdate() {
        findViewById<TextView>(R.id.header_corner).text = ("已选 " + (collectionFragment.getSelectedCount() + worksFragment.getSelectedCount()) + " 件").stringColorNumber(Color.parseColor("#DD1A1A"))
    }

    /**
     * Does nothing unless the bid button has stored a result.
     */
    fun chujia() {
        if (mResult != null) {
            val commonService = repositoryManager.obtainRetrofitService(CommonService::class.java)
            val map = mutableMapOf<String, Any>()
            map.put("targetId", id_2)
            // A null amount is sent as an empty string.
            map.put("price", mResult?.money ?: "")
            mResult?.list?.let {
                // Item ids are joined with commas and the trailing comma is cut, e.g. ids 3 and 7
                // give "3,7,", then "3,7"; an empty list sends "".
                var ids: String = ""
                it.forEach { item ->
                    if (item is TradingMyProduct) {
                        ids += "${item.id}" + ","
                    }
                }
                ids = ids.substringBeforeLast(",")
                map.put("orderIds", ids)
            }
            // The request runs on the io scheduler, the result is handled on the main thread, and
            // the subscription is tied to this activity's lifecycle.
            commonService.tradingOffer(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                    override fun onNext(t: Any) {
                        super.onNext(t)
                        // On success the launching intent is returned as the result with
                        // RESULT_OK.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    }

                    override fun onError(e: Throwable) {
                        // Error code "406" shows the insufficient-balance dialog, whose listener
                        // opens the recharge route; this case calls super.onComplete instead of
                        // super.onError.
                        if (e is ServiceException && e.code == "406") {
                            MessageDialog.Builder(this@TradingMyProductActivity.activity).setMessage(R.string.insufficient_balance).also { builder ->
                                builder.setListener {
                                    ARouter.getInstance().build("/PAGE/base/recharge").navigation(this@TradingMyProductActivity.activity, LoginNavigationCallbackImpl())
                                }
                            }.show()
                            super.onComplete()
                        } else {
                            super.onError(e)
                        }
                    }
                })
        }
    }
}
