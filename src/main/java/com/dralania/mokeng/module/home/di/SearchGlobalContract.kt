/*
 * Defines the view and model sides of the global search screen on the MVP base types. The model
 * returns RxJava Observables per search category, each taking a query map. It also has calls for
 * following a target id and looking up one user by keyword. Results go to the view's update
 * methods, each with a firstPage flag. The view also receives the follow outcome as an Int state
 * and the matched user.
 */
package com.dralania.mokeng.module.home.di

import androidx.fragment.app.FragmentManager
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import io.reactivex.Observable

interface SearchGlobalContract {

    interface View  : IView {
        fun getMyFragmentManager(): FragmentManager
        fun updateProtoType(firstPage: Boolean, protoList: MutableList<ProtoInfo>)
        fun updateSecondHandType(firstPage: Boolean, productList: MutableList<ProductInfo>)
        fun updateMoLi(firstPage: Boolean, luckList: MutableList<LuckInfo>)
        fun updateBlindBox(firstPage: Boolean, blindBoxList: MutableList<ProductInfo>)
        fun hideLoading(complete:Boolean)

        fun followKolCallBack(state: Int)
        /**
         * userInfo is nullable, so the view has to handle a search with no matching user.
         */
        fun showKol(userInfo: UserInfo?)

    }

    interface Model : IModel {
        fun searchGlobalProtoType(map: Map<String, Any>): Observable<MutableList<ProtoInfo>>
        /**
         * Despite the shared name, this one yields LuckInfo items, the type updateMoLi takes,
         * while Product1 and Product yield ProductInfo.
         */
        fun searchGlobalProduct2(map: Map<String, Any>): Observable<MutableList<LuckInfo>>
        fun searchGlobalProduct1(map: Map<String, Any>): Observable<MutableList<ProductInfo>>
        fun searchGlobalProduct(map: Map<String, Any>): Observable<MutableList<ProductInfo>>

        fun searchGlobalUser(map: Map<String, Any>): Observable<MutableList<UserExpertInfo>>
        fun searchGlobalInteraction(map: Map<String, Any>): Observable<MutableList<InteractionInfo>>
        fun searchGlobalStudio(map: Map<String, Any>): Observable<MutableList<StudioInfo>>
        fun searchGlobalAgent(map: Map<String, Any>): Observable<MutableList<AgentInfo>>


        fun follow(targetId: String): Observable<Int>

        fun searchKol(keyword: String): Observable<UserInfo>

    }
}
