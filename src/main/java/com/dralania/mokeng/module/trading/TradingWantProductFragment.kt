/*
 * Shows a searchable, paged list of TradingWantProduct items in a refreshable RecyclerView, and
 * lets the user pick one. Every load goes through page, a TradingWantProductPage built with this
 * fragment. Its loadPage(true) reloads from the start and loadPage(false) fetches the next page.
 * It is called on the first lazy load, on pull-to-refresh, on load-more, when scrolling nears the
 * end of the list, and when a search is applied or cleared. mList is the same list the adapter
 * shows, and the click handler reads the picked item from it. mType and searchStr hold the query
 * state set here.
 */
package com.dralania.mokeng.module.trading

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.app.addOnPreloadListener
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.InputMethodUtils
import com.dralania.mokeng.app.utils.page.IPage
import com.dralania.mokeng.module.trading.adapter.TradingWantProductAdapter
import com.dralania.mokeng.module.trading.bean.TradingWantProduct
import com.dralania.mokeng.module.trading.dialog.TradingWantProductDialog
import com.dralania.mokeng.widget.EmptyView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import kotlinx.android.synthetic.main.common_layout_recycler_with_search.*
import java.io.Serializable

class TradingWantProductFragment : MySupportFragment<IPresenter>(), OnRefreshLoadMoreListener {

    companion object {
        /**
         * The type is stored under "KEY_TYPE", and initData reads it back into mType.
         */
        fun newInstance(type: Int): TradingWantProductFragment {
            val fragment = TradingWantProductFragment()
            fragment.arguments = bundleOf("KEY_TYPE" to type)
            return fragment
        }
    }

    /**
     * This same instance is handed to the adapter, so its contents are what the list shows, and
     * item clicks index into it by adapter position.
     */
    internal val mList: MutableList<TradingWantProduct> by lazy { mutableListOf<TradingWantProduct>() }
    internal val mAdapter: TradingWantProductAdapter by lazy { TradingWantProductAdapter(mList) }
    internal val map: MutableMap<String, Any> by lazy { mutableMapOf<String, Any>() }
    /**
     * Built on first access, which happens in lazyLoadData or in one of the listeners registered
     * in initData.
     */
    internal val page: IPage by lazy { TradingWantProductPage(this) }
    var mType: Int = 0
    /**
     * Null means no search is applied; it is set when Enter is pressed and set back to null when
     * the box is emptied.
     */
    var searchStr: String? = null
    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(com.dralania.mokeng.R.layout.common_layout_recycler_with_search, container, false)
        return view
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Falls back to 0 when the fragment was created without arguments.
        mType = arguments?.getInt("KEY_TYPE") ?: 0
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        // Asks for the next page (false) as the list nears its end; 4 is passed through to
        // addOnPreloadListener.
        addOnPreloadListener(recyclerView, 4) {
            page.loadPage(false)
        }
        mAdapter.bindToRecyclerView(recyclerView)
        // Items of type 1 need a spec picked in a dialog, and a toast is shown instead when
        // skuList is empty. Any other type is returned straight to the calling activity under
        // "KEY_OBJECT" with RESULT_OK.
        mAdapter.setOnItemClickListener { _, _, i ->
            if (mList[i].type == 1) {
                if (mList[i].skuList.isNotEmpty()) {
                    TradingWantProductDialog.newInstance(mList[i])
                            .show(childFragmentManager, TradingWantProductDialog::class.simpleName)
                } else {
                    showToast("此商品没有规格可选")
                }
            } else {
                activity?.apply {
                    // Reuses the activity's launching intent as the result, so any extras it
                    // already holds go back with the picked item.
                    val intent = intent
                    intent.putExtra("KEY_OBJECT", mList[i] as Serializable)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                }
            }
        }
        val emptyView = EmptyView(mContext)
        mAdapter.emptyView = emptyView
        swipeRefresh.setOnRefreshLoadMoreListener(this)
        state.showLoading()
        //搜索框
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reloads only when the box turns blank after a search was applied. Typing "ab"
                // and deleting it without pressing Enter sends no request.
                if (s.toString().isBlank() && !searchStr.isNullOrBlank()) {
                    searchStr = null
                    page.loadPage(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        search_edit.setOnEditorActionListener { v, actionId, event ->
            //点击软键盘搜索按钮时触发
            if (event?.keyCode == KeyEvent.KEYCODE_ENTER && event.action == KeyEvent.ACTION_DOWN) {
                InputMethodUtils.showOrHide(activity as Context, activity as Activity)
                // The raw box text becomes the query, and the reload from the start uses it.
                searchStr = search_edit.text.toString()
                page.loadPage(true)
                return@setOnEditorActionListener true
            }
            return@setOnEditorActionListener false
        }
    }

    /**
     * First data load, separate from initData, which only wires views and listeners.
     */
    override fun lazyLoadData() {
        page.loadPage(true)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page.loadPage(false)
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        page.loadPage(true)
    }
}
