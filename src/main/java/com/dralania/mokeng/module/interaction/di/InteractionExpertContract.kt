/*
 * Contract for the experts page. The model fetches the expert list, the experts' posts and praise,
 * and the view receives the expert list and the end of loading.
 */
package com.dralania.mokeng.module.interaction.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import io.reactivex.Observable

/** The experts' feed: a strip of experts to follow above their posts. */
interface InteractionExpertContract {
    interface View : IView {
        fun updateExpertList(expertList: List<UserExpertInfo>)
        fun hideLoading(complete: Boolean)
        /**
         * The return type is nullable, so callers must cope with a view that has no fragment
         * manager.
         */
        fun getMyFragmentManager(): FragmentManager?
    }

    interface Model : IModel {
        fun getUserExpertList(map: Map<String, Any>): Observable<List<UserExpertInfo>>
        fun dynamicExpertList(map: Map<String, Any>): Observable<List<InteractionInfo>>
        fun addPraise(map: Map<String, Any>): Observable<Boolean>
    }
}
