/*
 * Contract for WebWithLoginActivity: the view takes both load progress and page titles, and the
 * model is empty.
 */
package com.dralania.mokeng.module.web.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

interface WebWithLoginContract {
    interface View : IView {
        fun updateProgress(progress: Int)
        fun updateTitle(title: String)
    }

    interface Model : IModel
}
