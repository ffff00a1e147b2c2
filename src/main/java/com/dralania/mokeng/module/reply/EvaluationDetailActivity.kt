/*
 * Shows one evaluation and its replies. initData loads the detail for commentId through
 * OrderService on an IO thread, unwraps the result, and hands it to updateContent and updateReply
 * on the main thread. updateContent fills the author, rating, images and product card. It also
 * installs the send-action listener on reply_send, which posts a reply, fetches the same detail
 * again and rebuilds the reply list. mCommentTotal keeps the latest detail so the product card
 * click can read its product id, and every request is bound to the activity lifecycle.
 */
package com.dralania.mokeng.module.reply

import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.CommentTotal
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.widget.NineGridlayout1

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.evaluation_activity_detail.*

import org.simple.eventbus.EventBus

/**
 * 评价详情页
 */
class EvaluationDetailActivity : MySupportActivity<IPresenter>() {
    /**
     * Set by updateContent; stays null until the first load succeeds, so a product card tap before
     * then does nothing.
     */
    private var mCommentTotal: CommentTotal? = null

    /**
     * Filled from the "KEY_ID" intent extra by the ARouter injector, which assigns the plain field
     * directly; if it stays null, no request is made and the layout keeps its defaults.
     */
    @JvmField
    var commentId: String? = null


    /**
     * Returns the layout id that the base activity inflates.
     */
    override fun initView(handler: Bundle?): Int {
        return R.layout.evaluation_activity_detail
    }

