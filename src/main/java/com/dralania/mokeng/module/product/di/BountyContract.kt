package com.dralania.mokeng.module.product.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.LuckDetail

/** The bounty (赏金) box's page; its model is the lotteries' BountyMKModel. */
interface BountyContract {
    interface View : IView {
        fun updateDetail(detail: LuckDetail)

        fun getSupportFragmentManage(): FragmentManager

        /** Ends the refresh or load-more; complete true when no more records follow. */
        fun hideLoading(complete: Boolean)

        /** The new "want" state, 1 wanted. */
        fun wantResult(result: Int)
    }
}
