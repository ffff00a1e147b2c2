/*
 * Binds WebEmbedFragmentModel as the contract Model that the presenter's constructor asks for.
 */
package com.dralania.mokeng.module.web.di

import dagger.Binds
import dagger.Module

@Module
abstract class WebEmbedFragmentModule {
    @Binds
    abstract fun bindModel(model: WebEmbedFragmentModel): WebEmbedFragmentContract.Model
}
