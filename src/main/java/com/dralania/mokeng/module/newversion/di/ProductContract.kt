package com.dralania.mokeng.module.newversion.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.bean.ProtoInfoBean
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import io.reactivex.Observable

interface ProductContract {

    /** The prototype detail screen. */
    interface View : IView {
        fun updateDetail(detail: ProtoInfoBean)

        /** 1 when the user now wants (has collected) the prototype, 0 when no longer. */
        fun updateWant(wanted: Int)

        /** Ends the recommend list's load-more; complete when no further page exists. */
        fun hideLoading(complete: Boolean)

        fun getMyFragmentManager(): FragmentManager
    }

    /** Each call runs on the io scheduler, delivers on the main thread and emits the unwrapped result. */
    interface Model : IModel {
        fun protoTypeInfo(map: Map<String, Any>): Observable<ProtoInfoBean>
        fun protoTypeRecommend(map: Map<String, Any>): Observable<MutableList<ProtoInfo>>
        fun addWant(targetId: String, type: Int): Observable<Int>
        fun replyAdd(map: Map<String, Any>): Observable<Any>
        fun replyDelete(id: String): Observable<Any>
    }
}
