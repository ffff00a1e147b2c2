/*
 * Binds EvaluationDetailModel wherever EvaluationDetailContract.Model is requested.
 */
package com.dralania.mokeng.module.reply.di

import dagger.Binds
import dagger.Module

@Module
abstract class EvaluationDetailModule {
    @Binds
    abstract fun bindModel(model: EvaluationDetailModel): EvaluationDetailContract.Model
}
