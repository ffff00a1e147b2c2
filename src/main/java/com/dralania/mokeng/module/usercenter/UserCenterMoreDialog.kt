/*
 * Shows a bottom sheet with a user's nickname, an owned count and, for one's own page, an
 * invite-code line. newInstance packs the four values into the fragment arguments, and
 * onViewCreated reads them back under the same keys. A recreated sheet therefore rebuilds from its
 * arguments alone.
 */
package com.dralania.mokeng.module.usercenter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.UserInfo

/** The homepage's "more" sheet: whose page it is, how many figures the user owns and, on one's own page, the invite code. */
class UserCenterMoreDialog : BottomSheetDialogFragment() {

    companion object {
        fun newInstance(user: UserInfo, self: Boolean, inviteCode: String?, ownNum: String) = UserCenterMoreDialog().apply {
            arguments = bundleOf("KEY_OBJECT" to user, "KEY_BOOLEAN" to self, "KEY_CODE" to inviteCode, "KEY_NUM" to ownNum)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.user_center_more_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args = requireArguments()
        view.findViewById<TextView>(R.id.user_center_more_name).text = (args.getSerializable("KEY_OBJECT") as UserInfo).nickName
        view.findViewById<TextView>(R.id.user_center_more_own).text = "拥有 ${args.getString("KEY_NUM")}"
        view.findViewById<TextView>(R.id.user_center_more_code).apply {
            // The invite line is hidden on other users' pages but still gets its text. A null
            // invite code leaves only the "邀请码 " label.
            visibility = if (args.getBoolean("KEY_BOOLEAN")) View.VISIBLE else View.GONE
            text = "邀请码 ${args.getString("KEY_CODE") ?: ""}"
        }
        // dialog_cancel only closes the sheet.
        view.findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dismiss() }
    }
}
