/*
 * Supplies the detail screen's lists and the adapters over them. Each list provider creates one
 * empty ArrayList, and the matching adapter provider receives that same instance. Code that
 * injects a list therefore edits the adapter's data directly and only has to notify it, as
 * ProductPresenter does with the recommend list. Dagger tells the five lists apart only by their
 * element type, so a second MutableList binding of the same element type would clash.
 */
package com.dralania.mokeng.module.newversion.di

import com.jess.arms.di.scope.ActivityScope
import com.dralania.mokeng.app.data.entity.Reply
import com.dralania.mokeng.app.data.entity.newversion.KeyValu
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.data.entity.newversion.SecondHand
import com.dralania.mokeng.app.data.entity.newversion.Trans
import com.dralania.mokeng.module.auction.adapter.AuctionDetailKVAdapter
import com.dralania.mokeng.module.interaction.adapter.InteractionReplyAdapter
import com.dralania.mokeng.module.newversion.adapter.ProductRecommendAdapter
import com.dralania.mokeng.module.newversion.adapter.ProductSecondHandAdapter
import com.dralania.mokeng.module.newversion.adapter.ProductTransAdapter
import dagger.Module
import dagger.Provides

/** The detail screen's lists, each shared by the screen (or presenter) and its adapter. */
@Module
class ProductModule1 {
    /**
     * Activity scope is what makes the adapter and the injecting class share one list. Unscoped,
     * each injection point would get its own new empty list.
     */
    @ActivityScope
    @Provides
    fun provideParamList(): MutableList<KeyValu> = ArrayList()

    @ActivityScope
    @Provides
    fun provideParamAdapter(list: MutableList<KeyValu>): AuctionDetailKVAdapter = AuctionDetailKVAdapter(list)

    @ActivityScope
    @Provides
    fun provideReplyList(): MutableList<Reply> = ArrayList()

    @ActivityScope
    @Provides
    fun provideReplyAdapter(list: MutableList<Reply>): InteractionReplyAdapter = InteractionReplyAdapter(list)

    @ActivityScope
    @Provides
    fun provideTransList(): MutableList<Trans> = ArrayList()

    @ActivityScope
    @Provides
    fun provideTransAdapter(list: MutableList<Trans>): ProductTransAdapter = ProductTransAdapter(list)

    @ActivityScope
    @Provides
    fun provideSecondHandList(): MutableList<SecondHand> = ArrayList()

    @ActivityScope
    @Provides
    fun provideSecondHandAdapter(list: MutableList<SecondHand>): ProductSecondHandAdapter = ProductSecondHandAdapter(list)

    @ActivityScope
    @Provides
    fun provideRecommendList(): MutableList<ProtoInfo> = ArrayList()

    @ActivityScope
    @Provides
    fun provideRecommendAdapter(list: MutableList<ProtoInfo>): ProductRecommendAdapter = ProductRecommendAdapter(list)
}
