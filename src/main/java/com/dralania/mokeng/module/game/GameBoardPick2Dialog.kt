/*
 * Shows a full-screen dialog with a paged three-column grid of DispatchInfo items for one pit,
 * lets the user pick some of them, and submits their orderIds through gameFight. onCreate reads
 * the BoardDetail and people count from the arguments and gets the error handler and repository
 * manager; onViewCreated then starts the first page load, which needs both. mSelectedList holds
 * the chosen orderIds, and after each change every item's isSelected flag is rebuilt from it. A
 * successful submit posts a GameEventCloseAllAndRefresh carrying the result and closes the dialog.
 */
package com.dralania.mokeng.module.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.dralania.mokeng.app.data.entity.newversion.GameDispatchResult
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

class GameBoardPick2Dialog : DialogFragment(), BaseQuickAdapter.OnItemClickListener {

    private var errorHandler: RxErrorHandler? = null

    private var repositoryManager: IRepositoryManager? = null

    /**
     * Set only from the "KEY_OBJECT" argument; without it the dialog dismisses itself in onCreate.
     */
    lateinit var boardDetail: BoardDetail

    /**
     * Passed unchanged to gameFight as its second argument.
     */
    private var people = 0

    /**
     * orderIds of the picked items, in pick order; this list is what gets submitted.
     */
    private val mSelectedList by lazy { mutableListOf<String>() }
    private val mList by lazy { mutableListOf<DispatchInfo>() }
    private val mAdapter by lazy { GameBoardPickAdapter(mList) }
    /**
     * Lazily built pager; its loads rely on boardDetail and repositoryManager being set in
     * onCreate.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                hashMapOf("pageNumber" to pageNumber, "pageSize" to size, "pitId" to boardDetail.pitId).also {
                    repositoryManager!!.obtainRetrofitService(GameService::class.java).gameDispatchList(it)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { t -> t.result }
                        .map {
                            // 首页默认选中前几个未派遣的手办
                            if (pageNumber == Page1.FIRST_PAGE) {
                                // Example: with boardDetail.l = 3 and a first page whose
                                // isDispatch values are 0, 1, 0, items 0 and 2 are preselected, so
                                // only two ids are added.
                                for (i in 0 until boardDetail.l) {
                                    if (it.size > i) {
                                        if (it[i].isDispatch == 0) {
                                            it[i].isSelected = true
                                            mSelectedList.add(it[i].orderId)
                                        }
                                    }
                                }
                            }
                            it
                        }
                        .subscribe(object : ErrorHandleSubscriber<List<DispatchInfo>>(errorHandler) {
                            override fun onNext(t: List<DispatchInfo>) {
                                // A first-page result replaces the list, while later pages append.
                                if (isFirstPage)
                                    mList.clear()
                                mList.addAll(t)
                                mAdapter.notifyDataSetChanged()
                                // Passes true when the page came back shorter than pageSize (20).
                                view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(t.size < pageSize)
                                // An empty page reports false to the pager.
                                page.finishLoad(t.isNotEmpty())
                            }

                            override fun onError(t: Throwable) {
                                // Reports the load as failed before the default error handling
                                // runs.
                                page.finishLoad(false)
                                view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                page.finishLoad()
                                view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                            }
                        })
                }
            }
        }.apply {
            // Page size sent as "pageSize" and used in the short-page check in onNext.
            pageSize = 20
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置我们的自定义样式
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // Falls back to 0 when no arguments are set.
        people = arguments?.getInt("KEY_ATTACH") ?: 0
        arguments?.getSerializable("KEY_OBJECT")?.let { boardDetail = it as BoardDetail }
        // Without a BoardDetail it dismisses and returns before the error handler and repository
        // manager are obtained.
        if (!this::boardDetail.isInitialized) {
            dismiss()
            return
        }
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_board_pick, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.game_board_close).setOnClickListener { dismiss() }

        requireView().findViewById<RecyclerView>(R.id.game_board_pick_recycler).run {
            // Three columns; the adapter is bound before the empty view is set.
            layoutManager = GridLayoutManager(this@GameBoardPick2Dialog.context, 3)
            mAdapter.bindToRecyclerView(this)
        }
        // activity!! requires the fragment to be attached at this point.
        mAdapter.emptyView = EmptyView(activity!!).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg(getString(R.string.no_figures_can_be_dispatched))
        }
        mAdapter.onItemClickListener = this//点击
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).run {
            // Pull-to-refresh is off, so the only reload path is load-more, which fetches the next
            // page.
            setEnableRefresh(false)
            setOnLoadMoreListener {
                page.loadPage(false)
            }
        }
        // Initial load; this first-page result triggers the preselection in load().
        page.loadPage(true)

        requireView().findViewById<LinearLayout>(R.id.game_board_bottom_btn).apply {
            AnimUtils.zoom(this)
        }//发射
        requireView().findViewById<LinearLayout>(R.id.game_board_bottom_btn).setOnClickListener {
            // Submitting is refused until at least boardDetail.l ids are selected.
            if (mSelectedList.size < boardDetail.l) {
                showToast(R.string.put_in_designated_figures)
                return@setOnClickListener
            }
            // Example: ids "a" and "b" build "a,b,", and substringBeforeLast(",") sends "a,b".
            val stringBuilder = StringBuilder()
            mSelectedList.forEach { stringBuilder.append(it).append(",") }
            repositoryManager!!.obtainRetrofitService(GameService::class.java)
                .gameFight(boardDetail.userPitId, people, stringBuilder.toString().substringBeforeLast(","))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> t.result }
                .subscribe(object : ProgressSubscriber<GameDispatchResult>(activity, errorHandler) {
                    override fun onNext(t: GameDispatchResult) {
                        super.onNext(t)
                        // The result is tagged with type 4 and the board's coordinate before it is
                        // posted, so event receivers get both.
                        t.type = 4
                        t.coordinate = boardDetail.coordinate
                        EventBus.getDefault().post(GameEventCloseAllAndRefresh("", 99, t))
                        dismiss()
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, stretching the dialog window to match the parent in both
        // directions.
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Items with isDispatch == 1 cannot be picked or unpicked.
        if (mList[position].isDispatch == 1) return
        // 如果选中则取消选中
        mSelectedList.forEach {
            if (it == mList[position].orderId) {
                mSelectedList.remove(it)
                mList.forEach { selectedItem ->
                    selectedItem.isSelected = false
                    mSelectedList.forEach {
                        if (it == selectedItem.orderId) {
                            selectedItem.isSelected = true
                            return@forEach
                        }
                    }
                }
                mAdapter.notifyDataSetChanged()
                return
            }
        }

        // When boardDetail.l is 1 a tap replaces the selection, e.g. ["x"] becomes ["y"].
        // Otherwise, once the list holds boardDetail.l ids, a further tap only shows a toast.
        if (boardDetail.l == 1)
            mSelectedList.clear()
        else {
            if (mSelectedList.size >= boardDetail.l) {
                showToast(R.string.quantity_exceeds_limit)
                return
            }
        }
        mSelectedList.add(mList[position].orderId)

        // Clears all flags and then sets isSelected on each item whose orderId is still in
        // mSelectedList, keeping the grid in step with the list.
        mList.forEach { selectedItem ->
            selectedItem.isSelected = false
            mSelectedList.forEach {
                if (it == selectedItem.orderId) {
                    selectedItem.isSelected = true
                    return@forEach
                }
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    companion object {
        @JvmStatic
        fun newInstance(boardDetail: BoardDetail, people: Int) = GameBoardPick2Dialog().apply {
            arguments = bundleOf("KEY_OBJECT" to boardDetail, "KEY_ATTACH" to people)
        }
    }
}
