/*
 * Shows one circle member's profile header and a paged list of that member's interactions in a
 * bottom sheet. newInstance packs the circle id, the viewer's admin level and the member into
 * arguments, and onCreate reads them back. If the circle id or the member is missing, onCreate
 * shows a toast and dismisses; otherwise onViewCreated fills the header and asks the page object
 * for the first page. Each response goes into mData, the list the adapter also holds, and the
 * adapter's load-more callback asks for the next pages. EventBus events, subscribed between
 * onCreate and onDestroy, can close the dialog, remove a deleted record or update the member's
 * admin value.
 */
package com.dralania.mokeng.module.interaction

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CircleUserInteraction
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.CirclePageEvent
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

/**
 * 圈成员交互
 */
class CircleMemberInteractionDialog : BottomSheetDialogFragment(), BaseQuickAdapter.RequestLoadMoreListener, BaseQuickAdapter.OnItemChildClickListener {

    /**
     * load receives the page number and size from Page1 and sends one request; the first-page path
     * starts from onViewCreated and the load-more path from onLoadMoreRequested.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, requestedPageSize: Int) {
                val params = hashMapOf<String, Any>(
                    Pair("pageNumber", pageNumber),
                    Pair("pageSize", requestedPageSize)
                )
                // onCreate dismisses when userInfo is null, so on the normal path targetUserId is
                // always sent.
                userInfo?.let {
                    params["targetUserId"] = it.id
                }
                // A blank or null circle id leaves targetId out of the request instead of sending
                // an empty value.
                if (!circleId.isNullOrBlank()) {
                    params["targetId"] = circleId!!
                }
                // repositoryManager is set in onCreate and cleared in onDestroy, so this line
                // depends on a load starting between those two calls.
                repositoryManager!!.obtainRetrofitService(TopicService::class.java).circleUserInteraction(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { result -> result.result }
                    .map {
                        // Copies vote-level state onto every option: a vote with isVote 1 and
                        // totalVoteNum 30 gives each option chose = true and totalVoteNum = 30.
                        // Null records are skipped.
                        it.records?.forEach { interaction ->
                            val vote = interaction.vote
                            vote?.apply {
                                optionList.forEach { option ->
                                    option.chose = isVote == 1
                                    option.totalVoteNum = totalVoteNum
                                }
                            }
                        }
                        it
                    }
                    .subscribe(object : ErrorHandleSubscriber<CircleUserInteraction>(errorHandler) {
                        // The intro TextView stands in for the whole layout, so a response that
                        // arrives after the view is destroyed is dropped.
                        override fun onNext(userInteraction: CircleUserInteraction) {
                            // The dialog's view may already be gone when the response arrives
                            if (this@CircleMemberInteractionDialog.view?.findViewById<TextView>(R.id.circle_member_intro) == null) {
                                return
                            }
                            requireView().findViewById<TextView>(R.id.circle_member_interaction_count).text = "${userInteraction.total}条"
                            // The first page replaces the list and later pages append to it, so
                            // the adapter shows one continuous list.
                            if (isFirstPage()) {
                                mData.clear()
                            }
                            mData.addAll(userInteraction.records)
                            mAdapter.notifyDataSetChanged()
                            mAdapter.loadMoreComplete()
                            // A short page ends paging: with a pageSize of 10, a response of 7
                            // records makes the adapter stop asking for more.
                            mAdapter.loadMoreEnd(userInteraction.records.size < pageSize)
                            // Page1 learns whether this page added anything; an empty page reports
                            // false.
                            page.finishLoad(userInteraction.records.size > 0)
                        }

                        // Ends the page as failed and switches the adapter footer to its retry
                        // state before the shared handler deals with the error.
                        override fun onError(t: Throwable) {
                            page.finishLoad(false)
                            mAdapter.loadMoreFail()
                            super.onError(t)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            page.finishLoad()
                            mAdapter.loadMoreComplete()
                        }
                    })
            }
        }
    }
    private var circleId: String? = null
    private var userInfo: UserExpertInfo? = null
    private var admin = 0  // 当前用户的管理权限
    /**
     * The adapter is built on this same list, so every change to mData must be followed by a
     * notify call.
     */
    private val mData: MutableList<InteractionInfo> by lazy { mutableListOf() }
    private val mAdapter: InteractionAdapter by lazy { InteractionAdapter(mData) }
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null

