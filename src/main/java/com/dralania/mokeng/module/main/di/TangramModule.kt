/*
 * Makes TangramModel the object injected wherever TangramContract.Model is requested.
 */
package com.dralania.mokeng.module.main.di

import dagger.Binds
import dagger.Module

/**
 * @Description: 首页
 */
@Module
abstract class TangramModule {
    @Binds
    abstract fun bindModel(model: TangramModel): TangramContract.Model

}
