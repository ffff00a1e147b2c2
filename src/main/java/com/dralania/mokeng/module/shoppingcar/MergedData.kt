/*
 * Wraps four kinds of result (an order, a list of AliActivity, a list of addresses and a UserInfo)
 * in one sealed type, so a when over MergedData can tell them apart and must cover all four.
 */
package com.dralania.mokeng.module.shoppingcar

import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.AliActivity
import com.dralania.mokeng.app.data.entity.newversion.ShoppingCarOrder

/**
 * Because T is out, any variant can be passed where a MergedData<Any> is expected.
 */
sealed class MergedData<out T> {

    abstract val data: T

    data class Order(override val data: ShoppingCarOrder) : MergedData<ShoppingCarOrder>()

    data class Ali(override val data: List<AliActivity>) : MergedData<List<AliActivity>>()

    data class Address(override val data: List<AddressInfo>) : MergedData<List<AddressInfo>>()

    data class Money(override val data: UserInfo) : MergedData<UserInfo>()

}
