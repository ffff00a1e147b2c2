/*
 * Keeps the ProtoInfo passed in its arguments. When proto_new is clicked, it opens the
 * /PAGE/product/new route through ARouter with a ProtoInfoSimple built from the ProtoInfo's id,
 * name, studioId and userName, and uses LoginNavigationCallbackImpl as the navigation callback.
 */
package com.dralania.mokeng.module.newversion.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportFragment
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfoSimple
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import kotlinx.android.synthetic.main.product_activity_sell_secondhand.*

class ProtoSellSecondHandFragment : MySupportFragment<IPresenter>() {

    companion object {
        fun newInstance(protoInfo : ProtoInfo) : ProtoSellSecondHandFragment{
            val fragment = ProtoSellSecondHandFragment()
            // initData reads this back with getSerializable under the same KEY_OBJECT key.
            val bundle = bundleOf("KEY_OBJECT" to protoInfo)
            fragment.arguments = bundle
            return fragment
        }
    }

    private var protoInfo: ProtoInfo ?= null

    override fun initView(inflater: LayoutInflater,
                          container: ViewGroup?, savedInstanceState: Bundle?): View {

        return inflater.inflate(R.layout.product_activity_sell_secondhand, container, false)

    }

    override fun initData(savedInstanceState: Bundle?) {
        // If arguments are absent, protoInfo stays null and the click listener below does nothing.
        protoInfo = arguments?.getSerializable( "KEY_OBJECT") as ProtoInfo?
        proto_new.setOnClickListener {
            protoInfo?.let {
                ARouter.getInstance().build("/PAGE/product/new")
                    .withObject("KEY_ATTACH", ProtoInfoSimple(it.id, it.name, it.studioId, it.userName))
                    .navigation(activity, LoginNavigationCallbackImpl())
            }
        }

    }


}
