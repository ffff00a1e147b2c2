/*
 * Binds ReplyModel as the ReplyContract.Model implementation the component injects.
 */
package com.dralania.mokeng.module.reply.di

import dagger.Binds
import dagger.Module

@Module
abstract class ReplyModule {
    @Binds
    abstract fun bindModel(model: ReplyModel): ReplyContract.Model
}
