package com.dralania.mokeng.module.product.productCreate.di

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.StudioPrototype
import com.dralania.mokeng.module.studio.di.StudioCategoryPresenter

import javax.inject.Inject

import org.simple.eventbus.EventBus

/**
 * @Description: 选择工作室. Loads the categories once, then pages the studios of the selected
 * category; a tap on a category selects it, a tap on a studio opens its prototypes
 * (/PAGE/product/new/studio/product), and the "other" studio (id empty or "0") is posted back to
 * the form as the "other" prototype at once, as the search page does.
 */
@ActivityScope
class ProductStudioPresenter @Inject
constructor(model: ProductStudioContract.Model, rootView: ProductStudioContract.View) :
        StudioCategoryPresenter<ProductStudioContract.Model, ProductStudioContract.View>(model, rootView) {

    override fun categories() = mModel.studioCategoryList()

    override fun studios(map: Map<String, Any>) = mModel.studioList(map)

    override fun hideLoading(complete: Boolean) = mRootView.hideLoading(complete)

    override fun open(studio: StudioInfo) {
        if (!studio.id.isNullOrEmpty() && studio.id != "0") {
            ARouter.getInstance().build("/PAGE/product/new/studio/product").withObject("KEY_OBJECT", studio).navigation()
        } else {
            val other = mAppManager.application?.getString(R.string.other)
            EventBus.getDefault().post(StudioPrototype(name = other, id = "0", userName = other, userId = "0"))
            mRootView.killMyself()
        }
    }
}
