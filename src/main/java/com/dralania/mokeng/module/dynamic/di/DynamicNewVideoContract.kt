/*
 * Contract for posting a video. The Model supplies topics, a signature string for the upload, and
 * the publish call. The View receives the upload's progress, its TXPublishResult through send, and
 * the topic list.
 */
package com.dralania.mokeng.module.dynamic.di

import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.google.gson.JsonObject
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.tencent.qcloud.ugckit.module.upload.TXUGCPublishTypeDef
import io.reactivex.Observable

/** Publishing a video post: hot topics, the upload signature, the upload's progress and result. */
interface DynamicNewVideoContract {
    interface View : IView {
        fun send(result: TXUGCPublishTypeDef.TXPublishResult)

        fun updateProgress(progress: Int)

        fun updateTopic(topicList: MutableList<Topic>)
    }

    interface Model : IModel {
        fun dynamicAdd(map: Map<String, Any>): Observable<JsonObject>

        /**
         * Unlike the other contracts, this returns a read-only List.
         */
        fun topicList(map: Map<String, Any>): Observable<List<Topic>>

        fun videoSignature(): Observable<String>
    }
}
