/*
 * Tells Dagger to hand out InteractionRecommendModel wherever the recommend contract's Model is
 * injected.
 */
package com.dralania.mokeng.module.interaction.di

import dagger.Binds
import dagger.Module

@Module
abstract class InteractionRecommendModule {
    @Binds
    abstract fun bindModel(model: InteractionRecommendModel): InteractionRecommendContract.Model
}
