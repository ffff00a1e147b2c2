/*
 * Pairs the detail screen's view callbacks with the model operations the screen uses; each model
 * operation returns an Observable for the caller to subscribe to.
 */
package com.dralania.mokeng.module.dynamic.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.ReplyTotal
import io.reactivex.Observable

interface DynamicDetailContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View : IView {
        fun updateCount()

        fun countPlus()

        fun deleteCount(count:Int)

        fun hideLoading(complete: Boolean)
    }

    //Model层定义接口,外部只需关心Model返回的数据,无需关心内部细节,及是否使用缓存
    interface Model : IModel {
        /**
         * 回复动态
         */
        fun replyAdd(map: Map<String, Any>): Observable<Boolean>

        /**
         * 查看评论的回复列表
         */
        fun replyChildren(map: Map<String, Any>): Observable<ReplyTotal>

        /**
         * 评论点赞
         */
        fun addPraise(map: Map<String, Any>): Observable<Boolean>

        /**
         * Unlike the other operations, deletion takes only the reply id rather than a parameter
         * map.
         */
        fun replyDelete(id: String): Observable<Boolean>
    }
}
