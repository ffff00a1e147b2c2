/*
 * Supplies ProductNewModel wherever ProductNewContract.Model is injected.
 */
package com.dralania.mokeng.module.product.productCreate.di

import dagger.Binds
import dagger.Module

@Module
abstract class ProductNewModule {
    @Binds
    abstract fun bindModel(model: ProductNewModel): ProductNewContract.Model
}
