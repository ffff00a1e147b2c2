/*
 * Contract for WebEmbedFragment; neither the view nor the model adds methods.
 */
package com.dralania.mokeng.module.web.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

interface WebEmbedFragmentContract {
    interface View : IView

    interface Model : IModel
}
