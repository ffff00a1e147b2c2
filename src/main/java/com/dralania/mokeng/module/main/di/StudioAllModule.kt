/*
 * Binds StudioAllModel as StudioAllContract.Model, so Dagger injects it wherever the Model is
 * requested.
 */
package com.dralania.mokeng.module.main.di

import dagger.Binds
import dagger.Module

/**
 * @Description: 全部工作室
 */
@Module
abstract class StudioAllModule {
    @Binds
    abstract fun bindModel(model: StudioAllModel): StudioAllContract.Model
}
