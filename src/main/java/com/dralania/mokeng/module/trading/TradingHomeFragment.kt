package com.dralania.mokeng.module.trading

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.jess.arms.mvp.IPresenter

/**
 * The home page's "交易" tab.
 */
class TradingHomeFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(): TradingHomeFragment = TradingHomeFragment()
    }

    override fun initView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.trading_home_fragment, container, false)

    override fun initData(savedInstanceState: Bundle?) {
    }
}
