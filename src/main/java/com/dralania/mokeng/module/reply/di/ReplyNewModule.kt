/*
 * Binds ReplyNewModel as the contract Model that the presenter receives.
 */
package com.dralania.mokeng.module.reply.di

import dagger.Binds
import dagger.Module

@Module
abstract class ReplyNewModule {
    @Binds
    abstract fun bindModel(model: ReplyNewModel): ReplyNewContract.Model
}
