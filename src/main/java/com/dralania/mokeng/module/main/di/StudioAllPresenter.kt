package com.dralania.mokeng.module.main.di

import com.alibaba.android.arouter.launcher.ARouter
import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.module.studio.di.StudioCategoryPresenter

import javax.inject.Inject

/**
 * @Description: 全部工作室. Loads the categories once, then pages the studios of the selected
 * category; a tap on a category selects it, a tap on a studio opens its home.
 */
@ActivityScope
class StudioAllPresenter @Inject
constructor(model: StudioAllContract.Model, rootView: StudioAllContract.View) :
        StudioCategoryPresenter<StudioAllContract.Model, StudioAllContract.View>(model, rootView) {

    override fun categories() = mModel.studioCategoryList()

    override fun studios(map: Map<String, Any>) = mModel.studioList(map)

    override fun hideLoading(complete: Boolean) = mRootView.hideLoading(complete)

    override fun open(studio: StudioInfo) {
        ARouter.getInstance().build("/PAGE/studio/home").withObject("KEY_OBJECT", studio).navigation()
    }
}
