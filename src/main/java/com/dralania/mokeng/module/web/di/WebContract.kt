package com.dralania.mokeng.module.web.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

/**
 * 网页
 */
interface WebContract {
    interface View : IView {
        /** The loaded page's title. */
        fun updateTitle(title: String)

        /** The page asked to invite friends to team up. */
        fun gangUpInvite()
    }

    interface Model : IModel
}
