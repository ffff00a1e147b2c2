/*
 * Binds InteractionCircleModel wherever InteractionCircleContract.Model is injected, with no
 * provider method.
 */
package com.dralania.mokeng.module.interaction.di

import dagger.Binds
import dagger.Module

@Module
abstract class InteractionCircleModule {
    @Binds
    abstract fun bindModel(model: InteractionCircleModel): InteractionCircleContract.Model
}