    override fun initData(handler: Bundle?) {

        header_title.text = "评价详情"

        header_left.setOnClickListener { finish() }

        // Reads the product id at tap time from the latest loaded detail rather than capturing it
        // once.
        interaction_product_layout.setOnClickListener {
            mCommentTotal?.base?.pId?.let { it1 -> PageUtils.productJumpCheck(activity, it1) }
           }

        commentId?.let {
            repositoryManager.obtainRetrofitService(OrderService::class.java)
                .orderCommentDetail(it)
                .subscribeOn(Schedulers.io()).observeOn(
                    AndroidSchedulers.mainThread()
                ).map {
                    // Unwraps the response body so the subscriber receives the CommentTotal
                    // itself.
                    it.result
                }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object :
                    ProgressSubscriber<CommentTotal>(activity, errorHandler) {
                    override fun onNext(commentTotal: CommentTotal) {
                        super.onNext(commentTotal)

                        updateContent(commentTotal)

                        // Null or empty records hide both the reply button and the list; otherwise
                        // the list is rebuilt from records.
                        if (commentTotal.records == null || commentTotal.records.isEmpty()) {
                            evaluate_rely_btn.visibility = View.GONE
                            interaction_item_reply_recycler.visibility = View.GONE
                        } else {
                            evaluate_rely_btn.visibility = View.VISIBLE
                            interaction_item_reply_recycler.visibility = View.VISIBLE
                            updateReply(commentTotal.records)
                        }

                        // The input shows only when showReply is exactly 1; 0, 2 or any other
                        // value hides it.
                        reply_send.visibility =
                            if (commentTotal.showReply == 1) View.VISIBLE else View.GONE
                    }

                })

        }
    }

    /**
     * 更新回复内容
     */
    fun updateReply(records: List<Reply>) {
        // Clears earlier rows first, so a second call after a new reply replaces the list instead
        // of appending duplicates.
        interaction_item_reply_recycler.removeAllViews()
        for (reply in records) {
            // One inflated hot-comment row per reply, added in the order of records.
            val inflate = ArmsUtils.inflate(activity, R.layout.interaction_item_hot_commend)

            // The praise area of the reused row layout has no use for replies, so it is hidden.
            inflate.findViewById<View>(R.id.interaction_hot_commend_item_praise_layout).visibility =
                View.GONE

            // user text is escaped so it cannot inject markup into the bold name prefix
            (inflate.findViewById<View>(R.id.interaction_hot_commend_item_text) as TextView).text =
                Html.fromHtml("<b><font color=\"#333333\">${TextUtils.htmlEncode("${reply.userName}")}：</font></b>${TextUtils.htmlEncode("${reply.content}")}")

            (inflate.findViewById<View>(R.id.interaction_hot_commend_item_text) as TextView).maxLines = Int.MAX_VALUE

            // Full width with content height, so each row wraps its text inside the parent
            // LinearLayout.
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            inflate.layoutParams = layoutParams
            interaction_item_reply_recycler.addView(inflate)
        }
    }

    fun updateContent(commentTotal: CommentTotal) {
        // Stored first so the product card click listener sees this detail.
        mCommentTotal = commentTotal
        val base = commentTotal.base
        evaluate_name.text = base.userName
        evaluate_time.text =
            TimeUtils.format(base.createTimeStamp)
        evaluate_content.text = base.content
        // Types 0, 1 and 2 map to three rating labels; any other type falls back to the same label
        // as 0.
        evaluate_state.text = when (base.type) {
            0 -> "好评"
            1 -> "中评"
            2 -> "差评"
            else -> "好评"
        }

        // Only types 1 and 2 are marked selected, so the selector can style them apart from type 0
        // and unknown types.
        evaluate_state.isSelected = base.type == 1 || base.type == 2



        // Avatar is requested at 40dp, center-cropped and then rounded by 8dp; the default avatar
        // covers both loading and failure.
        GlideArms.with(activity)
            .load(base.userAvatar)
            .placeholder(R.mipmap.ic_default_avatar)
            .error(R.mipmap.ic_default_avatar)
            .apply(
                RequestOptions().override(ArmsUtils.dip2px(activity, 40f))
                    .transform(
                        CenterCrop(),
                        RoundedCorners(ArmsUtils.dip2px(activity, 8f))
                    )
            )
            .into(evaluate_avatar)


        val images = base.picUrls
        // Null or empty picUrls hide the grid; otherwise the grid gets a 4dp gap and a 343dp width
        // to lay out the images.
        if (images.isNullOrEmpty()) {
            evaluate_pic_recycler.visibility = View.GONE
        } else {
            evaluate_pic_recycler.visibility = View.VISIBLE
            evaluate_pic_recycler.setGap(ArmsUtils.dip2px(activity, 4f))
            evaluate_pic_recycler.setImagesData(
                base.picUrls, null,
                dp2px(activity, 343)
            )
            evaluate_pic_recycler.setMyOnClickListener(object :
                NineGridlayout1.OnClickListener {
                override fun onClick(position: Int) {
                    // Writes the tapped index into base and posts the whole object, so an EventBus
                    // subscriber gets both the image list and the chosen position.
                    base.position = position
                    EventBus.getDefault().post(base)
                }

            })
        }

        // The product card appears only when the evaluation carries a non-null pId.
        interaction_product_layout.visibility =
            if (base.pId != null) View.VISIBLE else View.GONE
        base.apply {
            interaction_product_name.text = pName
            // Price gets a yuan sign prefix; the like count is shown after a middle dot.
            interaction_product_price.text = "¥" + getpPrice()
            interaction_product_like.text = "· ${getpCollNum()}喜欢"
        }

        // Product cover is requested at 52dp with the same crop and 8dp rounding as the avatar.
        GlideArms.with(activity)
            .load(base.pCoverPic)
            .placeholder(R.mipmap.ic_default_avatar)
            .error(R.mipmap.ic_default_avatar)
            .apply(
                RequestOptions().override(ArmsUtils.dip2px(activity, 52f))
                    .transform(
                        CenterCrop(),
                        RoundedCorners(ArmsUtils.dip2px(activity, 8f))
                    )
            )
            .into(interaction_product_avatar)


        // Each updateContent call replaces the earlier listener; it fires on the IME send action
        // or on a hardware Enter key-down.
        reply_send.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEND ||
                (event != null && KeyEvent.KEYCODE_ENTER == event.keyCode &&
                        KeyEvent.ACTION_DOWN == event.action)
            ) {
                repositoryManager.obtainRetrofitService(OrderService::class.java)
                    .orderCommentAdd(mutableMapOf<String,Any>().apply {
                        // The reply targets this evaluation's author and uses its id as parent
                        // under the same order; the text is trimmed of leading and trailing
                        // characters up to the space character.
                        put("orderId", base.orderId)
                        put("type",-1)//评论对象类型
                        put("content",reply_send.text.toString().trim{ it <= ' ' })
                        put("targetId",base.userId)
                        put("parentId",base.id)
                    }).subscribeOn(Schedulers.io()).observeOn(
                        AndroidSchedulers.mainThread()
                    ).flatMap {
                        // The detail is fetched again only after the add succeeds, so the
                        // refreshed list includes the new reply; a failed add ends the chain
                        // before any refetch.
                        repositoryManager.obtainRetrofitService(OrderService::class.java)
                            .orderCommentDetail(commentId!!)
                            .subscribeOn(Schedulers.io()).observeOn(
                                AndroidSchedulers.mainThread()
                            )
                    }.map {
                        it.result
                    }
                    .compose(RxLifecycleUtils.bindToLifecycle(this))
                    .subscribe(object :
                        ProgressSubscriber<CommentTotal>(activity, errorHandler) {
                        override fun onNext(commentTotal: CommentTotal) {
                            super.onNext(commentTotal)

                            // The input is cleared only once the refresh arrives, so a failed send
                            // keeps the typed text.
                            reply_send.setText("")

                            if (commentTotal.records == null || commentTotal.records.isEmpty()) {
                                evaluate_rely_btn.visibility = View.GONE
                                interaction_item_reply_recycler.visibility = View.GONE
                            } else {
                                evaluate_rely_btn.visibility = View.VISIBLE
                                interaction_item_reply_recycler.visibility = View.VISIBLE
                                updateReply(commentTotal.records)
                            }

                            reply_send.visibility =
                                if (commentTotal.showReply == 1) View.VISIBLE else View.GONE
                        }

                    })
                // Both branches return false, so the editor action is not reported as consumed.
                return@setOnEditorActionListener false
            } else {
                return@setOnEditorActionListener false
            }

        }


        // Clears any leftover text whenever the detail is displayed.
        reply_send.setText("")
    }
}
