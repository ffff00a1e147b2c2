/*
 * Contract for the evaluation detail screen: the model returns Observables for adding a reply,
 * praising and loading a comment's detail, and the view receives image lists and a CommentTotal.
 */
package com.dralania.mokeng.module.reply.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.CommentTotal
import io.reactivex.Observable

interface EvaluationDetailContract {
    interface View : IView {
        fun updateImages(imgs: List<String>, imgList: List<String>)
        fun updateCount(commentTotal: CommentTotal)
    }

    interface Model : IModel {
        fun replyAdd(map: Map<String, *>): Observable<Boolean>
        fun addPraise(map: Map<String, *>): Observable<Boolean>
        fun commentDetail(id: String): Observable<CommentTotal>
    }
}
