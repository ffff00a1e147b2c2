/*
 * For this binding to resolve, SearchGlobalModel needs an @Inject constructor.
 */
package com.dralania.mokeng.module.home.di

import dagger.Binds
import dagger.Module

@Module
//将Model的实现类绑定到接口,以供Dagger注入
abstract class SearchGlobalModule {

    @Binds
    abstract fun bindModel(model: SearchGlobalModel): SearchGlobalContract.Model
}
