package com.dralania.mokeng.module.interaction.di

import com.jess.arms.di.scope.ActivityScope
import javax.inject.Inject

/** The shared-posts page's presenter: the all-posts feed's banner, pages, praise and clicks. */
@ActivityScope
class InteractionSharePresenter @Inject constructor(model: InteractionAllContract.Model, rootView: InteractionAllContract.View) :
    InteractionAllPresenter(model, rootView)
