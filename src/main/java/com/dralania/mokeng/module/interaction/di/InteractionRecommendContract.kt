/*
 * Declares the calls between the recommend screen's presenter and its view and data layers. The
 * view exposes a fragment manager, loading state and topic updates, while the model returns
 * Observables for recommended entries, praise and topics.
 */
package com.dralania.mokeng.module.interaction.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.newversion.Topic
import io.reactivex.Observable

interface InteractionRecommendContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View : IView {
        /**
         * Nullable, so callers must check it before use.
         */
        val myFragmentManager: FragmentManager?
        fun hideLoading(complete: Boolean)
        fun updateTopic(topicList: MutableList<Topic>)
    }

    //使用IModel层定义请求接口,添加对应的方法即可
    interface Model : IModel {
        fun dynamicRecommendList(map: Map<String, Any>): Observable<List<InteractionInfo>>

        fun addPraise(map: Map<String, Any>): Observable<Boolean>

        fun topicList(map: Map<String, Any>): Observable<List<Topic>>
    }
}
