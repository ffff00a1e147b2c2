/*
 * A full-screen dialog lists the user's pits a page at a time and lets the user switch into a
 * select mode to pick several pits and submit them together. The Page1 loader fetches each page
 * through GameService, stamps every record with the current selectMode and feeds mList, which the
 * adapter shows. The bottom button first enters select mode; pressed again, it joins the selected
 * userPitIds and sums their capturePrice for GameBoardAlertDialog. selectMode and selectAll are
 * shared by the loader, the click handlers and onItemClick, and the dialog closes itself when
 * GameEventCloseAllAndRefresh is posted.
 */
package com.dralania.mokeng.module.game

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.BoardMy
import com.dralania.mokeng.app.data.entity.newversion.GameDetailLite
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.game.adapter.GameBoardMyAdapter
import com.dralania.mokeng.widget.EmptyView
import com.dralania.mokeng.widget.FontTextView1
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class GameBoardMyDialog : DialogFragment(), BaseQuickAdapter.OnItemClickListener {
    /**
     * Tracks whether every loaded item is selected; the select-all layout flips it and onItemClick
     * recomputes it.
     */
    private var selectAll: Boolean = false
    /**
     * Set in onCreate; the loader dereferences repositoryManager with !!, so no page may load
     * before onCreate has run.
     */
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null

    internal var selectMode = false

    /**
     * Holds only the latest request, captured in doOnSubscribe, so onDestroyView can cancel a load
     * still in flight.
     */
    private var loadDisposable: Disposable? = null

    /**
     * The adapter is built on this same list instance, so changes here appear only after a notify
     * call.
     */
    private val mList: MutableList<BoardMy.BoardPit> by lazy { mutableListOf<BoardMy.BoardPit>() }
    private val mAdapter: GameBoardMyAdapter by lazy { GameBoardMyAdapter(mList) }
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = hashMapOf<String, Any>()
                map.put("pageNumber", pageNumber)
                map.put("pageSize", size)
                repositoryManager!!.obtainRetrofitService(GameService::class.java)
                        .gameBoardMy(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map {
                            // The label shows the server's total, not the number of loaded rows; a
                            // null result throws here and reaches onError.
                            requireView().findViewById<TextView>(R.id.game_board_my_count).text = getString(R.string.land) + "（${it.result!!.total}）"
                            // loaded rows follow the current select mode
                            it.result!!.records.forEach { pit -> pit.selectMode = selectMode }
                            it.result!!.records
                        }
                        .doOnSubscribe { loadDisposable = it }
                        .subscribe(object : ErrorHandleSubscriber<MutableList<BoardMy.BoardPit>>(errorHandler) {
                            override fun onNext(pits: MutableList<BoardMy.BoardPit>) {
                                // The first page replaces the list contents and every later page
                                // is appended.
                                if (isFirstPage) {
                                    mList.clear()
                                }
                                mList.addAll(pits)
                                mAdapter.notifyDataSetChanged()
                                // Passes true when fewer rows arrive than were asked for, e.g. 7
                                // rows for a page size of 10.
                                requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(pits.size < pageSize)
                                page.finishLoad(pits.isNotEmpty())
                                // The bottom action button is hidden while there is nothing to act
                                // on.
                                requireView().findViewById<FontTextView1>(R.id.game_home_bottom_point).visibility = if (mList.isEmpty()) View.GONE else View.VISIBLE
                            }

                            override fun onError(t: Throwable) {
                                // The page is told the load failed before the base handler reports
                                // the error.
                                page.finishLoad(false)
                                requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                                super.onError(t)
                            }

                            override fun onComplete() {
                                super.onComplete()
                                page.finishLoad()
                                requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh)?.hideLoading(false)
                            }
                        })
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = GameBoardMyDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the dialog is created, so the frameless style takes effect.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
        // Paired with the unregister in onDestroy, so updateUI can fire for the whole life of the
        // fragment.
        EventBus.getDefault().register(this);
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.game_dialog_board_my, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.game_board_pick_recycler).layoutManager = LinearLayoutManager(requireContext())
        mAdapter.bindToRecyclerView(requireView().findViewById(R.id.game_board_pick_recycler))
        mAdapter.emptyView = EmptyView(requireActivity()).apply {
            setImage(R.mipmap.ic_default_commodity)
            setMsg(getString(R.string.no_resident_figure))
        }
        mAdapter.onItemClickListener = this
        mAdapter.onItemChildClickListener = object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
                // Only pits with l below 6 open the upgrade dialog; child clicks on the others do
                // nothing.
                if (mList[position].l < 6) {
                    GameUpgradeDialog.newInstance(GameDetailLite(mList[position].coverPic, mList[position].userPitId, mList[position].l)).show(fragmentManager!!, "Game_UpGrade")
                }
            }
        }

        requireView().findViewById<SmartRefreshLayout>(R.id.swipeRefresh).apply {
            // Pull-to-refresh is off, so later pages come only from load-more, which asks for the
            // next page.
            setEnableRefresh(false)
            setOnLoadMoreListener { page.loadPage(false) }
        }
        // Runs after the view exists because the loader's callbacks call requireView.
        page.loadPage(true)
        requireView().findViewById<ImageView>(R.id.game_board_close).setOnClickListener {
            this.dismiss()
        }

        // Cancel leaves select mode but keeps each item's selected flag and selectAll unchanged.
        requireView().findViewById<FontTextView1>(R.id.game_board_top_cancel).setOnClickListener {
            selectMode = false
            requireView().findViewById<FontTextView1>(R.id.game_board_top_cancel).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.game_board_bottom_select_layout).visibility = View.GONE
            requireView().findViewById<FontTextView1>(R.id.game_home_bottom_point).text = getString(R.string.sale)
            mList.forEach {
                it.selectMode = false
            }
            mAdapter.notifyDataSetChanged()
        }
        // Only acts in select mode, flipping selectAll and copying it onto every loaded item.
        requireView().findViewById<LinearLayout>(R.id.game_board_bottom_select_layout).setOnClickListener {
            if (selectMode) {
                selectAll = !selectAll
                mList.forEach {
                    it.selected = selectAll
                }
                mAdapter.notifyDataSetChanged()
                requireView().findViewById<LinearLayout>(R.id.game_board_bottom_select_layout).isSelected = selectAll
            }
        }
        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_home_bottom_point))
        // Works as a two-step button: the first press enters select mode, and the next press
        // submits the selection.
        requireView().findViewById<FontTextView1>(R.id.game_home_bottom_point).setOnClickListener {
            if (selectMode) {
                // If pits 12 and 15 are selected with prices 1.5 and 2, ids becomes "12,15," and
                // price becomes 3.5.
                val ids = StringBuilder()
                var price = 0.00
                mList.forEach {
                    if (it.selected) {
                        ids.append(it.userPitId)
                        ids.append(",")
                        price += it.capturePrice
                    }
                }
                if (ids.isNotEmpty()) {
                    // Drops the trailing comma, turning "12,15," into "12,15".
                    val id = ids.substring(0, ids.length - 1)
                    GameBoardAlertDialog.newInstance(id, price.toString().removeZero()).show(fragmentManager!!, "Game_Alert")
                } else {
                    // When nothing is selected, only a toast is shown and select mode stays on.
                    showToast(R.string.choose_resident_figure)
                }
            } else {
                selectMode = true
                requireView().findViewById<FontTextView1>(R.id.game_board_top_cancel).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.game_board_bottom_select_layout).visibility = View.VISIBLE
                requireView().findViewById<FontTextView1>(R.id.game_home_bottom_point).text = getString(R.string.sure)
                mList.forEach {
                    it.selectMode = true
                }
                mAdapter.notifyDataSetChanged()
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Applied on each resume so the dialog window fills the screen.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        // Cancelled before the view goes away, since onNext, onError and onComplete all call
        // requireView.
        loadDisposable?.dispose()
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    fun updateUI(event: GameEventCloseAllAndRefresh) {
        // dismissAllowingStateLoss does not throw if the event arrives after the fragment's state
        // is saved.
        this.dismissAllowingStateLoss()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Outside select mode, taps on rows are ignored.
        if (!selectMode) return
        mList[position].selected = !mList[position].selected
        mAdapter.refreshNotifyItemChanged(position)
        // select-all stays on only while every item is selected
        selectAll = true
        mList.let {
            it.forEach { bean ->
                if (!bean.selected) {
                    selectAll = false
                    return@forEach
                }
            }
        }
        // The select-all control's selected state follows the recomputed flag.
        requireView().findViewById<LinearLayout>(R.id.game_board_bottom_select_layout).isSelected = selectAll
    }

}
