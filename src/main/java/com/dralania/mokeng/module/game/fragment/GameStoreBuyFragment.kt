/*
 * Shows one store page in a three-column grid backed by mList, the list the adapter was built
 * with. initData reads the page type from the arguments, binds the adapter, opens a purchase
 * dialog on a child tap and then calls load. load fetches the list for that type and replaces the
 * contents of mList on the main thread. Each GameRefreshStore event runs load again.
 */
package com.dralania.mokeng.module.game.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.GameStore
import com.dralania.mokeng.app.event.GameRefreshStore
import com.dralania.mokeng.module.game.adapter.GameStoreBuyAdapter
import com.dralania.mokeng.module.game.dialog.GameStoreBuyDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

/**
 * One page of the props store: type 0 lists the props for sale (a tap on the price asks to buy),
 * type 1 the user's backpack with the count of each prop.
 */
class GameStoreBuyFragment : MySupportFragment<IPresenter>() {

    /**
     * Decides both the adapter's rendering and which request load sends.
     */
    private var type = 0
    private val mList by lazy { mutableListOf<GameStore>() }
    /**
     * The adapter gets this same mList, so clearing and refilling mList and then notifying redraws
     * the grid.
     */
    private val mAdapter by lazy { GameStoreBuyAdapter(mList) }

    companion object {
        /**
         * Puts the page type under KEY_TYPE, where initData reads it back.
         */
        @JvmStatic
        fun newInstance(type: Int) = GameStoreBuyFragment().apply { arguments = bundleOf("KEY_TYPE" to type) }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.game_store_buy_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // Missing arguments or a missing KEY_TYPE both give 0, the store page.
        type = arguments?.getInt("KEY_TYPE") ?: 0
        val recycler = requireView().findViewById<RecyclerView>(R.id.game_store_recycler)
        recycler.layoutManager = GridLayoutManager(activity, 3)
        mAdapter.setType(type)
        mAdapter.bindToRecyclerView(recycler)
        // The tapped prop is taken from mList at the clicked position and handed to the dialog.
        mAdapter.setOnItemChildClickListener { _, _, position ->
            GameStoreBuyDialog.newInstance(mList[position]).show(childFragmentManager, "Game_Store_Buy")
        }
        load()
    }

    private fun load() {
        // Only type 1 requests the backpack; any other value, such as 0 or 2, requests the store
        // list.
        val service = repositoryManager.obtainRetrofitService(GameService::class.java)
        (if (type == 1) service.gameStoreMy() else service.gameStore())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result ?: emptyList() }
                .subscribe(object : ErrorHandleSubscriber<List<GameStore>>(errorHandler) {
                    // A null result has already been mapped to an empty list, so an empty response
                    // clears the grid instead of leaving the old items.
                    override fun onNext(t: List<GameStore>) {
                        mList.clear()
                        mList.addAll(t)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    /** A purchase changes the backpack, so both pages reload. */
    @Subscriber
    fun refresh(event: GameRefreshStore) {
        load()
    }
}
