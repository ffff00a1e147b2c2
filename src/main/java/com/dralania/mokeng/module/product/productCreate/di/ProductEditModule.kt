/*
 * Supplies ProductEditModel wherever ProductEditContract.Model is requested.
 */
package com.dralania.mokeng.module.product.productCreate.di

import dagger.Binds
import dagger.Module

@Module
abstract class ProductEditModule {
    @Binds
    abstract fun bindModel(model: ProductEditModel): ProductEditContract.Model
}
