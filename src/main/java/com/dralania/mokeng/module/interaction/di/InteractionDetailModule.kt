/*
 * Binds InteractionDetailModel wherever InteractionDetailContract.Model is injected.
 */
package com.dralania.mokeng.module.interaction.di

import dagger.Binds
import dagger.Module

@Module
abstract class InteractionDetailModule {
    @Binds
    abstract fun bindModel(model: InteractionDetailModel): InteractionDetailContract.Model
}
