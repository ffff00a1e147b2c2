/*
 * Wires the want screen's Dagger graph. The contract's Model is bound to MineWantModel, and one
 * list of browse entries per activity scope is created and handed to WantAdapter.
 */
package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.app.data.entity.newversion.HistoryBrowse
import com.dralania.mokeng.module.mine.adapter.WantAdapter
import com.jess.arms.di.scope.ActivityScope
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module
abstract class MineWantModule {
    @Binds
    abstract fun bindModel(model: MineWantModel): MineWantContract.Model

    @Module
    companion object {
        @JvmStatic
        @ActivityScope
        @Provides
        fun provideList(): MutableList<HistoryBrowse> = mutableListOf()

        /**
         * Scoped like the list, so the adapter is built over the same list instance that any other
         * injection of MutableList<HistoryBrowse> in this component receives.
         */
        @JvmStatic
        @ActivityScope
        @Provides
        fun provideAdapter(list: MutableList<HistoryBrowse>): WantAdapter = WantAdapter(list)
    }
}
