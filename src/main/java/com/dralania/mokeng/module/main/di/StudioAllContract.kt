/*
 * Contract between the parts of the all-studios screen: the Model returns the studio categories
 * and a studio list for a query map, and the View adds hideLoading(complete) to IView.
 */
package com.dralania.mokeng.module.main.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.StudioCategory
import com.dralania.mokeng.app.data.entity.StudioInfo

import io.reactivex.Observable

/**
 * @Description: 全部工作室 (studio categories and the studios of the selected one)
 */
interface StudioAllContract {
    interface View : IView {
        fun hideLoading(complete: Boolean)
    }

    interface Model : IModel {
        fun studioCategoryList(): Observable<MutableList<StudioCategory>>

        fun studioList(map: Map<String, Any>): Observable<MutableList<StudioInfo>>
    }
}
