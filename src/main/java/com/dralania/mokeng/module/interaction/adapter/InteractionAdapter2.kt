/*
 * Binds one InteractionInfo into a feed row. It sets the header text and counters, rebuilds the
 * medal icons, loads the avatar and sets the praise animation. It then shows either an image
 * banner with a dot indicator or a video player, choosing the player by orientation, followed by
 * an optional tag card and a list of hot comments. Hot comments are praised in place through a
 * network request. Each bind writes back into the item (isPlayAnimation, position) and into each
 * comment (isPraise, praiseNum), so those fields carry state between rebinds. Image taps leave the
 * row through EventBus; other taps go through the adapter's child-click listener.
 */
package com.dralania.mokeng.module.interaction.adapter

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.getCount
import com.dralania.mokeng.app.utils.LocalImageLoaderSquare
import com.dralania.mokeng.app.utils.LocalVideoLoader
import com.dralania.mokeng.app.utils.ScaleCircleNavigator
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.video.JZMediaExo
import com.dralania.mokeng.app.video.MyScropJzvdStd
import com.dralania.mokeng.app.video.ProxyCache
import com.youth.banner.Banner
import com.dralania.mokeng.app.utils.CustomBannerImageAdapter
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.utils.ViewItemBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import net.lucode.hackware.magicindicator.MagicIndicator
import org.simple.eventbus.EventBus
import java.util.ArrayList

class InteractionAdapter2(data: List<InteractionInfo>) : BaseQuickAdapter<InteractionInfo, BaseViewHolder>(R.layout.interaction_item2, data) {

    /**
     * Resolved on first access from convert and then reused for every row; it is used only to
     * scale the banner height.
     */
    private val mPhotoWidth: Int by lazy { ArmsUtils.getScreenWidth(mContext) }
    /**
     * Obtained lazily from the app component; only the hot-comment praise subscriber uses it.
     */
    internal val errorHandler: RxErrorHandler by lazy { ArmsUtils.obtainAppComponentFromContext(mContext).rxErrorHandler() }
    /**
     * Supplies the Retrofit CommonService for the hot-comment praise request; it is created only
     * once a praise is tapped.
     */
    internal val repositoryManager: IRepositoryManager by lazy { ArmsUtils.obtainAppComponentFromContext(mContext).repositoryManager() }

