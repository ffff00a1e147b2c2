package com.dralania.mokeng.module.product.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.LuckDetail
import com.dralania.mokeng.app.data.entity.newversion.MoLiRewardResult
import io.reactivex.Observable

/** The tree bounty: a grid of pits bought one by one, drawn once all are sold. */
interface BountyMK2Contract {
    interface View : IView {
        /** fragment true updates the pits, prices and balance only. */
        fun updateDetail(detail: LuckDetail, fragment: Boolean)

        fun getSupportFragmentManage(): FragmentManager

        fun hideLoading(complete: Boolean)

        /** The new "want" state, 1 wanted. */
        fun wantResult(result: Int)
    }

    interface Model : IModel {
        fun treeDetail(pId: String): Observable<LuckDetail>

        fun treeResult(pId: String): Observable<MoLiRewardResult>

        fun shareWord(targetId: String, type: Int): Observable<String>

        fun addWant(targetId: String, type: Int): Observable<Int>
    }
}
