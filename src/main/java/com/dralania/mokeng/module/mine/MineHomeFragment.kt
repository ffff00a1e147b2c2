package com.dralania.mokeng.module.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.jess.arms.mvp.IPresenter

/**
 * The home page's "我的" tab.
 */
class MineHomeFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(): MineHomeFragment = MineHomeFragment()
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.mine_home_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
    }
}
