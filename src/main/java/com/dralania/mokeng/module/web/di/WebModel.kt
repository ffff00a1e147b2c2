/*
 * Method-less model for WebActivity, built by Dagger from the repository manager, one per
 * component.
 */
package com.dralania.mokeng.module.web.di

import com.jess.arms.di.scope.ActivityScope
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.mvp.BaseModel
import javax.inject.Inject

@ActivityScope
class WebModel @Inject constructor(repositoryManager: IRepositoryManager) :
    BaseModel(repositoryManager), WebContract.Model
