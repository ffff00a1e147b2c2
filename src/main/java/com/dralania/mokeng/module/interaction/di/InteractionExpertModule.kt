/*
 * Binds InteractionExpertModel wherever InteractionExpertContract.Model is injected.
 */
package com.dralania.mokeng.module.interaction.di

import dagger.Binds
import dagger.Module

@Module
abstract class InteractionExpertModule {
    @Binds
    abstract fun bindModel(model: InteractionExpertModel): InteractionExpertContract.Model
}
