/*
 * Shows a full-screen dialog where the user picks figures to send to a board plot, then submits
 * the picks as a merge request. The creator passes a plot id and a BoardDetail; the field l of
 * that detail sets the required count, which is l + 1. Rows are loaded one page at a time into
 * mList, and mSelectedList holds the chosen orderIds. The first page pre-selects figures that are
 * not yet dispatched. Item clicks add or remove picks within the limit. The bottom button joins
 * the ids and posts close and refresh events once the merge succeeds.
 */
package com.dralania.mokeng.module.game

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.BoardDetail
import com.dralania.mokeng.app.data.entity.newversion.DispatchInfo
import com.dralania.mokeng.app.event.GameEventCloseAll
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.game.adapter.GameBoardPickAdapter
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

class GameBoardPick1Dialog : DialogFragment(), BaseQuickAdapter.OnItemClickListener {

    companion object {

        @JvmStatic
        fun newInstance(pitId1: String, detail: BoardDetail): GameBoardPick1Dialog {
            return GameBoardPick1Dialog().apply {
                arguments = bundleOf("KEY_ID" to pitId1, "KEY_ATTACH" to detail)
            }
        }

    }

    /**
     * Set from the arguments in onCreate before any view or network code reads it.
     */
    lateinit var pitId1: String
    lateinit var mDetail: BoardDetail

