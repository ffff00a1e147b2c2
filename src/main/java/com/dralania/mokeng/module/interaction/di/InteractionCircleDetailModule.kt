/*
 * Binds InteractionCircleDetailModel wherever the contract's Model is injected, with no provider
 * method.
 */
package com.dralania.mokeng.module.interaction.di

import dagger.Binds
import dagger.Module

@Module
abstract class InteractionCircleDetailModule {
    @Binds
    abstract fun bindModel(model: InteractionCircleDetailModel): InteractionCircleDetailContract.Model
}
