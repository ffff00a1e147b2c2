/*
 * Binds ReplyDetailModel as the contract Model that the presenter receives.
 */
package com.dralania.mokeng.module.reply.di

import dagger.Binds
import dagger.Module

@Module
abstract class ReplyDetailModule {
    @Binds
    abstract fun bindModel(model: ReplyDetailModel): ReplyDetailContract.Model
}
