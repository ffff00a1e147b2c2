/*
 * Shows a bottom sheet with three choices: cancel closes it, and the transfer and second-hand rows
 * each route to a page through ARouter and then dismiss the sheet.
 */
package com.dralania.mokeng.module.usercenter

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl

class UserCenterSellDialog : BottomSheetDialogFragment() {


    /**
     * Replaces the default sheet dialog with FixHeightBottomSheetDialog in the custom theme;
     * context!! throws if the fragment is not attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(context!!,R.style.CustomBottomSheetDialogTheme)
    }


    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.user_center_sell_dialog,container,false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners are bound in onViewCreated because requireView() throws until onCreateView has
        // returned a view.
        requireView().findViewById<TextView>(R.id.dialog_cancel).setOnClickListener { dismiss() }
        requireView().findViewById<LinearLayout>(R.id.dialog_transfer).setOnClickListener {
            // LoginNavigationCallbackImpl receives the navigation callbacks, and dismiss runs as
            // soon as the navigation call returns.
            ARouter.getInstance().build("/PAGE/order/transfer").navigation(activity, LoginNavigationCallbackImpl())
            dismiss()
        }
        requireView().findViewById<LinearLayout>(R.id.dialog_secondhand).setOnClickListener {
            ARouter.getInstance().build("/PAGE/product/new").navigation(activity, LoginNavigationCallbackImpl())
            dismiss()
        }
    }

    companion object {
        /**
         * Takes no arguments, so a new instance needs no setup before it is shown.
         */
        fun newInstance(): UserCenterSellDialog {
            return UserCenterSellDialog()
        }
    }
}