    /**
     * Runs on every bind, including for recycled holders, so each branch must reset views it does
     * not use; that is why containers are cleared and the unused banner, indicator and video views
     * are explicitly set gone.
     */
    override fun convert(helper: BaseViewHolder, item: InteractionInfo) {
        // Type 1 shows the title, any other type the content. Zero counts show a fixed label
        // instead of a number, and a null readNum counts as 0. The reply-count text is always set,
        // but its layout is hidden when commentNum is 0. A nonzero admin value shows the role
        // badge; 2 gets one background, any other nonzero value the other.
        helper.setText(R.id.interaction_item_user_name, item.userName) // 用户名
                .setText(R.id.interaction_item_date, TimeUtils.format(item.createTimeStamp)) // 时间
                .setText(R.id.interaction_item_text, if (item.type == 1) item.title else item.content) // 文本/标题内容
                .setText(R.id.interaction_item_read, if ((item.readNum ?: 0) > 0) getCount(item.readNum!!) else "阅读") //阅读量
                .setText(R.id.interaction_item_reply, if (item.commentNum > 0) getCount(item.commentNum) else "评论") // 评论
                .setText(R.id.interaction_item_reply_count, "共${getCount(item.commentNum)}条评论") // 评论条数
                .setGone(R.id.interaction_item_reply_layout, item.commentNum > 0) // 查看评论
                .setText(R.id.interaction_item_praise, if (item.praiseNum > 0) getCount(item.praiseNum) else "赞") // 赞
                .setGone(R.id.interaction_item_user_agent_iv, item.userRole != 0) // 代理/工作室认证
                .setGone(R.id.interaction_item_circle_layout, !TextUtils.isEmpty(item.circleId) && !TextUtils.isEmpty(item.circleName)) // 圈子
                .setText(R.id.interaction_item_circle_name, item.circleName)
                .setText(R.id.interaction_item_user_admin, item.roleName)
                .setGone(R.id.interaction_item_user_admin, item.admin != 0) //是否有管理权限
                .setBackgroundRes(R.id.interaction_item_user_admin, if (item.admin == 2) R.drawable.shape_c_4f4fec_2 else R.drawable.shape_c_1bc088_2) // 管理权限背景

        // 用户勋章
        helper.getView<LinearLayout>(R.id.interaction_item_user_medal).let { layout ->
            layout.removeAllViews()
            // A null or empty list leaves the container cleared. Otherwise each URL gets a 20dp
            // square icon with a 10px (not dp) right margin, appended in list order.
            item.medalUrls?.let {
                if (it.isEmpty())
                    return@let
                it.forEach { url ->
                    val iv = ImageView(mContext)
                    val params = LinearLayout.LayoutParams(ArmsUtils.dip2px(mContext, 20f), ArmsUtils.dip2px(mContext, 20f))
                    params.setMargins(0, 0, 10, 0)
                    iv.layoutParams = params
                    GlideArms.with(mContext).load(url).centerCrop().into(iv)
                    layout.addView(iv)
                }
            }
        }

        // 用户认证
        if (item.userRole != 0)
            // Role 2 loads the studio icon and any other nonzero role the agent icon; role 0 skips
            // loading because the view was already hidden above.
            GlideArms.with(mContext)
                    .load(if (item.userRole == 2) R.mipmap.ic_studio else R.mipmap.ic_agent)
                    .into(helper.getView(R.id.interaction_item_user_agent_iv))

        // The avatar is requested at 33dp, then center-cropped and rounded by 4dp; the same
        // default avatar covers both loading and failure.
        GlideArms.with(mContext)
                .load(item.userAvatar)
                .placeholder(R.mipmap.ic_default_avatar)
                .error(R.mipmap.ic_default_avatar)
                .apply(
                        RequestOptions()
                                .override(ArmsUtils.dip2px(mContext, 33f))
                                .transform(CenterCrop(), RoundedCorners(ArmsUtils.dip2px(mContext, 4f)))
                        // 圆角
                )
                .into(helper.getView(R.id.interaction_item_user_iv)) // 用户头像

        // isPlayAnimation acts as a one-shot flag. When set, the animation plays from frame 0 and
        // the flag is cleared, so a later rebind shows the static state. Otherwise progress jumps
        // straight to the praise state.
        helper.getView<LottieAnimationView>(R.id.reply_detail_item_praise_animation_view).apply {
            if (item.isPlayAnimation) {
                progress = 0f
                playAnimation()
                item.isPlayAnimation = false
            } else
                progress = item.isPraise.toFloat()
        }

        // Both views are fetched up front because the page-change listener below captures the
        // indicator.
        val banner = helper.getView<Banner<Any, CustomBannerImageAdapter<Any>>>(R.id.interaction_item_banner)
        val indicator = helper.getView<MagicIndicator>(R.id.interaction_item_indicator)

        // With no video URL the row takes the picture path; any non-empty URL takes the video path
        // instead.
        if (item.videoUrl.isNullOrEmpty()) {
            item.picUrls?.let { picUrls ->
                if (picUrls.size > 0) {
                    // In this holder's setGone, true makes the view visible and false makes it
                    // GONE.
                    helper.setGone(R.id.interaction_item_banner, true)
                    //当条目含有图片时
                    var list: ArrayList<ViewItemBean> = ArrayList()
                    picUrls.forEach { url ->
                        list.add(ViewItemBean(url))
                    }
                    banner.setLoopTime(4000)//设置间隔时间
                            .setOnBannerListener(object : OnBannerListener<Any> {
                                // The tapped index is stored in item.position and the whole item
                                // is posted, so a subscriber knows which image was tapped.
                                override fun OnBannerClick(data: Any?, position: Int) {
                                    item.position = position
                                    EventBus.getDefault().post(item)
                                }
                            })
                            .removeIndicator()
                            .addOnPageChangeListener(object : com.youth.banner.listener.OnPageChangeListener {
                                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                                }

                                override fun onPageSelected(position: Int) {
                                    indicator.onPageSelected(position)
                                }

                                override fun onPageScrollStateChanged(state: Int) {
                                    indicator.onPageScrollStateChanged(state)
                                }
                            })

                    //调整banner高度动态设置大小
                    val layoutParams = banner.getLayoutParams()
                    // Height follows the cover aspect ratio, with multiplication before the
                    // integer division. Example: width 1080 and a 800x1200 cover give
                    // 1080*1200/800 = 1620, capped at 525dp (1575px at density 3). If any value is
                    // 0 the division is skipped and the banner keeps its existing height.
                    if (mPhotoWidth > 0 && item.coverHeight > 0 && item.coverWidth > 0) {
                        layoutParams.height = Math.min(mPhotoWidth * item.coverHeight / item.coverWidth, ArmsUtils.dip2px(mContext, 525f))
                        banner.layoutParams = layoutParams
                    }

                    // Auto-loop is turned off here, so the banner changes pages only when swiped.
                    banner.setAdapter(CustomBannerImageAdapter<Any>(list))//设置图片集合
                            .isAutoLoop(false)
                            .start()

                    // One dot per image; a single image makes the indicator INVISIBLE rather than
                    // GONE, so its space is kept.
                    val circleNavigator = ScaleCircleNavigator(mContext)
                    circleNavigator.setCircleCount(list.size)
                    circleNavigator.setNormalCircleColor(mContext.resources.getColor(R.color.custom_gray_bg))
                    circleNavigator.setSelectedCircleColor(mContext.resources.getColor(R.color.custom_black))
                    indicator.apply {
                        navigator = circleNavigator
                        visibility = if (list.size > 1) View.VISIBLE else View.INVISIBLE
                    }
                } else {
                    // An empty list hides both the banner and the indicator, the same as the null
                    // case below.
                    helper.setGone(R.id.interaction_item_banner, false)
                    helper.setGone(R.id.interaction_item_indicator, false)
                }
            } ?: run {
                helper.setGone(R.id.interaction_item_banner, false)
                helper.setGone(R.id.interaction_item_indicator, false)
            }
            // The picture path hides both video layouts so a recycled video row does not show
            // through.
            helper.setGone(R.id.interaction_item_video_horizontal_layout, false)
                    .setGone(R.id.interaction_item_video_vertical_layout, false)
        } else {
            // setVisible(false) leaves the indicator INVISIBLE, keeping its space, while the
            // banner is GONE.
            helper.setGone(R.id.interaction_item_banner, false)
                    .setVisible(R.id.interaction_item_indicator, false)
            // Exactly one layout shows. Height <= width, square included, uses the horizontal
            // player, e.g. 1920x1080; taller videos such as 720x1280 use the vertical one.
            helper.setGone(R.id.interaction_item_video_horizontal_layout, item.videoHeight <= item.videoWidth)
                    .setGone(R.id.interaction_item_video_vertical_layout, item.videoHeight > item.videoWidth)
            // The player view is picked with the same comparison, so it always matches the layout
            // made visible.
            val videoView = helper.getView<MyScropJzvdStd>(if (item.videoHeight <= item.videoWidth) R.id.interaction_item_videoview_horizontal else R.id.interaction_item_videoview_vertical)
            // The URL passes through the proxy cache before the player gets it; JZMediaExo is
            // given as the media engine class.
            videoView.setUp(ProxyCache.getInstance().proxy.getProxyUrl(item.videoUrl), "", 0, JZMediaExo::class.java)
            GlideArms.with(mContext).load(item.videoSnapshot).centerCrop().into(videoView.thumbImageView)
        }

