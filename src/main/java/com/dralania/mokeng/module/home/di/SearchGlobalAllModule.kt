/*
 * Binds SearchGlobalAllModel as the Contract.Model that Dagger injects.
 */
package com.dralania.mokeng.module.home.di

import dagger.Binds
import dagger.Module

@Module
//将Model的实现类绑定到接口,以供Dagger注入
abstract class SearchGlobalAllModule {

    @Binds
    abstract fun bindModel(model: SearchGlobalAllModel): SearchGlobalAllContract.Model
}
