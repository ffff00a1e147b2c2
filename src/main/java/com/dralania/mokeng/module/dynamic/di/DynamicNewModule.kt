/*
 * Binds DynamicNewModel as the new post screen's DynamicNewContract.Model.
 */
package com.dralania.mokeng.module.dynamic.di

import dagger.Binds
import dagger.Module

@Module
abstract class DynamicNewModule {
    @Binds
    abstract fun bindModel(model: DynamicNewModel): DynamicNewContract.Model
}
