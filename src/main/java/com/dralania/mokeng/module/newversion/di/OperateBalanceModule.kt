/*
 * Supplies OperateBalanceComponent's only binding, which OperateBalancePresenter's constructor
 * receives as its model.
 */
package com.dralania.mokeng.module.newversion.di

import dagger.Binds
import dagger.Module

@Module
//将Model的实现类绑定到接口,以供Dagger注入
abstract class OperateBalanceModule {

    @Binds
    abstract fun bindModel(model: OperateBalanceModel): OperateBalanceContract.Model
}
