/*
 * Binds the concrete model to the contract and provides one list and one adapter per activity. The
 * adapter receives that same list object, so the presenter must refill it in place (clear, then
 * addAll) and never swap in a new list.
 */
package com.dralania.mokeng.module.home.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.TransferInfo
import com.dralania.mokeng.module.home.adapter.TransferPickAdapter

import dagger.Binds
import dagger.Module
import dagger.Provides

/**
 * @Description: 出售. Scoped, so the presenter's list is the one the adapter shows.
 */
@Module
abstract class TransferPickModule {
    @Binds
    abstract fun bindModel(model: TransferPickModel): TransferPickContract.Model

    @Module
    companion object {
        @JvmStatic
        @ActivityScope
        @Provides
        fun provideList(): MutableList<TransferInfo> = mutableListOf()

        @JvmStatic
        @ActivityScope
        @Provides
        fun provideAdapter(list: MutableList<TransferInfo>): TransferPickAdapter = TransferPickAdapter(list)
    }
}
