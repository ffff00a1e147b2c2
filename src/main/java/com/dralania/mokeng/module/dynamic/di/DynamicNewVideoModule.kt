/*
 * Binds DynamicNewVideoModel as the video screen's DynamicNewVideoContract.Model.
 */
package com.dralania.mokeng.module.dynamic.di

import dagger.Binds
import dagger.Module

@Module
abstract class DynamicNewVideoModule {
    @Binds
    abstract fun bindModel(model: DynamicNewVideoModel): DynamicNewVideoContract.Model
}
