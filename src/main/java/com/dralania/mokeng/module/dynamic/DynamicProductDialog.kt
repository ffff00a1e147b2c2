/*
 * Loads the cached user's products in pages of 20 and appends each page to the list the adapter
 * shows. Pull-to-refresh reloads page 1; load-more asks for the page after the last one that
 * succeeded. A row tap only moves the single check mark. onClick handles the submit and cancel
 * ids: submit with nothing picked shows a toast, otherwise it posts the picked product and closes
 * the sheet.
 */
package com.dralania.mokeng.module.dynamic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfoSmall
import com.dralania.mokeng.app.showToast
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

/**
 * Bottom sheet listing the logged-in user's products (/product/getHomeList); the one picked is
 * posted (no tag) as a ProtoInfoSmall to the post editor, which links it to the post.
 */
class DynamicProductDialog : BottomSheetDialogFragment() {

    /**
     * Bound in onViewCreated by ButterKnife.bind; as lateinit fields they throw if read before
     * then.
     */
    @BindView(R.id.swipeRefresh)
    lateinit var smartRefreshLayout: SmartRefreshLayout
    @BindView(R.id.recyclerView)
    lateinit var recyclerView: RecyclerView
    @BindView(R.id.dynamic_product_submit)
    lateinit var tvSubmit: TextView

    private val products = ArrayList<ProductInfo>()
    /**
     * Index into products of the checked row, or -1 for none; reset on a page-1 reload because old
     * indexes would point at other products.
     */
    private var picked = -1
    /**
     * The last page that loaded successfully; it only advances in onNext, so a failed load-more
     * retries the same page.
     */
    private var pageNumber = 1

    private val adapter = object : BaseQuickAdapter<ProductInfo, BaseViewHolder>(R.layout.dynamic_item_product_pick, products) {
        override fun convert(helper: BaseViewHolder, item: ProductInfo) {
            // Each bind re-evaluates the check, so after notifyDataSetChanged only the row at
            // picked stays checked.
            helper.setText(R.id.dynamic_product_pick_name, item.name)
                .setChecked(R.id.dynamic_product_pick_check, helper.adapterPosition == picked)
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = DynamicProductDialog()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called in onCreate so the style is in place before the dialog is created.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dynamic_dialog_product, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ButterKnife.bind(this, view)
        recyclerView.layoutManager = LinearLayoutManager(context)
        adapter.bindToRecyclerView(recyclerView)
        // A tap only records the index and redraws; nothing is sent until submit.
        adapter.setOnItemClickListener { _, _, position ->
            picked = position
            adapter.notifyDataSetChanged()
        }
        smartRefreshLayout.setOnRefreshListener { load(1) }
        smartRefreshLayout.setOnLoadMoreListener { load(pageNumber + 1) }
        load(1)
    }

    private fun load(page: Int) {
        val component = ArmsUtils.obtainAppComponentFromContext(requireContext())
        // Without a cached UserInfo the load returns here and no request is made.
        val user = component.extras()[IntelligentCache.getKeyOfKeep("UserInfo")] as UserInfo? ?: return
        component.repositoryManager().obtainRetrofitService(ProductService::class.java)
            .agentProductList(mapOf("userId" to (user.id ?: ""), "pageNumber" to page, "pageSize" to 20))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorHandleSubscriber<com.dralania.mokeng.app.data.entity.CommonResponse<List<ProductInfo>>>(component.rxErrorHandler()) {
                override fun onNext(t: com.dralania.mokeng.app.data.entity.CommonResponse<List<ProductInfo>>) {
                    // Example: with 40 products loaded and row 25 picked, a refresh empties the
                    // list and clears the pick before the fresh 20 are added.
                    if (page == 1) {
                        products.clear()
                        picked = -1
                    }
                    pageNumber = page
                    // A null result adds nothing, but both spinners below are still stopped.
                    products.addAll(t.result ?: emptyList())
                    adapter.notifyDataSetChanged()
                    // Both are finished, whichever one started the load.
                    smartRefreshLayout.finishRefresh()
                    smartRefreshLayout.finishLoadMore()
                }
            })
    }

    fun onClick(v: View) {
        when (v.id) {
            R.id.dynamic_product_submit -> {
                if (picked < 0) {
                    showToast(getString(R.string.please_select_product))
                    return
                }
                // Later pages only append and a refresh resets picked along with the list, so a
                // non-negative picked stays within products.
                val p = products[picked]
                EventBus.getDefault().post(ProtoInfoSmall(p.id, p.coverPic, p.name, "", p.collNum, p.coverPic))
                dismiss()
            }
            // Cancel closes the sheet without posting anything.
            R.id.dynamic_product_cancel -> dismiss()
        }
    }
}
