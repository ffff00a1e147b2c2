/*
 * Binds InteractionOfficialModel wherever InteractionOfficialContract.Model is injected.
 */
package com.dralania.mokeng.module.interaction.di

import dagger.Binds
import dagger.Module

@Module
abstract class InteractionOfficialModule {
    @Binds
    abstract fun bindModel(model: InteractionOfficialModel): InteractionOfficialContract.Model
}
