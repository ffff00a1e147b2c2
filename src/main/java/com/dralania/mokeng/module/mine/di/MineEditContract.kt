/*
 * The profile edit contract. The View only renders a UserInfo. The Model fetches a user by id,
 * fetches the name-change data and saves a map of changed fields, each returning an Observable.
 */
package com.dralania.mokeng.module.mine.di

import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.EditNameData
import com.jess.arms.mvp.IModel
import com.jess.arms.mvp.IView
import io.reactivex.Observable

interface MineEditContract {
    interface View : IView {
        fun showUserInfo(userInfo: UserInfo)
    }

    interface Model : IModel {
        fun userInfo(id: String): Observable<UserInfo>
        fun editNameData(): Observable<EditNameData>
        fun updateUserInfo(map: Map<String, Any>): Observable<UserInfo>
    }
}
