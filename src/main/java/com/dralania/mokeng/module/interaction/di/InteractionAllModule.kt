/*
 * Binds InteractionAllModel as the implementation of the contract's Model.
 */
package com.dralania.mokeng.module.interaction.di

import dagger.Binds
import dagger.Module

@Module
abstract class InteractionAllModule {
    @Binds
    abstract fun bindModel(model: InteractionAllModel): InteractionAllContract.Model
}
