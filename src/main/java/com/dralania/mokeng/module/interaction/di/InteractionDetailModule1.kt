package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.module.interaction.adapter.InteractionProductAdapter
import dagger.Module
import dagger.Provides

@Module
class InteractionDetailModule1 {
    /** Scoped so the activity's product list and the adapter's list are one instance. */
    @ActivityScope
    @Provides
    fun provideList(): MutableList<InteractionInfo.InteractionProduct> = mutableListOf()

    @ActivityScope
    @Provides
    fun provideAdapter(list: MutableList<InteractionInfo.InteractionProduct>): InteractionProductAdapter = InteractionProductAdapter(list)
}
