/*
 * Binds WebFullModel as the Model that WebFullPresenter receives.
 */
package com.dralania.mokeng.module.web.di

import dagger.Binds
import dagger.Module

@Module
abstract class WebFullModule {
    @Binds
    abstract fun bindModel(model: WebFullModel): WebFullContract.Model
}