    /**
     * Holds orderIds, not positions, so picks stay valid when later pages are appended to mList.
     * Its size is checked against mDetail.l + 1.
     */
    val mSelectedList by lazy { mutableListOf<String>() } // 选中的列表
    /**
     * Backing rows for mAdapter; every change to it is followed by notifyDataSetChanged.
     */
    private val mList by lazy { mutableListOf<DispatchInfo>() }
    private val mAdapter by lazy { GameBoardPickAdapter(mList) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // A missing id becomes an empty string, which the check below treats as invalid.
        pitId1 = arguments?.getString("KEY_ID") ?: ""
        arguments?.getSerializable("KEY_ATTACH")?.let {
            // The cast throws if the stored value is not a BoardDetail.
            it as BoardDetail
            mDetail = it
        }
        // Without both values neither the load request nor the merge request can be built, so the
        // dialog closes at once.
        if (pitId1.isEmpty() || !::mDetail.isInitialized) {
            dismiss();return
        }
        // Both services must be set before page.loadPage or merge run, because those calls use
        // non-null assertions.
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_board_pick1, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.game_board_close).setOnClickListener { dismiss() }
        // 初始化列表
        requireView().findViewById<TextView>(R.id.game_board_top_tips).text = Html.fromHtml(getBoardColorText())
        // Three-column grid; the empty view below appears when mList holds no rows.
        requireView().findViewById<RecyclerView>(R.id.game_board_pick_recycler).layoutManager = GridLayoutManager(context, 3)
        mAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.game_board_pick_recycler))
        mAdapter.emptyView = EmptyView(requireActivity()).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg(getString(R.string.no_figures_can_be_dispatched))
        }
        mAdapter.onItemClickListener = this
        // 初始化加载
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableRefresh(false)
        // Pull-to-refresh is off, so only the first load resets the list and later loads append
        // pages.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setOnLoadMoreListener { page.loadPage(false) }
        page.loadPage(true)

        AnimUtils.zoom(requireView().findViewById<LinearLayout>(R.id.game_board_bottom_btn))
        requireView().findViewById<LinearLayout>(R.id.game_board_bottom_btn).setOnClickListener {
            // The full count is required, for example three picks when l is 2.
            if (mSelectedList.size < mDetail.l + 1) {
                showToast(this, R.string.put_in_designated_figures);return@setOnClickListener
            }

            // Sends the two plot ids and the joined orderIds; on success it maps the response to
            // its result string.
            fun merge(orderIds: String) {
                repositoryManager!!.obtainRetrofitService(GameService::class.java)
                        .gameMerge(this.pitId1, this.mDetail.userPitId, orderIds)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { t -> t.result }
                        .subscribe(object : ProgressSubscriber<String>(activity, errorHandler) {
                            override fun onNext(dispatchTotal: String) {
                                super.onNext(dispatchTotal)
                                // Posts both events so that open dialogs close and listeners
                                // refresh with the returned total.
                                EventBus.getDefault().post(GameEventCloseAll())
                                EventBus.getDefault().post(GameEventCloseAllAndRefresh(dispatchTotal, 2))
                            }
                        })
            }

            // Joins the ids with a trailing comma and then drops the last comma, for example a and
            // b give "a,b," and then "a,b".
            StringBuilder().apply {
                mSelectedList.forEach {
                    append(it)
                    append(",")
                }
            }.toString().substringBeforeLast(",").run { merge(this) }
        }
    }

    /**
     * Builds an HTML tip whose figure count is always l + 1, for example 2 when l is 1 and 6 when
     * l is 5; any other l gives an empty tip.
     */
    private fun getBoardColorText(): String {
        return when (mDetail.l) {
            1 -> "<font color=\"#9ADC83\">绿色</font>地块需派遣2个驻场手办"
            2 -> "<font color=\"#FF9F9F\">红色</font>地块需派遣3个驻场手办"
            3 -> "<font color=\"#E79CE9\">紫色</font>地块需派遣4个驻场手办"
            4 -> "<font color=\"#FFA358\">橙色</font>地块需派遣5个驻场手办"
            5 -> "<font color=\"#FFB700\">黄色</font>地块需派遣6个驻场手办"
            else -> ""
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so the dialog window fills the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    /**
     * Toggles one row. Removing a pick is always allowed; adding one is refused once the limit is
     * reached.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {

        // Rows with isDispatch == 1 can be neither selected nor unselected.
        if (mList[position].isDispatch == 1) { // 是否已经派遣 1已经派遣
            return
        }

        // Checks whether the tapped row is already picked.
        mSelectedList.forEach {
            if (it == mList[position].orderId) {
                // The method returns right after this removal, so the loop never continues over
                // the list it just changed.
                mSelectedList.remove(it)
                // Rebuilds each row's selected flag from mSelectedList, so the flags always match
                // the kept ids.
                mList.forEach { row ->
                    row.setSelected(false)
                    mSelectedList.forEach { orderId ->
                        if (orderId == row.orderId) {
                            // The label targets the inner forEach, so this skips to the next id
                            // rather than leaving the row loop.
                            row.setSelected(true);return@forEach
                        }
                    }
                }
                mAdapter.notifyDataSetChanged()
                return
            }
        }

        //此处要考虑最大数量
        if (mSelectedList.size >= mDetail.l + 1) {
            showToast(this, R.string.quantity_exceeds_limit);return
        }

        mSelectedList.add(mList[position].orderId)
        mList.forEach { row ->
            row.setSelected(false)
            mSelectedList.forEach { orderId ->
                if (orderId == row.orderId) {
                    row.setSelected(true);return@forEach
                }
            }
        }

        mAdapter.notifyDataSetChanged()

    }


    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null

    /**
     * Pager with 20 rows per page; load runs for each page request from the first load or from
     * load-more.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                // The query carries the paging values plus both plot ids.
                repositoryManager!!.obtainRetrofitService(GameService::class.java)
                        .gameDispatchMergeList(hashMapOf<String, Any>().apply {
                            this["pageNumber"] = pageNumber
                            this["pageSize"] = size
                            this["userPitId1"] = pitId1
                            this["userPitId2"] = mDetail.userPitId
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { t -> t.result }
                        .map {
                            // 首页自动选中前 l + 1 个未派遣的手办
                            if (pageNumber == Page1.FIRST_PAGE) {
                                // Checks indices 0 through l, so it looks at l + 1 rows at most.
                                // Rows with isDispatch other than 0 are skipped, and a short page
                                // is guarded by the size check.
                                for (i in 0..mDetail.l) {
                                    if (it.size > i) {
                                        if (it[i].isDispatch == 0) {
                                            it[i].setSelected(true)
                                            mSelectedList.add(it[i].orderId)
                                        }
                                    }
                                }
                            }

                            it
                        }
                        .subscribe(object : ErrorHandleSubscriber<List<DispatchInfo>>(errorHandler) {
                            override fun onNext(list: List<DispatchInfo>) {
                                // The first page replaces the old rows; later pages are appended.
                                if (isFirstPage()) {
                                    this@GameBoardPick1Dialog.mList.clear()
                                }
                                this@GameBoardPick1Dialog.mList.addAll(list)
                                this@GameBoardPick1Dialog.mAdapter.notifyDataSetChanged()
                                this@GameBoardPick1Dialog.view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.let { layout ->
                                    layout.hideLoading(list.size < pageSize)
                                }

                                // An empty page reports a failed load to the pager.
                                this@GameBoardPick1Dialog.page.finishLoad(list.isNotEmpty())
                            }

                            override fun onError(t: Throwable) {
                                // Ends the load as failed before the error handler runs in
                                // super.onError.
                                this@GameBoardPick1Dialog.page.finishLoad(false)
                                this@GameBoardPick1Dialog.view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.let {
                                    it.hideLoading(false)
                                }

                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                // Runs after onNext; it ends the load with no success flag.
                                this@GameBoardPick1Dialog.page.finishLoad()
                                this@GameBoardPick1Dialog.view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.let {
                                    it.hideLoading(false)
                                }
                            }
                        })
            }
        }.apply { this@apply.setPageSize(20) }
    }

}
