/*
 * Defines the contract between the interaction screen's view and its data model. The model exposes
 * feeds, praise, wants, topics, banners and action logging as RxJava Observables for a presenter
 * to subscribe to.
 */
package com.dralania.mokeng.module.interaction.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.BannerInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import io.reactivex.Observable

interface InteractionAllContract {
    interface View : IView {
        fun getMyFragmentManager(): FragmentManager?
        fun updateBanner(banners: List<BannerInfo>)
        /**
         * The flag tells the view whether loading finished with nothing more to fetch.
         */
        fun hideLoading(complete: Boolean)
    }

    interface Model : IModel {
        fun dynamicRecommendList(map: Map<String, Any>): Observable<List<InteractionInfo>>
        fun addPraise(map: Map<String, Any>): Observable<Boolean>
        fun addWant(targetId: String, type: Int): Observable<Int>
        fun topicList(map: Map<String, Any>): Observable<List<Topic>>
        fun bannerList(type: Int): Observable<List<BannerInfo>>
        /**
         * Void means callers only learn of completion or error, never an item.
         */
        fun actionRecord(map: Map<String, Any>): Observable<Void>
    }
}
