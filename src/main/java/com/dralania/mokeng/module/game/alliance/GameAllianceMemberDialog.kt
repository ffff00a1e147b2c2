/*
 * Shows one alliance's member list in a paged dialog and lets the user pick one member to make
 * leader or to remove. The alliance id comes from the fragment arguments, and onCreate must set
 * it, along with the repository and error handler, before onViewCreated loads the first page. A
 * lazily built page object fetches member pages through GameService into mList, and the adapter
 * renders that same list. The int mode switches the bottom buttons between browsing and a
 * single-choice step, where a second tap sends the request for selectedMember. A successful
 * request posts "TAG_Alliance" events, and a transfer also closes the dialog.
 */
package com.dralania.mokeng.module.game.alliance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.AllianceMember
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.event.AllianceDialogClose
import com.dralania.mokeng.app.event.AllianceRefresh
import com.dralania.mokeng.app.hideLoading
import com.dralania.mokeng.app.notifyInserted
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.app.utils.page.Page1
import com.dralania.mokeng.module.game.adapter.GameAllianceMemberAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.game_alliance_member_dialog.*
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

class GameAllianceMemberDialog : DialogFragment() {

    companion object {
        @JvmStatic
        fun newInstance(id: String): GameAllianceMemberDialog {
            // The id is stored under "KEY_ID", the key onCreate reads back; an empty id makes
            // onCreate dismiss the dialog.
            return GameAllianceMemberDialog().apply {
                arguments = bundleOf(
                    "KEY_ID" to id
                )
            }
        }
    }


    /**
     * Assigned only in onCreate, and only for a non-empty argument; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var id: String
    /**
     * The adapter holds this same list instance, so every edit here needs a matching notify call
     * before it shows on screen.
     */
    private val mList: MutableList<AllianceMember> by lazy { mutableListOf<AllianceMember>() }
    // 0: browsing, 1: choosing the new leader, 2: choosing a member to remove
    private var mode: Int = 0
    private val mAdapter: GameAllianceMemberAdapter by lazy {
        GameAllianceMemberAdapter(mList)
    }
    /**
     * Filled in onCreate from the app component; every later use asserts non-null with !!.
     */
    private var repositoryManager: IRepositoryManager? = null
    private var errorHandler: RxErrorHandler? = null
    /**
     * Holds at most one member, the row currently ticked in mode 1 or 2; it is null when nothing
     * is ticked or after cancel.
     */
    private var selectedMember: AllianceMember? = null

    /**
     * Built on first access, which is the loadPage(true) call at the end of onViewCreated, so by
     * then id and repositoryManager are already set.
     */
    private val page: IPage by lazy {
        object : Page1() {
            override fun load(pageNumber: Int, size: Int) {
                val map = HashMap<String, Any>().apply {
                    put("pageNumber", pageNumber)
                    put("pageSize", size)
                    put("targetId", id)
                }

                repositoryManager!!.obtainRetrofitService(GameService::class.java)
                    .gameAllianceMember(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ErrorHandleSubscriber<List<AllianceMember>>(errorHandler) {
                        override fun onNext(allianceMemberList: List<AllianceMember>) {
                            // Read before mList changes. A first page replaces the list and
                            // redraws everything. A later page is appended, and only the new count
                            // is passed, for example 20 shown plus 20 fetched passes 20.
                            val firstPage = isFirstPage()
                            if (firstPage) {
                                mList.clear()
                            }
                            mList.addAll(allianceMemberList)
                            if (firstPage) mAdapter.notifyDataSetChanged() else mAdapter.notifyInserted(allianceMemberList.size)
                            // The flag is whether the batch came back shorter than pageSize: 7
                            // items with a pageSize of 20 passes true, and a full 20 passes false.
                            // The safe call is there because the synthetic view lookup can give
                            // null.
                            swipeRefresh?.hideLoading(allianceMemberList.size < pageSize)
                            // Reports to the pager whether this page brought any items; an empty
                            // page reports false.
                            finishLoad(allianceMemberList.isNotEmpty())
                        }

                        override fun onError(t: Throwable) {
                            // A failed request ends the load as unsuccessful and stops the spinner
                            // before the shared error handler reports the error.
                            finishLoad(false)
                            swipeRefresh?.hideLoading(false)
                            super.onError(t)
                        }

                        override fun onComplete() {
                            super.onComplete()
                            // Runs after onNext on success, so finishLoad and hideLoading are
                            // called a second time, this time with their default or false
                            // arguments.
                            finishLoad()
                            swipeRefresh?.hideLoading(false)
                        }
                    })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        val argId = arguments?.getString("KEY_ID")
        // With a missing or empty id the dialog dismisses and returns early, which leaves id,
        // errorHandler and repositoryManager unset.
        if (argId.isNullOrEmpty()) {
            dismiss()
            return
        }
        id = argId
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.game_alliance_member_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        game_close.setOnClickListener {
            dismiss()
        }

        // Returns to mode 0. It clears every member's selected flag, hides the checkboxes,
        // restores both buttons to 150dp width with their default labels and shows them again,
        // then hides the cancel button.
        game_alliance_member_cancel.setOnClickListener {
            mode = 0
            selectedMember = null
            mList.forEach { m ->
                m.selected = false
            }
            mAdapter.setShowCheckBox(false)
            mAdapter.notifyDataSetChanged()
            updateBtn(game_alliance_member_transfer_leader, false)
            updateBtn(game_alliance_member_remove, false)
            game_alliance_member_transfer_leader.visibility = View.VISIBLE
            game_alliance_member_remove.visibility = View.VISIBLE
            game_alliance_member_transfer_leader.text = "转让盟主"
            game_alliance_member_remove.text = "移除"
            it.visibility = View.INVISIBLE
        }


        game_alliance_member_recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(game_alliance_member_recycler)
        // Both child clicks index mList by adapter position, so the list and the adapter must stay
        // in step.
        mAdapter.setOnItemChildClickListener { _, v, position ->
            when (v.id) {
                R.id.game_alliance_member_item_avatar -> {
                    PageUtils.jumpUserCenter(activity, mList[position].userId)
                }
                R.id.game_alliance_member_item_selected -> {
                    // Ticking does nothing in browse mode.
                    if (mode == 0) return@setOnItemChildClickListener
                    selectedMember = null
                    // Toggles the tapped row and clears all others, so one member at most is
                    // ticked. For example, with row 1 ticked, tapping row 1 unticks it and leaves
                    // selectedMember null, while tapping row 2 moves the tick and selectedMember
                    // to row 2.
                    mList.forEachIndexed { i, m ->
                        if (i == position) {
                            m.selected = !m.selected
                            if (m.selected) selectedMember = m
                        } else {
                            m.selected = false
                        }
                    }
                    mAdapter.notifyDataSetChanged()
                }
            }
        }

        // Pulling down reloads from the first page; pulling up asks the pager for the next one.
        swipeRefresh.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                page.loadPage(true)
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                page.loadPage(false)
            }
        })