    /**
     * FixHeightBottomSheetDialog replaces the default bottom sheet dialog and uses the custom
     * theme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        // These keys must match the ones newInstance writes.
        circleId = arguments!!.getString("KEY_ID")
        admin = arguments!!.getInt("KEY_TYPE")
        userInfo = arguments!!.getSerializable("KEY_OBJECT") as UserExpertInfo?
        if (TextUtils.isEmpty(circleId) || userInfo == null) {
            showToast(this, R.string.params_error)
            dismiss()
            return
        }
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.widget_dialog_circle_member_interaction, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (TextUtils.isEmpty(circleId) || userInfo == null) {
            return
        }
        initView()
        page.loadPage(true)
    }

    private fun initView() {
        // Member admin 0 always shows the setting entry. Admin 1 shows it only when the viewer's
        // admin value is 2, so an admin-1 viewer looking at another admin-1 member sees nothing.
        // Any other value, including 2, hides it.
        requireView().findViewById<TextView>(R.id.circle_setting_member_setting).visibility = when (userInfo!!.admin) {
            0 -> View.VISIBLE
            1 -> {
                if (admin == 2) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            else -> View.GONE
        }
        requireView().findViewById<TextView>(R.id.circle_setting_member_title).text = userInfo!!.nickName
        requireView().findViewById<TextView>(R.id.circle_member_name).text = userInfo!!.nickName
        requireView().findViewById<TextView>(R.id.circle_member_intro).text = userInfo!!.intro
        GlideArms.with(activity!!)
            .load(userInfo!!.avatar)
            .placeholder(R.mipmap.img_default_square) //占位符
            .error(R.mipmap.img_error_square) //出错占位符
            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(dp2px(4))))
            .into(requireView().findViewById<ImageView>(R.id.circle_member_avatar))
        requireView().findViewById<RecyclerView>(R.id.circle_member_interaction_recycler).layoutManager = LinearLayoutManager(activity)
        // The adapter is bound to the RecyclerView before the load-more listener is attached to
        // that same view.
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.circle_member_interaction_recycler))
        mAdapter.onItemChildClickListener = this
        mAdapter.setOnLoadMoreListener(this, requireView().findViewById(R.id.circle_member_interaction_recycler))
        // With this call, a first page too short to fill the screen does not trigger an immediate
        // load-more request.
        mAdapter.disableLoadMoreIfNotFullPage()
        requireView().findViewById<ImageView>(R.id.circle_setting_back)
            .setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.circle_setting_member_setting).setOnClickListener {
            // This reads userInfo.admin at click time, so a value updated by stateEvent takes
            // effect here even though the visibility set above is not recomputed.
            if (userInfo!!.admin == 2) {
                showToast(this, R.string.he_is_circle_master)
                return@setOnClickListener
            }
            CircleMemberSettingDialog.newInstance(circleId, admin, userInfo)
                .show(childFragmentManager, "Dialog_Circle_Member_Setting")
        }
    }

    override fun onLoadMoreRequested() {
        page.loadPage(false)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Only the tool button on InteractionInfo items reacts; it opens the tool dialog for that
        // item as a child fragment.
        when (val item = adapter.getItem(position)) {
            is InteractionInfo -> when (view.id) {
                R.id.interaction_tool -> {  // 工具
                    InteractionToolDialog.newInstance(item, true)
                        .show(childFragmentManager, "Dialog_Interaction_Tool")
                }
            }
        }
    }

    /**
     * 圈基本功能更新
     */
    @Subscriber(tag = "TAG_Circle_Page")
    fun circlePageEvent(event: CirclePageEvent) {
        // Either flag closes this sheet; other page events are ignored.
        if (event.isDismissAll || event.isBack2MemberList) {
            dismiss()
        }
    }

    /**
     * 圈状态更新
     */
    @Subscriber(tag = "TAG_Circle_State")
    fun stateEvent(event: CircleStateEvent) {
        // Removes at most the first record whose id matches deleteId. The break is needed because
        // the next loop step after remove would throw ConcurrentModificationException.
        if (!TextUtils.isEmpty(event.deleteId)) {
            for (interaction in mData) {
                if (interaction.id == event.deleteId) {
                    mData.remove(interaction)
                    mAdapter.notifyDataSetChanged()
                    break
                }
            }
        } else {
            // A state event without deleteId only updates the admin value, and only when it
            // targets the member shown here.
            if (userInfo != null && userInfo!!.id == event.id) {
                userInfo!!.admin = event.state
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering here matches the register call in onCreate, so the bus stops delivering
        // events once the fragment is destroyed.
        EventBus.getDefault().unregister(this)
        repositoryManager = null
        errorHandler = null
    }

    companion object {

        /**
         * A null circleId or info is accepted here but makes onCreate show a toast and dismiss.
         */
        fun newInstance(circleId: String?, admin: Int, info: UserExpertInfo?): CircleMemberInteractionDialog {
            val dialog = CircleMemberInteractionDialog()
            dialog.arguments = bundleOf(Pair("KEY_ID", circleId), Pair("KEY_TYPE", admin), Pair("KEY_OBJECT", info))
            return dialog
        }
    }
}
