/*
 * Binds InteractionFollowModel wherever InteractionFollowContract.Model is injected.
 */
package com.dralania.mokeng.module.interaction.di

import dagger.Binds
import dagger.Module

@Module
abstract class InteractionFollowModule {
    @Binds
    abstract fun bindModel(model: InteractionFollowModel): InteractionFollowContract.Model
}
