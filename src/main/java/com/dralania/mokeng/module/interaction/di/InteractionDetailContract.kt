/*
 * Contract between a post's detail screen and its model. The model fetches the post, posts replies
 * and praise, and toggles following the author, and the view redraws from those answers.
 */
package com.dralania.mokeng.module.interaction.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.InteractionInfo
import io.reactivex.Observable

/** One post: its detail, praise, follow of its author and comments on it. */
interface InteractionDetailContract {
    interface View : IView {
        fun updateInteraction(interactionInfo: InteractionInfo)
        fun hideLoading(complete: Boolean)
        fun countPlus()
        fun updatePraise()
        fun updateVote(interactionInfo: InteractionInfo)
        /**
         * FollowSubscriber calls this with the state the follow request returns, but only when its
         * activity implements this View.
         */
        fun updateFollowState(state: Int)
    }

    interface Model : IModel {
        fun interactionDetail(targetId: String): Observable<InteractionInfo>
        fun replyAdd(map: Map<String, Any>): Observable<Boolean>
        fun addPraise(map: Map<String, Any>): Observable<Boolean>
        fun follow(targetId: String): Observable<Int>
    }
}
