package com.dralania.mokeng.module.newversion

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.FloorInfo
import com.jess.arms.mvp.IPresenter

/**
 * A store tab's page of floors.
 */
class ProtoListFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(floorList: ArrayList<FloorInfo>?, tabId: String?, name: String?): ProtoListFragment =
            ProtoListFragment().apply {
                arguments = bundleOf("KEY_LIST" to floorList, "KEY_ID" to tabId, "KEY_NAME" to name)
            }
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.proto_list_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
    }

    fun refreshLayout() {
    }
}
