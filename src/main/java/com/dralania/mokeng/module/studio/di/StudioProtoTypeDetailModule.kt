package com.dralania.mokeng.module.studio.di

import dagger.Binds
import dagger.Module

@Module
abstract class StudioProtoTypeDetailModule {
    /**
     * Lets the presenter receive StudioProtoTypeDetailModel wherever the contract Model is
     * requested.
     */
    @Binds
    abstract fun bindModel(model: StudioProtoTypeDetailModel): StudioProtoTypeDetailContract.Model
}
