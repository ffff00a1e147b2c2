/*
 * Makes TangramMoreModel the object injected wherever TangramMoreContract.Model is requested.
 */
package com.dralania.mokeng.module.main.di

import dagger.Binds
import dagger.Module

/**
 * @Description: 热卖精品和更多
 */
@Module
abstract  class TangramMoreModule {
    @Binds
    abstract fun bindModel(model: TangramMoreModel): TangramMoreContract.Model
}
