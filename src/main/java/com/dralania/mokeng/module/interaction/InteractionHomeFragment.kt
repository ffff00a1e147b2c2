package com.dralania.mokeng.module.interaction

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.jess.arms.mvp.IPresenter

/**
 * The home page's "社区" tab.
 */
class InteractionHomeFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(): InteractionHomeFragment = InteractionHomeFragment()
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.interaction_home_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
    }
}
