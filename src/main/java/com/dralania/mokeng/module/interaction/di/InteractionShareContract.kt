package com.dralania.mokeng.module.interaction.di

/**
 * The shared-posts page: the all-posts feed's view (banner, feed, loading state) and its model,
 * in a list with the hot topics above it.
 */
interface InteractionShareContract {
    interface View : InteractionAllContract.View
}
