/*
 * Shows the comment list for one interaction in a dialog-styled screen, with a three-way sort bar,
 * a single comment page and a reply box. The caller must assign interactionInfo before initData
 * runs; initData then builds a one-page pager around an InteractionDetailCommentFragment, shows
 * the comment count, wires the reply input and builds the sort bar. A text reply is posted through
 * TopicService, and on success countPlus raises the shared commentNum, refreshes the fragment and
 * broadcasts the new count. EventBus subscribers keep the count in step: a ReplyEvent without an
 * id adds one, and a delete event takes one away.
 */
package com.dralania.mokeng.module.tiktok

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo

import androidx.fragment.app.Fragment

import com.jess.arms.mvp.IPresenter
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.event.InteractionEvent
import com.dralania.mokeng.app.event.ReplyEvent
import com.dralania.mokeng.app.getCount
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.pictureselector.OnAddPicClickListenerImpl
import com.dralania.mokeng.app.utils.SimplePagerAdapter
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.interaction.fragment.InteractionDeleteEvent
import com.dralania.mokeng.module.interaction.fragment.InteractionDetailCommentFragment

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

import kotlinx.android.synthetic.main.tiktok_dialog_comment.*

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import net.lucode.hackware.magicindicator.FragmentContainerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class TikTokCommentActivity : MySupportActivity<IPresenter>() {
    /**
     * Declared lateinit with no default, so initData checks isInitialized and closes the screen
     * when it is unset. Its commentNum is changed in place by countPlus and interactionEvent.
     */
    lateinit var interactionInfo: InteractionInfo
    private var mSimplePagerAdapter: SimplePagerAdapter? = null
    /**
     * Holds only the comment fragment, so the pager has exactly one page and index 0 always points
     * to it.
     */
    private val mFragment: MutableList<Fragment> by lazy { mutableListOf<Fragment>() }

    /**
     * The index of each title is the filter value sent to the fragment: 0 is default, 1 is latest
     * and 2 is earliest.
     */
    private val commentFilterTitle: Array<String> by lazy {
        arrayOf(
            getString(R.string.default_str),
            getString(R.string.latest),
            getString(R.string.earliest)
        )
    }
    /**
     * Moves the sort indicator by hand when a title is tapped, because the titles are not tied to
     * the one-page pager.
     */
    private val mIndicatorHelper: FragmentContainerHelper by lazy { FragmentContainerHelper() }
    /**
     * Index of the last tapped sort title, starting at 0, the default order.
     */
    private var commentFilterPosition = 0
    private var commentFragment: InteractionDetailCommentFragment? = null


    override fun initOrientation() {}

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.tiktok_dialog_comment
    }
    /**
     * Any touch that reaches the activity and is not consumed by a child view closes it, so a tap
     * outside the dialog content dismisses it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        finish()
        return true
    }

    override fun initData(savedInstanceState: Bundle?) {
        if (!::interactionInfo.isInitialized) {
            finish()
            return
        }
        // Pan mode shifts the window so the reply box stays visible above the keyboard.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        commentFragment = InteractionDetailCommentFragment.newInstance(interactionInfo.id)
        mFragment.add(commentFragment!!)
        mSimplePagerAdapter = SimplePagerAdapter(supportFragmentManager, mFragment)
        interaction_tiktok_comment_vp.adapter = mSimplePagerAdapter
        interaction_detail_indicator_reply_count.text = interactionInfo.commentNum.getCount()
        // Tapping the count label returns to the comment page, index 0.
        interaction_detail_indicator_reply_layout.setOnClickListener {
            interaction_tiktok_comment_vp.currentItem = 0
        }
        initReply()

        val navigator = CommonNavigator(this)
        navigator.isAdjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return commentFilterTitle.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val clipPagerTitleView = ClipPagerTitleView(context).apply {
                    setTextColor(navigator.resources.getColor(R.color.custom_gray_light))
                    setClipColor(navigator.resources.getColor(R.color.custom_black))
                    text = commentFilterTitle[index]
                    textSize = 14.dp2px().toFloat()
                    // A tap records the index, moves the indicator to it and passes the same index
                    // to the fragment's setData.
                    setOnClickListener {
                        commentFilterPosition = index
                        mIndicatorHelper.handlePageSelected(index)
                        commentFragment?.setData(commentFilterPosition)
                    }
                }
                return clipPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                // The pill height is the bar height minus a border on top and bottom. For example,
                // if dp2px gives 90 for 30 and 6 for 2, the line height is 90 - 12 = 78, offset 6
                // on each axis.
                val navigatorHeight = 30.dp2px()
                val borderWidth: Float = 2.dp2px().toFloat()
                val lineHeight = navigatorHeight - 2 * borderWidth
                val indicator = LinePagerIndicator(context)
                indicator.lineHeight = lineHeight
                indicator.roundRadius = 8.dp2px().toFloat()
                indicator.yOffset = borderWidth
                indicator.xOffset = borderWidth
                indicator.setColors(navigator.resources.getColor(R.color.custom_white))
                return indicator
            }


        }
        magicIndicator.navigator = navigator
        mIndicatorHelper.attachMagicIndicator(magicIndicator)



    }


    private fun initReply() {
        // Sends on the IME send action, or on an Enter key press when a key event is supplied, so
        // the ACTION_UP of the same key does not post a second time.
        reply_bottom_send.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN)) {
                repositoryManager.obtainRetrofitService(TopicService::class.java)
                    .replyAdd(mutableMapOf<String, Any>().apply {
                        put("content", reply_bottom_send.content())
                        put("type", 1)
                        put("level", 0)
                        // targetId is only added when the interaction id is non-blank; the other
                        // fields are fixed values.
                        if (!interactionInfo.id.isNullOrBlank()) put("targetId", interactionInfo.id!!)

                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ErrorHandleSubscriber<CommonResponse<Void>>(errorHandler) {
                        // Only a successful response updates the count; errors go to errorHandler
                        // and leave the input text in place.
                        override fun onNext(response: CommonResponse<Void>) {
                            countPlus()
                        }
                    })
            }
            // Returning false lets the default editor action handling run as well.
            false
        }
        reply_bottom_image.setOnClickListener {
            // Without an interaction id the image button does nothing.
            val id = interactionInfo.id ?: return@setOnClickListener
            val mimeType = SelectMimeType.ofAll()
            object : OnAddPicClickListenerImpl(activity, mimeType, listener = object :
                OnResultCallbackListener<LocalMedia> {
                override fun onResult(result: ArrayList<LocalMedia>) {
                    // After media is picked, opens the reply page with the id, the current input
                    // text and the picked list, then clears the input.
                    ARouter.getInstance().build("/PAGE/product/reply/new1")
                        .withString("KEY_ID", id)
                        .withString("KEY_NAME", reply_bottom_send.text.toString())
                        .withObject("KEY_LIST", result)
                        .withInt("KEY_TYPE", 1)
                        .withInt("KEY_ATTACH", 0)
                        .navigation(activity, LoginNavigationCallbackImpl())
                    reply_bottom_send.setText("")
                    reply_bottom_send.clearFocus()
                }

                override fun onCancel() {

                }

            }) {
                override fun onItemClick(v: View?, position: Int) {

                }
            }.openPicture()

        }
    }


    /**
     * Runs after this screen's own reply succeeds and on a ReplyEvent without an id. It clears the
     * input and its builder, adds one to the shared count, returns to the first page and refreshes
     * the fragment.
     */
    fun countPlus() {
        reply_bottom_send.setText("")
        reply_bottom_send.builder = null
        interactionInfo.commentNum++
        interaction_detail_indicator_reply_count.text = interactionInfo.commentNum.getCount()
        interaction_tiktok_comment_vp.currentItem = 0
        // Passes an empty string to setData, a different argument type from the Int sort index the
        // titles pass.
        commentFragment?.setData("")
        //替换指定视频信息
        EventBus.getDefault().post(InteractionEvent(interactionInfo.id, interactionInfo.commentNum), "TAG_Interaction")
    }

    @Subscriber
    fun replyEvent(event: ReplyEvent) {
        // Only events whose id is null or blank are counted here.
        if (event.id.isNullOrBlank()) countPlus()
    }

    @Subscriber(tag = "TAG_Interaction_Delete")
    fun interactionEvent(event: InteractionDeleteEvent) {
        // Each delete event lowers the shared count by one and refreshes the label; unlike
        // countPlus, it posts no InteractionEvent.
        interactionInfo.commentNum--
        interaction_detail_indicator_reply_count.text = interactionInfo.commentNum.getCount()
    }
}
