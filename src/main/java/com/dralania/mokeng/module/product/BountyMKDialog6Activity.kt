/*
 * Shows the result screen for a list of LuckCongratulation entries passed through ARouter, with
 * optional share text and image. initData closes the screen at once when the list is missing or
 * empty. Otherwise it copies the list into the adapter's backing list on a three-column grid and
 * shows the first entry's weight as a score only when that weight is positive. initImmersionBar
 * makes the navigation bar transparent and lifts the finish button above it. onClick maps each
 * button to a route, an EventBus post or the share flow; every branch except sharing also closes
 * the screen.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.isFastDoubleClick
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.LuckCongratulation
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.blindbox.adapter.CardResultAdapter1
import com.dralania.mokeng.module.home.ShareDialog
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.blindbox_mk_dialog_activity3.*
import org.simple.eventbus.EventBus

/**
 * MO里、赏金箱的通用结果
 */
class BountyMKDialog6Activity : MySupportActivity<IPresenter>() {
    /**
     * Filled from the KEY_LIST extra; as a lateinit it stays uninitialized when that extra is
     * absent, which initData checks before anything reads it.
     */
    @Autowired(name = "KEY_LIST")
    lateinit var blindBoxes: List<LuckCongratulation>

    /**
     * Used as both the share title and the description; the title falls back to an empty string
     * when null, while the description gets the raw value.
     */
    @Autowired(name = "KEY_ATTACH")
    @JvmField
    var shareText: String? = null

    /**
     * When null, the share falls back to a fixed default image URL.
     */
    @Autowired(name = "KEY_OTHER")
    @JvmField
    var shareImage: String? = null
    /**
     * Read from the keep-cache in initData; only its inviteCode is used, and a null user gives an
     * empty incode in the share path.
     */
    private var userInfo: UserInfo? = null
    private val mList by lazy { arrayListOf<LuckCongratulation>() }
    /**
     * The adapter is built on the same mList instance, so the clear and addAll in initData are
     * what it displays once bound.
     */
    private val mAdapter by lazy { CardResultAdapter1(mList) }

    override fun initData(savedInstanceState: Bundle?) {
        // Both a missing extra and an empty list end here, which also keeps the blindBoxes[0]
        // reads below from failing.
        if (!::blindBoxes.isInitialized || blindBoxes.isEmpty()) {
            finish()
            return
        }
        userInfo = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
        card_result_recycler.layoutManager = GridLayoutManager(activity, 3)
        mList.clear()
        mList.addAll(blindBoxes)
        mAdapter.bindToRecyclerView(card_result_recycler)
        // Only the first entry's weight drives the score: weight 0 hides the row, weight 5 shows
        // it as "+5". The text is set even when the row is hidden.
        moli_result_score.visibility = if (blindBoxes[0].weight > 0) View.VISIBLE else View.GONE
        moli_result_score_count.text = "+${blindBoxes[0].weight}"
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(false)
            .fitsLayoutOverlapEnable(true)
            .statusBarView(R.id.statusBarView)
            .transparentNavigationBar()
            .init()
        (blindbox_congratulation_finish1.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            params.bottomMargin = ImmersionBar.getNavigationBarHeight(this) + dp2px(12)
            // Assigning the params back is what makes the new margin take effect.
            blindbox_congratulation_finish1.layoutParams = params
        }
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.card_result_close -> finish()
            R.id.blindbox_congratulation_finish1 -> {
                ARouter.getInstance().build("/PAGE/blindBox/cabinet")
                    .navigation(activity, LoginNavigationCallbackImpl())
                finish()
            }
            R.id.moli_result_finish1 -> {
                ARouter.getInstance().build("/PAGE/blindBox/cabinet")
                    .withInt("KEY_POSITION", 0)
                    .navigation(activity, LoginNavigationCallbackImpl())
                finish()
            }
            R.id.moli_result_score_layout->{
                ARouter.getInstance().build("/PAGE/rank/moli")
                    .navigation(activity, LoginNavigationCallbackImpl())
                finish()
            }
            R.id.blindbox_congratulation_try -> {
                // Posts the value 10 to subscribers tagged "TAG_BlindBox" before closing.
                EventBus.getDefault().post(10, "TAG_BlindBox")
                finish()
            }
            R.id.blindbox_congratulation_view -> {
                // Taps within 1500 ms of the previous one are ignored, so one share does not send
                // duplicate records or open duplicate dialogs.
                if (isFastDoubleClick(1500)) return
                // Fire-and-forget: it is subscribed on the io scheduler with no callbacks. The
                // extra field is the first entry's id, or "" when that id is null.
                repositoryManager.obtainRetrofitService(CommonService::class.java).actionRecord(mutableMapOf<String, Any>(
                    "event" to "mls_zj_share_event", "type" to "1", "extra" to (blindBoxes[0].id ?: "")
                )).subscribeOn(Schedulers.io()).subscribe()
                for (box in blindBoxes) {
                    // At most one moLiShare call per tap, for the first entry whose sort is 2, 3,
                    // 4 or 5. If no entry matches, there is no call.
                    if (box.sort == 2 || box.sort == 3 || box.sort == 4 || box.sort == 5) {
                        // The id is force-unwrapped, so a matching entry with a null id throws
                        // here.
                        repositoryManager.obtainRetrofitService(ProductService::class.java).moLiShare(box.id!!)
                            .subscribeOn(Schedulers.io()).subscribe()
                        break
                    }
                }
                // ShareInfo is positional. shareText fills the title (empty when null) and the
                // description. The image list always holds exactly one URL.
                ShareDialog.newInstance(
                    ShareInfo(
                        "",
                        "https://www.app.example/skip.html?molishangList=1",
                        shareText ?: "",
                        "Other",
                        shareText,
                        arrayListOf(shareImage ?: "https://static.example/image/share/share.jpg"),
                        "/pages/details/mocReward/rewardArea?incode=${userInfo?.inviteCode ?: ""}",
                        wxMiniShareType = 9,
                    )
                ).show(supportFragmentManager, "Share")
            }
        }
    }

    /**
     * Returns the layout resource that the base activity inflates for this screen.
     */
    override fun initView(savedInstanceState: Bundle?) = R.layout.blindbox_mk_dialog_activity3
}
