/*
 * Defines the box page's contract. The view shows a detail either fully or partly refreshed, and
 * the model offers the detail, paged records, share word, want toggle and card list as
 * observables.
 */
package com.dralania.mokeng.module.product.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.LuckRecord
import com.dralania.mokeng.app.data.entity.LuckType
import io.reactivex.Observable

interface BountyMKContract {
    interface View : IView {
        /** refreshAll false updates only the counters, buttons and balance. */
        fun updateDetail(detail: LuckDetail, refreshAll: Boolean)

        fun getSupportFragmentManage(): FragmentManager

        fun hideLoading(complete: Boolean)

        /** The new "want" state, 1 wanted. */
        fun wantResult(result: Int)
    }

    /**
     * BountyPresenter also uses this Model, through BountyMKModel.
     */
    interface Model : IModel {
        fun luckDetail(pId: String): Observable<LuckDetail>

        /**
         * BountyPresenter sends pId, pageNumber and pageSize in this map.
         */
        fun luckRecord(map: Map<String, Any>): Observable<List<LuckRecord>>

        fun shareWord(targetId: String, type: Int): Observable<String>

        fun addWant(targetId: String, type: Int): Observable<Int>

        fun cardList(map: Map<String, Any>): Observable<List<LuckType>>
    }
}
