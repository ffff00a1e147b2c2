/*
 * Contract for WebActivity: the view takes page titles and the model is empty.
 */
package com.dralania.mokeng.module.web.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

interface WebContract {
    interface View : IView {
        fun updateTitle(title: String)
    }

    interface Model : IModel
}
