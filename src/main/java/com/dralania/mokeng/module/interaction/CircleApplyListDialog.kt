/*
 * Shows a bottom sheet listing the users who applied to join a circle, loaded page by page from
 * TopicService.circleApplyList, and lets the viewer accept an application or open a detail dialog
 * for a pending one. onCreate reads the arguments set by newInstance and, when the id is empty,
 * dismisses before the repository manager is obtained, so onViewCreated skips setup and loading. A
 * Page1 object drives paging: onViewCreated asks for the first page and the adapter's load-more
 * callback asks for the next. Accepting here and CircleStateEvent posts both change the state of
 * the matching entry in mData, which the adapter shares. Every request is added to one
 * CompositeDisposable that onDestroy clears.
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
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CircleApplyUser
import com.dralania.mokeng.app.event.CirclePageEvent
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.ApplyUserAdapter
import com.dralania.mokeng.widget.EmptyView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class CircleApplyListDialog: BottomSheetDialogFragment(), BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private var circleId: String? = null
    private var circleName: String? = null
    /**
     * The adapter is built over this same list, so changing it and calling notifyDataSetChanged is
     * how rows get updated.
     */
    private val mData by lazy {
        mutableListOf<CircleApplyUser>()
    }
    private val mAdapter by lazy {
        ApplyUserAdapter(mData)
    }
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null
    private val disposables = CompositeDisposable()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before the id check, so a sheet that dismisses right away is still registered;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this)
        circleId = arguments!!.getString("KEY_ID")
        circleName = arguments!!.getString("KEY_NAME")
        // The early return leaves errorHandler and repositoryManager null. The null check in
        // onViewCreated relies on that.
        if (TextUtils.isEmpty(circleId)) {
            showToast(R.string.params_error)
            dismiss()
            return
        }
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.widget_dialog_circle_apply_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A null repositoryManager means onCreate rejected the arguments, so no views are wired
        // and no page is requested.
        if (repositoryManager == null) return
        initView()
        page.loadPage(true)
    }

    private fun initView() {
        view!!.findViewById<RecyclerView>(R.id.circle_apply_recycler).layoutManager = LinearLayoutManager(activity)
        mAdapter.circleName = circleName
        mAdapter.bindToRecyclerView(view!!.findViewById(R.id.circle_apply_recycler))
        // The empty view shows the no-applications message whenever mData holds no items.
        mAdapter.emptyView = EmptyView(activity!!).apply { setMsg(getString(R.string.no_apply)) }
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = this
        mAdapter.setOnLoadMoreListener(this, view!!.findViewById<RecyclerView>(R.id.circle_apply_recycler))
        mAdapter.disableLoadMoreIfNotFullPage()

        view!!.findViewById<ImageView>(R.id.circle_setting_back).setOnClickListener { dismiss() }
        // Posting CirclePageEvent with dismissAll on the "TAG_Circle_Page" tag lets the
        // subscribers of that tag close as well, then this sheet dismisses itself.
        view!!.findViewById<TextView>(R.id.circle_setting_finish).setOnClickListener {
                    EventBus.getDefault().post(CirclePageEvent().apply {
                        dismissAll = true
                    }, "TAG_Circle_Page")
                    dismiss()
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Guards against a position with no item or an item of another type before the cast below.
        if (adapter.getItem(position) == null || !(adapter.getItem(position) is CircleApplyUser)) {
            showToast(R.string.date_error)
            return
        }
        // Any child click accepts the application
        (adapter.getItem(position) as CircleApplyUser).let { apply ->
            repositoryManager!!.obtainRetrofitService(TopicService::class.java)
                .circleApplyManage(apply.id!!, 1L)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ErrorHandleSubscriber<Boolean>(errorHandler) {
                    // The response body is dropped by the map to true, so success alone counts.
                    // The first entry whose id matches the accepted one is set to state 1 and the
                    // list is redrawn.
                    override fun onNext(bool: Boolean) {
                        showToast(R.string.setting_success)
                        for (user in mData) {
                            if (user.id == apply.id) {
                                user.state = 1
                                mAdapter.notifyDataSetChanged()
                                break
                            }
                        }
                    }
                })
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null || !(adapter.getItem(position) is CircleApplyUser)) {
            showToast(R.string.date_error)
            return
        }
        // Only entries in state 0 open the detail dialog; a click on any other state does nothing.
        // The dialog is shown as a child of this fragment.
        if ((adapter.getItem(position) as CircleApplyUser).state == 0) {
            CircleApplyDetailDialog.newInstance(circleId, circleName, (adapter.getItem(position) as CircleApplyUser))
                .show(childFragmentManager, "Dialog_Circle_Apply_Detail")
        }
    }

    /**
     * Receives state changes posted under this tag and copies the new state onto the first entry
     * with the same id. If no entry matches, nothing changes.
     */
    @Subscriber(tag = "TAG_Circle_State")
    fun stateEvent(event: CircleStateEvent) {
        for (apply in mData) {
            if (apply.id == event.id) {
                apply.state = event.state
                mAdapter.notifyDataSetChanged()
                break
            }
        }
    }

    /**
     * Created lazily on first use, after the id check has passed. load gets the page number and
     * size from Page1.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = HashMap<String, Any>()
                map["pageNumber"] = pageNumber
                map["pageSize"] = size
                val id = circleId
                // targetId is sent only when the id is not blank, so a blank id asks for the list
                // without a circle filter.
                if (!id.isNullOrBlank()) {
                    map["targetId"] = id
                }
                repositoryManager!!.obtainRetrofitService(TopicService::class.java)
                    .circleApplyList(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .doOnSubscribe { disposables.add(it) }
                    .subscribe(object : ErrorHandleSubscriber<List<CircleApplyUser>>(errorHandler) {
                        override fun onNext(userInteraction: List<CircleApplyUser>) {
                            // The first page replaces the list and later pages append to it.
                            if (isFirstPage()) {
                                mData.clear()
                            }
                            mData.addAll(userInteraction)
                            mAdapter.notifyDataSetChanged()
                            mAdapter.loadMoreComplete()
                            // A short page ends load-more. For example, with a pageSize of 20, a
                            // result of 7 users marks the end and a full 20 keeps it open.
                            mAdapter.loadMoreEnd(userInteraction.size < pageSize)
                            // Page1 is told whether this page returned any users.
                            page.finishLoad(userInteraction.isNotEmpty())
                        }

                        // Marks the load as failed both in Page1 and in the adapter's footer, then
                        // lets the error handler report it.
                        override fun onError(t: Throwable) {
                            page.finishLoad(false)
                            mAdapter.loadMoreFail()
                            super.onError(t)
                        }

                        // On completion, the paging state is closed again with the no-argument
                        // finishLoad and the load-more footer is reset.
                        override fun onComplete() {
                            super.onComplete()
                            page.finishLoad()
                            mAdapter.loadMoreComplete()
                        }
                    })
            }
        }
    }

    /**
     * The adapter calls this when the list scrolls to its footer, so the next page is appended.
     */
    override fun onLoadMoreRequested() {
        page.loadPage(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clearing disposes requests still in flight, so their callbacks do not run against the
        // destroyed fragment.
        disposables.clear()
        repositoryManager = null
        errorHandler = null
    }

    companion object {
        /**
         * Stores both values under the keys that onCreate reads. A null or empty circleId makes
         * the sheet dismiss as soon as it is created.
         */
        fun newInstance(circleId: String?, circleName: String?): CircleApplyListDialog {
            val fragment = CircleApplyListDialog()
            val bundle = bundleOf("KEY_ID" to circleId, "KEY_NAME" to circleName)
            fragment.arguments = bundle
            return fragment
        }
    }
}
