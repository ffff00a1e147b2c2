/*
 * Dagger module that supplies MineEditModel wherever MineEditContract.Model is injected.
 */
package com.dralania.mokeng.module.mine.di

import dagger.Binds
import dagger.Module

@Module
abstract class MineEditModule {
    @Binds
    abstract fun bindModel(model: MineEditModel): MineEditContract.Model
}
