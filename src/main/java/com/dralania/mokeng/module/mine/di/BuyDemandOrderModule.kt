/*
 * Tells Dagger to supply BuyDemandOrderModel wherever the screen's Model contract is needed.
 */
package com.dralania.mokeng.module.mine.di

import dagger.Binds
import dagger.Module

@Module
abstract class BuyDemandOrderModule {
    @Binds
    abstract fun bindModel(model: BuyDemandOrderModel): BuyDemandOrderContract.Model
}