        // The tag card needs both pId and pName; if either is null or empty, the whole card is
        // hidden.
        if (item.pId.isNullOrEmpty() || item.pName.isNullOrEmpty()) // 判断是否显示动态标签
            helper.setGone(R.id.interaction_item_tag_layout, false)
        else {
            helper.setGone(R.id.interaction_item_tag_layout, true)
                    .setText(R.id.interaction_item_tag_name, item.pName)
                    .setGone(R.id.interaction_item_tag_studio_name, !item.pStudioName.isNullOrEmpty())
                    .setText(R.id.interaction_item_tag_studio_name, item.pStudioName)
            // The tag cover is requested at 40dp, center-cropped, with 4dp rounded corners, and
            // has separate placeholder and error images.
            GlideArms.with(mContext)
                    .load(item.pCoverPic)
                    .placeholder(R.mipmap.img_default_square) // 占位图
                    .error(R.mipmap.img_error_square)
                    .apply(
                            RequestOptions()
                                    .centerCrop()
                                    .override(ArmsUtils.dip2px(mContext, 40f))
                                    .transform(RoundedCorners(ArmsUtils.dip2px(mContext, 4f)))
                    )
                    .into(helper.getView(R.id.interaction_item_tag_cover_iv))
        }

        // A null or empty list hides the container. Otherwise the container is cleared and one row
        // is inflated per comment, in list order.
        item.hotCommend?.run {
            if (size > 0) {
                helper.setGone(R.id.interaction_item_reply_recycler, true) // 热门评论是否显示
                val hotCommendLayout = helper.getView<LinearLayout>(R.id.interaction_item_reply_recycler) // 评论容器
                hotCommendLayout.removeAllViews()
                forEach { commend ->
                    val view = ArmsUtils.inflate(mContext, R.layout.interaction_item_hot_commend)
                    val content = view.findViewById<TextView>(R.id.interaction_hot_commend_item_text)
                    val praiseCount = view.findViewById<TextView>(R.id.interaction_hot_commend_item_praise_count)
                    // The user name is wrapped in bold colored markup before the content, and the
                    // combined string is parsed by Html.fromHtml, so markup inside the content is
                    // parsed too.
                    content.setText(Html.fromHtml("<b><font color=\"#333333\" size=\"3\">${commend.userName}：</font></b>${commend.content}"))
                    // A zero count shows blank text; the count is gray when isPraise is 0 and
                    // black otherwise.
                    praiseCount.setText(if (commend.praiseNum == 0) "" else getCount(commend.praiseNum))
                    praiseCount.setTextColor(if (commend.isPraise == 0) mContext.resources.getColor(R.color.custom_gray_light) else mContext.resources.getColor(R.color.custom_black))
                    val praiseAnimationView = view.findViewById<LottieAnimationView>(R.id.interaction_hot_commend_item_praise_animation_view).apply {
                        progress = commend.isPraise.toFloat()
                    }
                    // Each comment row gets its own listener that captures this comment and this
                    // row's views.
                    view.findViewById<View>(R.id.interaction_hot_commend_item_praise_layout).setOnClickListener {
                        // targetId is added only for a non-blank id; type is always 0.
                        val map: MutableMap<String, Any> = HashMap()
                        val id = commend.id
                        if (!id.isNullOrBlank()) {
                            map["targetId"] = id
                        }
                        map["type"] = 0
                        // The response body is discarded and mapped to true, so onNext runs once
                        // per successful call; errors are routed to errorHandler.
                        repositoryManager
                                .obtainRetrofitService(CommonService::class.java)
                                .dynamicPraise(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map { true }
                                .subscribe(
                                        object : ErrorHandleSubscriber<Boolean>(errorHandler) {
                                            override fun onNext(aBoolean: Boolean) {
                                                // The request toggles the praise, so on success the
                                                // local state flips too. Not praised becomes
                                                // praised, the count goes up and the animation is
                                                // flagged. Praised becomes unpraised, and the count
                                                // goes down but never below 0.
                                                if (commend.isPraise == 0) { // 赞
                                                    commend.isPlayAnimation = true
                                                    commend.praiseNum++
                                                } else
                                                    if (commend.praiseNum != 0) {
                                                        commend.praiseNum--
                                                    }
                                                commend.isPraise = if (commend.isPraise == 0) 1 else 0
                                                praiseCount.setText(if (commend.praiseNum == 0) "" else getCount(commend.praiseNum))
                                                praiseCount.setTextColor(if (commend.isPraise == 0) mContext.resources.getColor(R.color.custom_gray_light) else mContext.resources.getColor(R.color.custom_black))
                                                // The flag set above makes a new praise animate from
                                                // frame 0; an unpraise jumps straight to the static
                                                // frame.
                                                if (commend.isPlayAnimation) {
                                                    praiseAnimationView.progress = 0f
                                                    praiseAnimationView.playAnimation()
                                                    commend.isPlayAnimation = false
                                                } else
                                                    praiseAnimationView.progress = commend.isPraise.toFloat()
                                            }
                                        }
                                )
                    }

                    val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                    // 短评论减小下边距
                    if (content.text.length < 20) {
                        params.setMargins(0, 0, 0, -ArmsUtils.dip2px(mContext, 10f))
                    }
                    view.layoutParams = params

                    hotCommendLayout.addView(view)
                }
            } else {
                helper.setGone(R.id.interaction_item_reply_recycler, false) // 热门评论是否显示
            }
        } ?: run {
            helper.setGone(R.id.interaction_item_reply_recycler, false) // 热门评论是否显示
        }

        // These child views are routed to the adapter's child-click listener; image taps are
        // handled separately through EventBus.
        helper.addOnClickListener(
        R.id.interaction_item_user_iv, R.id.interaction_item_user_name, R.id.interaction_item_reply,
        R.id.interaction_item_praise_layout, R.id.interaction_item_tag_layout, R.id.interaction_item_header_more_iv,
        R.id.interaction_item_circle_layout
    )
    }
}
