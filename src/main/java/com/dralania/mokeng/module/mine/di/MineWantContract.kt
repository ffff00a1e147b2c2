package com.dralania.mokeng.module.mine.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

interface MineWantContract {
    interface View : IView {
        /** A page arrived (or failed): the refresh ends; noMore when it was the last one. */
        fun loadFinished(noMore: Boolean)
    }

    interface Model : IModel {
        fun addWant(id: String, type: Int?): Observable<Any?>?
    }
}
