package com.dralania.mokeng.module.dynamic.di

import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.google.gson.JsonObject
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

/** Editing a published post: the hot topics to offer, the user's albums, and saving. */
interface DynamicEditContract {
    interface View : IView {
        fun updateTopic(topicList: List<Topic>)

        fun updateProgress(progress: Int)
    }

    interface Model : IModel {
        fun topicList(params: Map<String, Any>): Observable<MutableList<Topic>>

        fun albumList(): Observable<MutableList<Topic>>

        fun dynamicEdit(params: Map<String, Any>): Observable<JsonObject>
    }
}
