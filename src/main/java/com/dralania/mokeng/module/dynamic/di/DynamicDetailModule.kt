/*
 * Binds DynamicDetailModel wherever the component needs DynamicDetailContract.Model.
 */
package com.dralania.mokeng.module.dynamic.di

import dagger.Binds
import dagger.Module

@Module
abstract class DynamicDetailModule {
    @Binds
    abstract fun bindModel(model: DynamicDetailModel): DynamicDetailContract.Model

}
