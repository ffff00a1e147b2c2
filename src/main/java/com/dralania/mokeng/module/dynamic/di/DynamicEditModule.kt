/*
 * Binds DynamicEditModel as the editor's DynamicEditContract.Model.
 */
package com.dralania.mokeng.module.dynamic.di

import dagger.Binds
import dagger.Module

@Module
abstract class DynamicEditModule {
    @Binds
    abstract fun bindModel(model: DynamicEditModel): DynamicEditContract.Model
}
