/*
 * Shows a scrolling list of InteractionInfo items for the target id passed in the arguments, and
 * routes taps on the rows and their child views. initData reads the id and wires the RecyclerView,
 * the empty view and the refresh listeners. onResume, pull-to-refresh and load-more all delegate
 * loading to page, which is built from this fragment. Row taps open a detail or video screen.
 * Child taps open the author's page, the tool dialog, the detail screen, a praise request or the
 * share dialog. Praise results change the tapped item in place and then redraw the adapter.
 */
package com.dralania.mokeng.module.agent.fragment

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.InteractionUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.module.home.ShareDialog
import com.dralania.mokeng.module.interaction.InteractionToolDialog
import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

class AgentDynamicFragment : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener,
    BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Backing list that mAdapter is constructed with.
     */
    val mData: MutableList<InteractionInfo> by lazy {
        ArrayList<InteractionInfo>()
    }
    val mAdapter: InteractionAdapter by lazy {
        InteractionAdapter(this.mData)
    }
    var targetId: String? = null

    /**
     * Built lazily from this fragment, so nothing is created until onResume first calls loadPage.
     */
    val page: IPage by lazy {
        AgentDynamicPage(
            this
        )
    }


    override fun initData(savedInstanceState: Bundle?) {
        (arguments)!!.run {
            // KEY_ID is the key newInstance writes.
            targetId = getString("KEY_ID")
            // run is inline, so this return exits initData itself. With a missing or empty id, the
            // list gets no layout manager, adapter binding, empty view or listeners.
            if (TextUtils.isEmpty(targetId))
                return
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView).let { recyclerView ->
            recyclerView.layoutManager = LinearLayoutManager(activity)
            mAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.recyclerView))
            // Shown by the adapter whenever the list has no rows.
            mAdapter.emptyView = EmptyView(mContext).apply {
                this.setImage(R.mipmap.ic_default_development)
                this.setMsg(getString(R.string.no_dynamic_publish_yet))
            }
        }

        mAdapter.setOnItemChildClickListener(this)
        mAdapter.setOnItemClickListener(this)
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnRefreshLoadMoreListener(this)
    }

    override fun initView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.common_layout_recycler, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Once rows are loaded, pageSize is set to their count before reloading. For example, 25
        // loaded rows set pageSize to 25 before loadPage(true). With no rows, page keeps its own
        // pageSize.
        if (mData.size > 0) page.pageSize = mData.size
        page.loadPage(true)
    }

    /**
     * Items without a videoUrl open the detail route. Items with a video open the tiktok route
     * with KEY_TYPE 1 and the author's userId in KEY_OTHER. Anything that is not an
     * InteractionInfo only shows the date_error toast.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = (adapter.getItem(position))
        if (item is InteractionInfo) {
            if (TextUtils.isEmpty(item.videoUrl)) {
                ARouter.getInstance()
                    .build("/PAGE/interaction/detail")
                    .withString("KEY_ID", item.id)
                    .navigation()
            } else {
                ARouter.getInstance()
                    .build("/PAGE/interaction/tiktok")
                    .withString("KEY_ID", item.id)
                    .withInt("KEY_TYPE", 1)
                    .withString("KEY_OTHER", item.userId)
                    .navigation()
            }
        } else {

            showToast(R.string.date_error)
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val item = (adapter.getItem(position))
        if (item is InteractionInfo) {
            // Null when no UserInfo is kept in the cache. The tool-dialog permissions and the
            // praise branch both depend on it.
            val user = cache[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo?
            when (view.id) {
                R.id.interaction_item_name,
                R.id.interaction_item_head -> {
                    PageUtils.roleJumpRouter(activity as Activity, item.userRole, item.userId, item.publishTargetId)
                }
                R.id.interaction_tool -> {
                    // && binds tighter than ||, so this is true for the item's own author or for
                    // any user with a non-empty id and admin > 0. For example, an admin with admin
                    // = 1 viewing someone else's post gets true.
                    val isAuthor = user != null && !TextUtils.isEmpty(user.id) && user.id == item.userId || (user != null && !TextUtils.isEmpty(user.id) && user.admin > 0)
                    // Only the author qualifies, and only when type is not 1, editState is 0 and
                    // there is no videoUrl. For example, the author's own video post gives false.
                    val isModify = user != null && !TextUtils.isEmpty(user.id) && user.id == item.userId && item.type!=1 && item.editState==0 && TextUtils.isEmpty(item.videoUrl)

                    InteractionToolDialog.newInstance(item,isAuthor, isModify).show(childFragmentManager, "Dialog_Interaction_Tool")
                }
                R.id.interaction_item_content_label -> {
                    ARouter.getInstance()
                        .build("/PAGE/interaction/detail")
                        .withString("KEY_ID", item.id)
                        .navigation()
                }
                R.id.interaction_item_reply_layout -> {
                    ARouter.getInstance()
                        .build("/PAGE/interaction/detail")
                        .withString("KEY_ID", item.id)
                        .withBoolean("KEY_ATTACH", true)
                        .navigation()
                }
                R.id.interaction_item_praise_layout -> {
                    // Without a cached user, the login flow starts and no request is sent.
                    if (user == null) {
                        LoginNavigationCallbackImpl.login()
                        return
                    }

                    // A null or blank id skips the request without any message.
                    item.id?.let {
                        if (!it.isBlank()) {
                            val map = mutableMapOf<String, Any>()
                            map["targetId"] = it
                            map["type"] = 1

                            repositoryManager.obtainRetrofitService(TopicService::class.java)
                                .dynamicPraise(map)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .map { true }
                                .compose(RxLifecycleUtils.bindToLifecycle<Boolean>(this))
                                .subscribe(object : ErrorHandleSubscriber<Boolean>(errorHandler) {
                                    // The local state flips only after the server call succeeds.
                                    // item is the one captured at click time.
                                    override fun onNext(boolean: Boolean) {
                                        if (item.isPraise == 0) {
                                            item.playAnimation = true
                                            item.praiseNum += 1
                                        } else {
                                            if (item.praiseNum != 0) item.praiseNum -= 1
                                        }

                                        // Reads isPraise before flipping it, so this must stay
                                        // after the count update above, which depends on the old
                                        // value.
                                        item.isPraise = if (item.isPraise == 0) 1 else 0

                                        // Redraws the whole list, because the clicked position is
                                        // not kept inside this callback.
                                        mAdapter.notifyDataSetChanged()
                                    }
                                })
                        }
                    }
                }
                R.id.interaction_item_share_layout -> {
                    // Without a video, the thumbnail is the first picture URL, an empty string
                    // when picUrls is empty, or null when picUrls is null. With a video, it is
                    // videoSnapshot. A null thumb leaves the image list empty.
                    val thumb = if (item.videoUrl.isNullOrBlank())
                        item.picUrls?.run {
                            if (this.isNotEmpty())
                                this[0]
                            else
                                ""
                        } else
                        item.videoSnapshot

                    val shareInfo = ShareInfo(
                        item.id!!,
                        "https://www.shop.example/h5/dynamic/?targetId=${item.id}",
                        if (!TextUtils.isEmpty(item.title)) {
                            item.title ?: ""
                        } else {
                            InteractionUtils.contentStr(item.content ?: "", item.topicId, item.topicList)
                        },
                        "Dynamic",
                        getString(R.string.dynamic_hot_on_moc),
                        mutableListOf<String>().apply {
                            thumb?.let { this.add(it) }
                        },
                        "pages/discover/recommendDetail?targetId=${item.id}&incode=${user?.inviteCode
                            ?: ""}",
                        null,
                        null,
                        null,
                        false,
                        false,
                        false,
                        false,
                        1,
                        videoUrl = if (item.videoUrl.isNullOrBlank()) null else item.videoUrl
                    )
                    ShareDialog.newInstance(shareInfo).show(childFragmentManager, "Share")
                }
            }

        } else {

            showToast(R.string.date_error)
        }
    }

    /**
     * Load-more calls loadPage(false). Pull-to-refresh and onResume call loadPage(true).
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }

    companion object {

        /**
         * Stores targetId under KEY_ID, the key initData reads.
         */
        fun newInstance(targetId: String)
                : AgentDynamicFragment {
            return AgentDynamicFragment().apply {
                arguments = bundleOf("KEY_ID" to targetId)
            }
        }
    }
}