        AnimUtils.zoom(game_alliance_member_transfer_leader)
        AnimUtils.zoom(game_alliance_member_remove)


        // The first tap, in mode 0, enters mode 1: it shows checkboxes and cancel, hides the
        // remove button and widens this one to full width. The second tap, in mode 1, checks the
        // choice and sends the transfer.
        game_alliance_member_transfer_leader.setOnClickListener {
            if (mode == 0) {
                mode = 1
                mAdapter.setShowCheckBox(true)
                mAdapter.notifyDataSetChanged()
                game_alliance_member_cancel.visibility = View.VISIBLE
                game_alliance_member_remove.visibility = View.GONE
                updateBtn(game_alliance_member_transfer_leader, true)
                game_alliance_member_transfer_leader.text = "确认转让"
            } else if (mode == 1) {
                if (selectedMember == null) {
                    showToast("请选择成员")
                    return@setOnClickListener
                }
                selectedMember?.let {
                    // A member with role 1 is refused here, and no request is sent.
                    if (it.role == 1) {
                        showToast("你已经是盟主啦")
                        return@setOnClickListener
                    }
                    repositoryManager!!.obtainRetrofitService(GameService::class.java)
                        .gameAllianceLeaderTransfer(id, it.userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                            override fun onNext(t: Any) {
                                super.onNext(t)
                                showToast(R.string.transfer_success)
                                // Both events go out on the "TAG_Alliance" tag before this dialog
                                // dismisses itself.
                                EventBus.getDefault().post(AllianceDialogClose(), "TAG_Alliance")
                                EventBus.getDefault().post(AllianceRefresh(), "TAG_Alliance")
                                dismiss()
                            }
                        })
                }
            }

        }

        // Mirrors the transfer button, using mode 2 and hiding the transfer button instead.
        game_alliance_member_remove.setOnClickListener {
            if (mode == 0) {
                mode = 2
                mAdapter.setShowCheckBox(true)
                mAdapter.notifyDataSetChanged()
                game_alliance_member_cancel.visibility = View.VISIBLE
                game_alliance_member_transfer_leader.visibility = View.GONE
                updateBtn(game_alliance_member_remove, true)
                game_alliance_member_remove.text = "确认移除"
            } else if (mode == 2) {
                if (selectedMember == null) {
                    showToast("请选择成员")
                    return@setOnClickListener
                }
                selectedMember?.let {
                    // Role 1 is refused here too.
                    if (it.role == 1) {
                        showToast("不能移除自己")
                        return@setOnClickListener
                    }

                    repositoryManager!!.obtainRetrofitService(GameService::class.java)
                        .gameAllianceMemberRemove(id, it.userId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                            override fun onNext(t: Any) {
                                super.onNext(t)
                                showToast(R.string.remove_success)
                                // The removed member is dropped locally rather than reloading the
                                // page. selectedMember is cleared only if it is still that same
                                // object, compared by identity. mode stays 2, so another member
                                // can be picked right away.
                                mList.remove(it)
                                if (selectedMember === it) selectedMember = null
                                mAdapter.notifyDataSetChanged()
                                EventBus.getDefault().post(AllianceRefresh(), "TAG_Alliance")
                            }
                        })
                }
            }

        }

        // Loads the first page once the views and listeners are in place.
        page.loadPage(true)
    }

    /**
     * Switches a button between full width while it is the only active one and a fixed 150dp width
     * when both buttons are shown.
     */
    private fun updateBtn(v: View, isFull: Boolean) {
        val lp = v.layoutParams
        lp.width = if (isFull) {
            ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // activity!! throws if this runs while the fragment is detached.
            dp2px(activity!!, 150)
        }
        v.layoutParams = lp
    }

    override fun onResume() {
        super.onResume()
        // Run in onResume, once the dialog window exists, so the dialog spans the screen width and
        // wraps its content height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
