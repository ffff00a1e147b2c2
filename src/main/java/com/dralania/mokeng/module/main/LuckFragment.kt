package com.dralania.mokeng.module.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.jess.arms.mvp.IPresenter

/**
 * The store tab's blind-box page.
 */
class LuckFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(): LuckFragment = LuckFragment()
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.proto_list_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
    }

    fun refreshLayout() {
    }
}
