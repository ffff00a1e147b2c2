package com.dralania.mokeng.module.blindbox.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.LuckDetail

/** The card blind box's page; its model is the lotteries' BountyMKModel. */
interface BountyMKContract {
    interface View : IView {
        /** fragment true updates only the balances, the button and the king section. */
        fun updateDetail(detail: LuckDetail, fragment: Boolean)

        fun getSupportFragmentManage(): FragmentManager

        /** The new "want" state, 1 wanted. */
        fun wantResult(result: Int)

        /** Opens the draw-count picker again. */
        fun showStartDialog()
    }
}
