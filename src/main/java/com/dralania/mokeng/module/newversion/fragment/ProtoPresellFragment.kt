/*
 * Shows the presales of one prototype as an expandable list. Each ProtoPresell is a header whose
 * subItems are its skus, and mList holds the headers together with the sku rows of any expanded
 * presale. onNext stamps every sku with its presale and prototype, then expands the first presale.
 * A tap on a sku selects it across all presales and shows the bottom bar, and buy() looks up the
 * selected sku and its presale in mList to open the order page. onDestroy tells the adapter to
 * cancel and remove its timers.
 */
package com.dralania.mokeng.module.newversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.luck.picture.lib.entity.LocalMedia
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.bean.ProtoOrder
import com.dralania.mokeng.app.data.entity.bean.ProtoPresell
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.newversion.ProductOperateActivity
import com.dralania.mokeng.module.newversion.adapter.ProtoPreSellAdapter
import com.dralania.mokeng.widget.photobrowser.SkuBrowserActivity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import java.util.Date

/**
 * 预售: each studio's presale of the prototype (/product/v2/getProtoPresell) opening into its
 * skus; one sku is picked and bought through the order page.
 */
class ProtoPresellFragment : MySupportFragment<IPresenter>(), BaseQuickAdapter.OnItemClickListener {

    /**
     * Set only in initData. If the id argument is missing, it stays unset and nothing else is
     * wired.
     */
    private lateinit var protoId: String
    private var type = 0
    private var subjectId: String? = null
    private val mList = mutableListOf<MultiItemEntity>()
    /**
     * Date() is taken once, when the adapter is first built, and the adapter keeps that moment.
     */
    private val mAdapter by lazy { ProtoPreSellAdapter(mList, Date()) }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.proto_operate_list_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        protoId = arguments?.getString("KEY_ID") ?: return
        type = arguments?.getInt("KEY_TYPE") ?: 0
        subjectId = arguments?.getString("KEY_OTHER")
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recycler)
        mAdapter.onItemClickListener = this
        requireView().findViewById<View>(R.id.bottom_text).setOnClickListener { buy() }
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .protoTypePresell(protoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: emptyList() }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<ProtoPresell>>(errorHandler) {
                override fun onNext(t: List<ProtoPresell>) {
                    t.forEach { p ->
                        p.skuList.forEach { s ->
                            s.productId = p.id
                            s.productName = p.name
                            s.protoId = protoId
                        }
                        // Only the final sku of each presale gets the last flag.
                        p.skuList.lastOrNull()?.last = true
                        // The adapter's expand inserts these subItems as rows below the header.
                        p.subItems = p.skuList
                    }
                    mList.clear()
                    mList.addAll(t)
                    mAdapter.notifyDataSetChanged()
                    // Expanding the first presale puts its skus into mList. The other presales
                    // stay collapsed until tapped.
                    if (mList.isNotEmpty()) mAdapter.expand(0)
                    requireView().findViewById<View>(R.id.empty_layout).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // Taps on presale headers fall through the safe cast and return.
        val item = adapter.getItem(position) as? Sku ?: return
        // Single choice across all studios.
        mList.forEach {
            // Clears the sku rows in mList and also every presale's skuList, so skus of collapsed
            // presales are cleared too.
            if (it is Sku) it.selected = it.id == item.id
            if (it is ProtoPresell) it.skuList.forEach { s -> s.selected = s.id == item.id }
        }
        mAdapter.notifyDataSetChanged()
        (activity as? ProductOperateActivity)?.updateImage(item, 1)
        requireView().findViewById<View>(R.id.bottom_layout).visibility = View.VISIBLE
    }

    private fun buy() {
        // Searches only the rows in mList. A selected sku whose presale has been collapsed is not
        // found, and nothing opens.
        val sku = mList.firstOrNull { it is Sku && it.selected } as Sku? ?: return
        // Matched through the productId stamped in onNext.
        val presell = mList.firstOrNull { it is ProtoPresell && it.id == sku.productId } as ProtoPresell? ?: return
        ARouter.getInstance().build("/PAGE/prssoduct/operate/order")
            .withObject("KEY_OBJECT", ProtoOrder(presell.id, presell.type, sku, expressType = presell.expressType, expressPrice = presell.expressPrice))
            .withInt("KEY_TYPE", type)
            .withString("KEY_OTHER", subjectId)
            .navigation(activity, LoginNavigationCallbackImpl())
    }

    /** Opens the picked sku's picture, or the given one when none is picked. */
    fun showPic(sku: Sku?) {
        // Prefers the selected sku, then the sku passed in. If neither exists, nothing opens.
        val shown = mList.firstOrNull { it is Sku && it.selected } as Sku? ?: sku ?: return
        activity?.let {
            SkuBrowserActivity.start(it, LocalMedia.generateHttpAsLocalMedia(shown.skuPicture).apply { fileName = shown.skuProperties })
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy. Both calls go to the adapter built at first access.
        mAdapter.cancelAllTimers()
        mAdapter.removeTimer()
    }

    companion object {
        /**
         * Defaults give type 0 and no subject id. The subject id is forwarded to the order page as
         * given.
         */
        fun newInstance(protoId: String, type: Int = 0, subjectId: String? = null) = ProtoPresellFragment().apply {
            arguments = bundleOf("KEY_ID" to protoId, "KEY_TYPE" to type, "KEY_OTHER" to subjectId)
        }
    }
}
