/*
 * Shows the members of one circle in a bottom sheet, paged from TopicService.circleMemberList,
 * with a search box that filters the list by keyword. The circle id and admin value come from the
 * fragment arguments; onCreate registers on the default EventBus and dismisses at once when the id
 * is empty. One lazily built Page1 sends every request, and its subscriber replaces or extends
 * mData and drives the adapter's load-more state. Typing, load-more, two bus events and the first
 * view creation all go through that page object, and tapping a row opens
 * CircleMemberInteractionDialog as a child dialog.
 */
package com.dralania.mokeng.module.interaction

import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.event.CirclePageEvent
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.InputMethodUtils
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.interaction.adapter.CircleExpertAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.widget_dialog_circle_member.*
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class CircleMemberDialog : BottomSheetDialogFragment(), BaseQuickAdapter.RequestLoadMoreListener,
    BaseQuickAdapter.OnItemClickListener, TextView.OnEditorActionListener,
    TextWatcher {

    companion object {
        /**
         * The bundle keys here must match the ones read in onCreate; admin is passed through
         * unchanged to the interaction dialog.
         */
        fun newInstance(circleId: String?, admin: Int): CircleMemberDialog {
            val fragment = CircleMemberDialog()
            fragment.arguments = bundleOf("KEY_ID" to circleId, "KEY_TYPE" to admin)
            return fragment
        }
    }

    private var circleId: String? = null
    private var admin = 0

    private var repositoryManager: IRepositoryManager? = null
    private var errorHandler: RxErrorHandler? = null
    private var mKeyWord: String? = null

    private val mData by lazy { ArrayList<UserExpertInfo>() }
    private val mAdapter by lazy { CircleExpertAdapter(mData) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before the id check, so the unregister in onDestroy covers both the
        // normal path and the early dismiss.
        EventBus.getDefault().register(this)
        circleId = arguments!!.getString("KEY_ID")
        admin = arguments!!.getInt("KEY_TYPE")
        if (TextUtils.isEmpty(circleId)) {
            showToast(R.string.params_error)
            dismiss()
            return
        }
        errorHandler =
            ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager =
            ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.widget_dialog_circle_member, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Repeats the onCreate check: with an empty id, repositoryManager was never set, so
        // loading a page would fail on its non-null assertion.
        if (TextUtils.isEmpty(circleId)) {
            return
        }
        initView();
        page.loadPage(true)
    }

    private fun initView() {
        circle_setting_member_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(circle_setting_member_recycler)
        mAdapter.onItemClickListener = this
        mAdapter.setOnLoadMoreListener(this, circle_setting_member_recycler)
        // Turns off load-more while the first batch does not fill the screen.
        mAdapter.disableLoadMoreIfNotFullPage()
        circle_setting_member_search.addTextChangedListener(this)
        circle_setting_member_search.setOnEditorActionListener(this)
        circle_setting_back.setOnClickListener {
            dismiss()
        }
    }

    /**
     * Page1 supplies the page number and size to load; targetId and keyword are added only when
     * non-blank, so a search of only spaces sends no keyword and lists all members.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val params = HashMap<String, Any>()
                params["pageNumber"] = pageNumber
                params["pageSize"] = size
                if (!circleId.isNullOrBlank()) {
                    params["targetId"] = circleId!!
                }
                if (!mKeyWord.isNullOrBlank()) {
                    params["keyword"] = mKeyWord!!
                }

                repositoryManager!!.obtainRetrofitService(TopicService::class.java)
                    .circleMemberList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { t -> t.result }
                    .subscribe(object :
                        ErrorHandleSubscriber<List<UserExpertInfo>>(errorHandler) {
                        override fun onNext(t: List<UserExpertInfo>) {
                            // The synthetic view property is null once the view is gone, so a
                            // result that arrives after the dialog closed is dropped.
                            if (circle_setting_member_recycler == null) {
                                return
                            }
                            // A first-page load replaces the list; later pages are appended.
                            if (isFirstPage) {
                                mData.clear()
                            }
                            mData.addAll(t)
                            mAdapter.notifyDataSetChanged()
                            mAdapter.loadMoreComplete()
                            // A batch shorter than pageSize marks the end of the list, e.g. 13
                            // items for a size of 20 stops further load-more requests.
                            mAdapter.loadMoreEnd(t.size < pageSize)
                            page.finishLoad(t.isNotEmpty())
                        }

                        // Marks the page load as failed and shows the adapter's retry state before
                        // the error reaches RxErrorHandler.
                        override fun onError(t: Throwable) {
                            page.finishLoad(false)
                            mAdapter.loadMoreFail()
                            super.onError(t)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            // Called after onNext has already reported the result, so it runs
                            // twice on success.
                            page.finishLoad()
                            mAdapter.loadMoreComplete()
                        }
                    })
            }
        }
    }

    override fun onLoadMoreRequested() {
        page.loadPage(false)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.getItem(position) == null || adapter.getItem(position) !is UserExpertInfo) {
            showToast(R.string.date_error)
            return
        }
        CircleMemberInteractionDialog.newInstance(
            circleId,
            admin,
            adapter.getItem(position) as UserExpertInfo
        )
            .show(childFragmentManager, "Dialog_Circle_Member_Interaction")
    }

    @Subscriber(tag = "TAG_Circle_State")
    fun stateEvent(event: CircleStateEvent?) {
        // Reloads every row already shown in one request by setting the page size to the current
        // count, e.g. 45 loaded rows become one request of 45; nothing happens while the list is
        // empty.
        if (mData.size > 0) {
            page.setPageSize(mData.size)
            page.loadPage(true)
        }
    }

    @Subscriber(tag = "TAG_Circle_Page")
    fun circlePageEvent(event: CirclePageEvent) {
        // A dismiss-all event closes this sheet; returning to the member list reloads from the
        // first page so changes made in the interaction dialog show up.
        if (event.isDismissAll()) dismiss()
        else if (event.isBack2MemberList()) {
            page.loadPage(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Each edit stores the new keyword and restarts at the first page, so every keystroke sends a
     * request.
     */
    override fun afterTextChanged(s: Editable) {
        mKeyWord = s.toString()
        page.loadPage(true)
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
    }

    /**
     * Pressing the search key only toggles the keyboard and consumes the action, because the text
     * watcher has already started the search.
     */
    override fun onEditorAction(textView: TextView, actionId: Int, keyEvent: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            InputMethodUtils.showOrHide(activity, circle_setting_member_search)
            return true
        }
        return false
    }
}
