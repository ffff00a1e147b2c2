/*
 * Unwraps an order response for the Rx map step; a null result throws and reaches the subscriber's
 * error path instead of onNext.
 */
package com.dralania.mokeng.module.blindbox.card

import com.dralania.mokeng.app.data.entity.CommonResponse
import com.dralania.mokeng.app.data.entity.OrderReturn
import io.reactivex.functions.Function

internal object OrderReturnMapper : Function<CommonResponse<OrderReturn>, OrderReturn> {
    override fun apply(t: CommonResponse<OrderReturn>): OrderReturn {
        return t.result!!
    }
}
