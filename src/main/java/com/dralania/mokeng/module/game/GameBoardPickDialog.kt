/*
 * Shows the figures that can be dispatched to one pit in a three-column grid, lets the user pick
 * one and sends it to that pit. onCreate reads the pit id from the arguments and gets the error
 * handler and repository manager. onViewCreated then wires up the grid, the load-more listener and
 * the bottom button, and loads the first page. The pager adds each page from the server to the
 * shared list behind the adapter, and a tap on an item leaves exactly one entry selected in that
 * list. The bottom button submits the selected entry; on success it posts a close-and-refresh
 * event and dismisses the dialog.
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
import com.dralania.mokeng.app.data.entity.newversion.DispatchInfo
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.hideLoading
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

class GameBoardPickDialog : DialogFragment(), BaseQuickAdapter.OnItemClickListener {

    /**
     * The pager, the tap handler and the submit button all read or change this list, and it is
     * also passed to the adapter. Every change is followed by notifyDataSetChanged so the grid
     * redraws.
     */
    private val mList by lazy {
        mutableListOf<DispatchInfo>()
    }

    private val mAdapter by lazy {
        GameBoardPickAdapter(mList)
    }

    /**
     * Each request sends the page number, the page size and the pit id as query parameters. The
     * page size is set to 20 in the apply block below.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val params = HashMap<String, Any>()
                params["pageNumber"] = pageNumber
                params["pageSize"] = size
                params["pitId"] = pitId
                repositoryManager!!.obtainRetrofitService(GameService::class.java)
                    .gameDispatchList(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        it.result
                    }
                    .subscribe(object : ErrorHandleSubscriber<List<DispatchInfo>>(errorHandler) {
                        override fun onNext(list: List<DispatchInfo>) {
                            // On the first page the list is replaced rather than added to, so a
                            // fresh load does not repeat entries.
                            if (isFirstPage) {
                                mList.clear()
                            }
                            mList.addAll(list)
                            mAdapter.notifyDataSetChanged()
                            // The safe calls cover a response that arrives after the view is gone.
                            // The flag is true when the page came back short, for example 12 items
                            // against a page size of 20.
                            this@GameBoardPickDialog.view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(
                                list.size < pageSize
                            )
                            // Tells the pager whether this page held any items.
                            page.finishLoad(list.isNotEmpty())
                        }

                        override fun onError(t: Throwable) {
                            // On an error the pager is told no data came, and the loading state is
                            // released before the base handler deals with the error.
                            page.finishLoad(false)
                            this@GameBoardPickDialog.view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(
                                false
                            )
                            super.onError(t)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            page.finishLoad()
                            this@GameBoardPickDialog.view?.findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(
                                false
                            )
                        }
                    })
            }
        }.apply {
            setPageSize(20)
        }
    }

    /**
     * onCreate sets this from the arguments, or to an empty string if none were given. It must be
     * set before any page loads.
     */
    lateinit var pitId: String

    private var errorHandler: RxErrorHandler? = null

    private var repositoryManager: IRepositoryManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        pitId = arguments?.getString("KEY_ID") ?: ""

        // With no pit id the dialog dismisses itself and does not fetch the error handler or the
        // repository manager.
        if (pitId.isEmpty()) {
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
        return inflater.inflate(R.layout.game_dialog_board_pick, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.game_board_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<RecyclerView>(R.id.game_board_pick_recycler).layoutManager =
            GridLayoutManager(context, 3)
        mAdapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(R.id.game_board_pick_recycler))
        mAdapter.emptyView = EmptyView(requireActivity()).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg(getString(R.string.no_figures_can_be_dispatched))
        }
        mAdapter.onItemClickListener = this
        // Pull-to-refresh is off, so only load-more fetches pages after the first load.
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).setEnableRefresh(false)
        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)
            .setOnLoadMoreListener {
                page.loadPage(false)
            }
        // The first load passes true. onNext clears the list only when the pager reports
        // isFirstPage.
        page.loadPage(true)
        requireView().findViewById<LinearLayout>(R.id.game_board_bottom_btn).also {
            AnimUtils.zoom(it)
        }
        // Dispatch only the first selected item to the pit
        requireView().findViewById<LinearLayout>(R.id.game_board_bottom_btn).setOnClickListener {
            // The break stops after the first selected entry, so each tap sends at most one
            // request. onItemClick leaves no more than one entry selected anyway.
            for (item in mList) {
                if (item.selected) {
                    repositoryManager!!.obtainRetrofitService(GameService::class.java)
                        .gameCapture(pitId, item.orderId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            it.result
                        }
                        .subscribe(object : ProgressSubscriber<String>(activity, errorHandler) {
                            override fun onNext(t: String) {
                                super.onNext(t)
                                // The event carries the result string from the server and 0.
                                EventBus.getDefault().post(GameEventCloseAllAndRefresh(t, 0))
                                this@GameBoardPickDialog.dismiss()
                            }
                        })
                    break
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Set here rather than in onCreate because the dialog window exists by now, so the
        // full-screen size takes effect.
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    companion object {
        @JvmStatic
        fun newInstance(pitId: String) =
            GameBoardPickDialog().apply {
                arguments = bundleOf(
                    "KEY_ID" to pitId
                )
            }
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Entries whose isDispatch is 1 ignore taps and can never be selected.
        if (mList[position].isDispatch == 1) {
            return
        }
        // Single selection: every entry's flag is rewritten, true for the tapped one and false for
        // all others. For example, tapping position 2 after position 0 clears 0 and sets 2. The
        // bottom button becomes visible once something is picked.
        for ((index, item) in mList.withIndex()) {
            val tapped = index == position
            if (tapped) {
                requireView().findViewById<LinearLayout>(R.id.game_board_bottom_btn).visibility = View.VISIBLE
            }
            item.selected = tapped
        }
        mAdapter.notifyDataSetChanged()
    }
}
