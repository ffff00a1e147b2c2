/*
 * Shows one page of draw records for the box id in KEY_ID. onViewCreated binds the adapter to
 * mList and wires the close button. It then requests page 1 of 50 records through the app
 * component's repository and replaces mList with the result. The subscription is kept in
 * mDisposable and disposed in onDestroyView.
 */
package com.dralania.mokeng.module.product

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.LuckRecord
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

/** The draw records of one MoLi box (who drew what, when), newest first from the server. */
class BountyMKRecordDialog : DialogFragment() {
    /**
     * The adapter below is built on this same list, so refilling it and notifying changes the
     * rows.
     */
    private val mList = mutableListOf<LuckRecord>()
    /**
     * Set in doOnSubscribe and disposed in onDestroyView, so a reply arriving after the view is
     * gone does not reach the adapter.
     */
    private var mDisposable: Disposable? = null
    private val mAdapter = object : BaseQuickAdapter<LuckRecord, BaseViewHolder>(R.layout.bounty_record_item, mList) {
        override fun convert(helper: BaseViewHolder, item: LuckRecord) {
            helper.setText(R.id.bounty_record_item_name, item.userName)
                    .setText(R.id.bounty_record_item_sku, "${item.targetName ?: ""} ${item.skuProperties ?: ""}".trim())
                    .setText(R.id.bounty_record_item_time, item.createTimeMinStr)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.bounty_record_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.bounty_record_recycler)
        recycler.layoutManager = LinearLayoutManager(context)
        mAdapter.bindToRecyclerView(recycler)
        // The close button is wired before the id check, so the dialog can still be dismissed when
        // KEY_ID is missing and nothing is loaded.
        view.findViewById<View>(R.id.bounty_record_close).setOnClickListener { dismiss() }
        val pId = arguments?.getString("KEY_ID") ?: return
        val appComponent = ArmsUtils.obtainAppComponentFromContext(requireContext())
        appComponent.repositoryManager().obtainRetrofitService(ProductService::class.java)
                .luckRecord(mapOf("pId" to pId, "pageNumber" to 1, "pageSize" to 50))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .doOnSubscribe { mDisposable = it }
                .subscribe(object : ErrorHandleSubscriber<List<LuckRecord>>(appComponent.rxErrorHandler()) {
                    override fun onNext(t: List<LuckRecord>) {
                        mList.clear()
                        mList.addAll(t)
                        mAdapter.notifyDataSetChanged()
                    }
                })
    }

    override fun onDestroyView() {
        mDisposable?.dispose()
        mDisposable = null
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(id: String) = BountyMKRecordDialog().apply { arguments = bundleOf("KEY_ID" to id) }
    }
}
