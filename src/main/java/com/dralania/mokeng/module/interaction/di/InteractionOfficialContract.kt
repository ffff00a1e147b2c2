/*
 * Contract for the official accounts' feed. The model pages posts and sends praise, and the view
 * ends loading and hands out a fragment manager.
 */
package com.dralania.mokeng.module.interaction.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.InteractionInfo
import io.reactivex.Observable

/** The feed of the official accounts' posts. */
interface InteractionOfficialContract {
    interface View : IView {
        fun getMyFragmentManager(): FragmentManager?
        fun hideLoading(complete: Boolean)
    }

    interface Model : IModel {
        fun dynamicOfficialList(map: Map<String, Any>): Observable<List<InteractionInfo>>
        fun addPraise(map: Map<String, Any>): Observable<Boolean>
    }
}
