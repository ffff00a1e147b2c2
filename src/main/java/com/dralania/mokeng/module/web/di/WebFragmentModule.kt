/*
 * Binds WebFragmentModel as the Model that WebFragmentPresenter receives.
 */
package com.dralania.mokeng.module.web.di

import dagger.Binds
import dagger.Module

@Module
abstract class WebFragmentModule {
    @Binds
    abstract fun bindModel(model: WebFragmentModel): WebFragmentContract.Model
}
