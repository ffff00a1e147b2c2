package com.dralania.mokeng.module.reply.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.ReplyTotal

import io.reactivex.Observable

interface ReplyDetailContract {
    interface View : IView {
        fun hideLoading(complete: Boolean)
        /** The comment's own praise was toggled. */
        fun updateCount()
        /** The server's count of answers. */
        fun updateCount(count: Int)
        /** An answer was added. */
        fun countPlus()
        /** This many answers were deleted. */
        fun deleteCount(count: Int)
        fun getMyFragmentManager(): FragmentManager
    }

    interface Model : IModel {
        fun replyChildren(map: Map<String, Any>): Observable<ReplyTotal>
        fun replyAdd(map: Map<String, Any>): Observable<Boolean>
        fun replyDelete(id: String): Observable<Boolean>
        fun addPraise(map: Map<String, Any>): Observable<Boolean>
    }
}
