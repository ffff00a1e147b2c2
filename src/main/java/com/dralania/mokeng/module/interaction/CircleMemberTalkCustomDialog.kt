/*
 * Collects a custom mute length in days from a text field. When the input is a positive whole
 * number, it is posted as the day field of a CirclePageEvent on "TAG_Circle_Page", the same tag
 * the member settings sheet uses, and the sheet closes. Empty, malformed or non-positive input
 * shows a toast and leaves the sheet open for correction.
 */
package com.dralania.mokeng.module.interaction

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.event.CirclePageEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import org.simple.eventbus.EventBus

class CircleMemberTalkCustomDialog : BottomSheetDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.widget_dialog_circle_member_talk_custom, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.circle_setting_back).setOnClickListener { dismiss() }

        requireView().findViewById<TextView>(R.id.circle_talk_btn).setOnClickListener {
            // Trimming drops every leading and trailing character at or below the space code
            // point, so "  7\n" becomes "7".
            val customDay = requireView().findViewById<EditText>(R.id.circle_talk_custom).text.toString().trim { it <= ' ' }

            if (TextUtils.isEmpty(customDay)) {
                showToast(this, "尚未填写自定义时长")
                return@setOnClickListener
            }

            // toInt throws for input such as "1.5", "abc" or "3000000000", which is beyond Int
            // range. The catch turns all of these into the format-error toast.
            try {
                val day = customDay.toInt()
                // Zero and negatives parse but are rejected: "0" or "-2" shows the minimum-one-day
                // toast, while "7" posts day 7.
                if (day > 0) {
                    EventBus.getDefault().post(CirclePageEvent().apply {
                        this.day = day
                    }, "TAG_Circle_Page")
                    dismiss()
                } else {
                    showToast(this, "禁言时长最少一天")
                }
            } catch (e: Exception) {
                showToast(this, "填写格式错误")
            }

        }
    }

    companion object {
        /**
         * Takes no arguments, because the only input is what the user types.
         */
        fun newInstance(): CircleMemberTalkCustomDialog = CircleMemberTalkCustomDialog()
    }
}
