/*
 * Contract for WebFragment; the view and the model declare no methods.
 */
package com.dralania.mokeng.module.web.di

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView

/**
 * 网页碎片
 */
interface WebFragmentContract {
    interface View : IView

    interface Model : IModel
}
