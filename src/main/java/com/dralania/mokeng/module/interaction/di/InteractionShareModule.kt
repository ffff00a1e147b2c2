package com.dralania.mokeng.module.interaction.di

import com.dralania.mokeng.module.interaction.adapter.InteractionAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionNewAdapter
import dagger.Binds
import dagger.Module

@Module
abstract class InteractionShareModule {
    /** The page's adapter is the feed's, so the presenter and the page share one list. */
    @Binds
    abstract fun bindAdapter(adapter: InteractionNewAdapter): InteractionAdapter
}
