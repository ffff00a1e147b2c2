package com.dralania.mokeng.module.home.di

import androidx.fragment.app.FragmentManager

import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import com.dralania.mokeng.app.data.entity.AgentInfo
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.SearchAllContainer
import com.dralania.mokeng.app.data.entity.SearchSecondHand
import com.dralania.mokeng.app.data.entity.StudioInfo
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo

import io.reactivex.Observable

/**
 * MVP contract for the global search screen. The presenter side calls Model methods, each
 * returning an Observable, and pushes results into View either as the whole SearchAllContainer or
 * as one category list at a time. Follow and circle actions come back through updateFollow and
 * updateCircle keyed by target id, and myFragmentManager hands out a FragmentManager from the
 * view.
 */
interface SearchGlobalAllContract {
    //对于经常使用的关于UI的方法可以定义到IView中,如显示隐藏进度条,和显示文字消息
    interface View : IView {
        val myFragmentManager: FragmentManager

        fun updateSearchAll(searchAll: SearchAllContainer)

        /**
         * Each show method takes a nullable list, so implementations must handle a missing
         * category.
         */
        fun showProduct(blindBoxList: MutableList<ProductInfo>?)

        fun showPrototype(protoList: MutableList<ProtoInfo>?)

        fun showSecondHand(secondHandList: MutableList<SearchSecondHand>?)

        fun showLuck(luckList: MutableList<LuckInfo>?)

        fun showUser(userList: MutableList<UserExpertInfo>?)

        fun updateFollow(id: String, state: Int, agent: Boolean)

        fun updateCircle(id: String, state: Int)

        fun showCircle(circleList: MutableList<CircleInfo>?)

        fun showStudio(studioList: MutableList<StudioInfo>?)

        fun showAgent(agentList: MutableList<AgentInfo>?)

        fun showInteraction(interactionList: MutableList<InteractionInfo>?)

    }

    //Model层定义接口,外部只需关心model返回的数据,无需关心内部细节,及是否使用缓存,如果需要则可以定义
    interface Model : IModel {
        fun searchGlobalAll(keyword: String): Observable<SearchAllContainer>

        /**
         * Emits the Int result of following the target.
         */
        fun follow(targetId: String): Observable<Int>

        fun circleApply(targetId: String, content: String): Observable<Int>
    }

}
