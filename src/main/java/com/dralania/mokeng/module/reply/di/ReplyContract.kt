/*
 * Declares the view and model contracts for the reply screen: the model returns a reply page and
 * true-or-error results for praise and delete.
 */
package com.dralania.mokeng.module.reply.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.ReplyTotal

import io.reactivex.Observable

interface ReplyContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View : IView {
        fun hideLoading(complete: Boolean)
    }

    //Model层定义接口,外部只需关心Model返回的数据,无需关心内部细节,及是否使用缓存
    interface Model : IModel {
        /**
         * The request parameters are passed through as a map.
         */
        fun replyList(map: Map<String, Any>): Observable<ReplyTotal>

        fun addPraise(map: Map<String, Any>): Observable<Boolean>
        fun replyDelete(id: String): Observable<Boolean>
    }
}
