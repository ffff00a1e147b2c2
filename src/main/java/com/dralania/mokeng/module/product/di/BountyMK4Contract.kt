package com.dralania.mokeng.module.product.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.BlindBoxCongratulation
import com.dralania.mokeng.app.data.entity.LuckDetail
import io.reactivex.Observable

/** The prize pool: one pit picked and opened at a time. */
interface BountyMK4Contract {
    interface View : IView {
        fun updateDetail(detail: LuckDetail)
    }

    interface Model : IModel {
        fun luckDetail(): Observable<LuckDetail>

        fun luckResult(pitId: String): Observable<List<BlindBoxCongratulation>>
    }
}
