/*
 * Shows the skus of one prototype that can be transferred. initData reads the prototype id, a type
 * and an optional subject id from the arguments and sends them as one query map. On success it
 * replaces mList, which the adapter shares, with the returned skus and shows the empty layout when
 * there are none.
 */
package com.dralania.mokeng.module.newversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.bean.ProtoTransfer
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.module.newversion.adapter.ProductTransferSkuAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/** 转让: the prototype's transferable skus with their supplement price (/product/v2/getProtoTransfer). */
class ProtoTransferFragment : MySupportFragment<IPresenter>() {

    private val mList = mutableListOf<Sku>()
    private val mAdapter by lazy { ProductTransferSkuAdapter(mList) }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.proto_operate_list_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
        // Without KEY_ID, the recycler is left unbound and no request is made.
        val protoId = arguments?.getString("KEY_ID") ?: return
        val recycler = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recycler.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(recycler)
        // A missing KEY_TYPE reads as 0. For example, newInstance("p1", 2) sends protoId p1 and
        // type 2.
        val map = mutableMapOf<String, Any>("protoId" to protoId, "type" to (arguments?.getInt("KEY_TYPE") ?: 0))
        // subjectId is sent only when KEY_OTHER holds a non-empty string. Both "" and null are
        // left out; newInstance stores null when no subject id is given.
        arguments?.getString("KEY_OTHER")?.takeIf { it.isNotEmpty() }?.let { map["subjectId"] = it }
        repositoryManager.obtainRetrofitService(ProductService::class.java)
            .protoTypeTransfer(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result ?: ProtoTransfer() }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<ProtoTransfer>(errorHandler) {
                override fun onNext(t: ProtoTransfer) {
                    mList.clear()
                    mList.addAll(t.skuList)
                    mAdapter.notifyDataSetChanged()
                    requireView().findViewById<View>(R.id.empty_layout).visibility = if (mList.isEmpty()) View.VISIBLE else View.GONE
                }
            })
    }

    companion object {
        fun newInstance(protoId: String, type: Int = 0, subjectId: String? = null) = ProtoTransferFragment().apply {
            // All three keys are always written. The defaults give type 0 and no subjectId.
            arguments = bundleOf("KEY_ID" to protoId, "KEY_TYPE" to type, "KEY_OTHER" to subjectId)
        }
    }
}
