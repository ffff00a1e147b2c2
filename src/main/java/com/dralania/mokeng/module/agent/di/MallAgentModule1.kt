/*
 * Binds MallAgentModel as the implementation of the contract Model.
 */
package com.dralania.mokeng.module.agent.di

import dagger.Binds
import dagger.Module

@Module
abstract class MallAgentModule1 {

    @Binds
    abstract fun bindModel(model : MallAgentModel):MallAgentContract.Model
}
