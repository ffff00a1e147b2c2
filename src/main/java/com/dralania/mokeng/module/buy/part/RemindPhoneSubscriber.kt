/*
 * Handles a successful remind-phone update. After the progress subscriber's own onNext, it stores
 * newPhone as remindMobile on the fragment's order detail, shows a success toast and clears focus
 * from the remind-phone input.
 */
package com.dralania.mokeng.module.buy.part

import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import me.jessyan.rxerrorhandler.core.RxErrorHandler

class RemindPhoneSubscriber(private val fragment: ODPartOrderFragment, private val newPhone: String, activity: FragmentActivity, rxErrorHandler: RxErrorHandler) : ProgressSubscriber<Boolean>(activity, rxErrorHandler) {

    override fun onNext(o: Boolean) {
        super.onNext(o)
        fragment.orderDetail!!.remindMobile = newPhone
        showToast(R.string.update_success)
        // fragment.view!! requires the fragment's view to still exist when the response arrives.
        fragment.view!!.findViewById<EditText>(R.id.order_detail_book_text4_value).clearFocus()
    }
}
