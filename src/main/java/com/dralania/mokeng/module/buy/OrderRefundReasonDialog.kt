package com.dralania.mokeng.module.buy

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.event.MessageEvent
import org.simple.eventbus.EventBus

/**
 * The reasons to pick from for a refund (or, with refuse, for refusing one), the current one
 * checked; the pick goes back to the page as a MessageEvent under "TAG_Order_Reason".
 */
class OrderRefundReasonDialog : DialogFragment() {

    companion object {
        fun newInstance(reasons: List<String>, current: String, refuse: Boolean) = OrderRefundReasonDialog().apply {
            arguments = Bundle().apply {
                putStringArrayList("KEY_LIST", ArrayList(reasons))
                putString("KEY_NAME", current)
                putBoolean("KEY_BOOLEAN", refuse)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val reasons = requireArguments().getStringArrayList("KEY_LIST") ?: arrayListOf()
        return AlertDialog.Builder(requireContext())
            .setTitle(if (requireArguments().getBoolean("KEY_BOOLEAN")) R.string.refuse_reason_title else R.string.refund_reason_title)
            .setSingleChoiceItems(reasons.toTypedArray(), reasons.indexOf(requireArguments().getString("KEY_NAME"))) { dialog, which ->
                EventBus.getDefault().post(MessageEvent(reasons[which]), "TAG_Order_Reason")
                dialog.dismiss()
            }
            .create()
    }
}
