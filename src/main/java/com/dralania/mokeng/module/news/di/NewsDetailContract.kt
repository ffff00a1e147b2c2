/*
 * Declares what the news detail presenter may ask of its screen and of its data layer. The view
 * shows the item, the loading state, comment counts and praise. The model turns each request into
 * an Observable.
 */
package com.dralania.mokeng.module.news.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.ReplyTotal
import io.reactivex.Observable

/** One news item (or a studio notice): its detail, praise and the comments on it. */
interface NewsDetailContract {
    interface View : IView {
        val myFragmentManager: FragmentManager
        fun updateNewsInfo(newsInfo: InteractionInfo)
        fun hideLoading(complete: Boolean)
        fun countPlus()
        fun deleteCount(count: Int)
        fun updatePraise()
    }

    interface Model : IModel {
        /**
         * Both detail calls yield InteractionInfo, so updateNewsInfo serves a news item and a
         * studio notice alike.
         */
        fun newsDetail(targetId: String): Observable<InteractionInfo>
        fun studioNoticeDetail(targetId: String): Observable<InteractionInfo>
        /**
         * The calls that take a map receive their request parameters as key-value pairs built by
         * the caller.
         */
        fun replyAdd(map: Map<String, Any>): Observable<Boolean>
        fun replyList(map: Map<String, Any>): Observable<ReplyTotal>
        fun replyDelete(id: String): Observable<Boolean>
        fun addPraise(map: Map<String, Any>): Observable<Boolean>
        fun actionRecord(map: Map<String, Any>): Observable<Void>
    }
}
