package com.dralania.mokeng.module.reply.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

/** Writing a comment or an answer to one, with pictures or videos. */
interface ReplyNewContract {
    interface View : IView

    interface Model : IModel {
        fun replyAdd(map: Map<String, Any>): Observable<Boolean>
    }
}
