/*
 * Checks the user's diamond balance when a paid AI drawing is requested and shows the matching
 * dialog. LabAiDrawFragment subscribes it to the balance request and passes in the prompt text.
 * onNext compares the returned balance with the fragment's needDiamond. If the balance is short,
 * the dialog links to the recharge page. Otherwise the dialog opens the drawing page with the same
 * extras the fragment's free path sends.
 */
package com.dralania.mokeng.module.home

import androidx.fragment.app.FragmentActivity
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.zbc.mwkdialog.MessageDialog
import me.jessyan.rxerrorhandler.core.RxErrorHandler

class DiamondCheckSubscriber(private val fragment: LabAiDrawFragment,
                             private val content: String,
                             activity: FragmentActivity?,
                             handler: RxErrorHandler) : ProgressSubscriber<UserInfo>(activity, handler) {

    override fun onNext(t: UserInfo) {
        super.onNext(t)
        // A null balance counts as 0.0. With needDiamond 5 and no balance, the recharge dialog
        // shows. A balance of exactly 5.0 is not less than the price, so it reaches the confirm
        // branch.
        when {
            (t.diamond ?: 0.0) < fragment.needDiamond -> MessageDialog.Builder(fragment.activity).setMessage(R.string.insufficient_diamond).setListener {
                ARouter.getInstance().build("/PAGE/mine/diamond/recharge").navigation(fragment.activity, LoginNavigationCallbackImpl())
            }.show()
            else -> MessageDialog.Builder(fragment.activity).setMessage(fragment.getString(R.string.diamond_use_and_left, fragment.needDiamond.toString().removeZero(), (t.diamond ?: 0.0).toString().removeZero())).setListener {
                // The confirm message shows price and balance with removeZero applied. KEY_TYPE is
                // 1 when the fragment was opened from the dynamic flow and 0 otherwise.
                ARouter.getInstance().build("/PAGE/lab/center/aidraw")
                    .withString("TYPESTRING", fragment.typeString)
                    .withInt("KEY_TYPE", if (fragment.fromDynamicNew) 1 else 0)
                    .withString("KEY_ATTACH", content)
                    .withString("KEY_OTHER", fragment.remark)
                    .navigation(fragment.activity, LoginNavigationCallbackImpl())
            }.show()
        }
    }
}
