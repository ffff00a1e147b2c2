/*
 * Unwraps an address-list response into its result list for an Rx map step; a null result throws
 * and reaches the subscriber as an error.
 */
package com.dralania.mokeng.module.blindbox.card

import com.dralania.mokeng.app.data.entity.AddressInfo
import com.dralania.mokeng.app.data.entity.CommonResponse
import io.reactivex.functions.Function

internal object AddressListMapper : Function<CommonResponse<MutableList<AddressInfo>>, List<AddressInfo>> {
    override fun apply(t: CommonResponse<MutableList<AddressInfo>>): List<AddressInfo> {
        return t.result!!
    }
}
