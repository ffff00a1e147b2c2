/*
 * Shows a bottom sheet with two actions, secondhand and transfer; each closes the sheet and then
 * routes the user by login state. Both handlers read the cached UserInfo from the app component's
 * extras. No entry sends the user to the login page, a non-zero role only gets a toast, and role 0
 * opens the matching page through ARouter with LoginNavigationCallbackImpl as the navigation
 * callback. The error handler and repository manager are taken from the app component in onCreate
 * and released in onDestroy.
 */
package com.dralania.mokeng.module.newversion.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import me.jessyan.rxerrorhandler.core.RxErrorHandler

class ProtoSellDialog : BottomSheetDialogFragment() {
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null

    companion object {
        /**
         * Takes no arguments, so the sheet carries no state beyond what it reads from the app
         * component.
         */
        fun newInstance(): ProtoSellDialog {
            return ProtoSellDialog()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Replaces the default sheet dialog with FixHeightBottomSheetDialog and the custom theme.
        // The context!! call throws if this runs while detached.
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appComponent = ArmsUtils.obtainAppComponentFromContext(context)
        // The appComponent!! call throws if the context yields no app component.
        errorHandler = appComponent!!.rxErrorHandler()
        repositoryManager = appComponent.repositoryManager()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.product_proto_sell_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.proto_sell_dialog_secondhand)
            .setOnClickListener {
                // The sheet is dismissed before the login check, so it closes on every outcome,
                // including the toast.
                this.dismiss()
                (ArmsUtils.obtainAppComponentFromContext(context).extras()
                    .get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?).let { userInfo ->
                    if (userInfo == null) {
                        ARouter.getInstance().build("/PAGE/base/login").navigation();
                    } else {
                        // Only role 0 may open the page here. Any other role is told by toast to
                        // use the PC side instead.
                        if (userInfo.role != 0) {
                            showToast(this,
                                "商户账号请在PC端操作"
                            )
                        } else {
                            ARouter.getInstance().build("/PAGE/product/new")
                                .navigation(
                                    activity,
                                    LoginNavigationCallbackImpl()
                                )
                        }
                    }
                }
            }
        // Same flow as the secondhand button, but the role-0 target is the transfer page.
        requireView().findViewById<TextView>(R.id.proto_sell_dialog_trans).setOnClickListener {
            this.dismiss()
            (ArmsUtils.obtainAppComponentFromContext(context).extras()
                .get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?).let { userInfo ->
                if (userInfo == null) {
                    ARouter.getInstance().build("/PAGE/base/login").navigation();
                } else {
                    if (userInfo.role != 0) {
                        showToast(this,
                            "商户账号请在PC端操作"
                        )
                    } else {
                        ARouter.getInstance().build("/PAGE/order/transfer")
                            .navigation(
                                activity,
                                LoginNavigationCallbackImpl()
                            )
                    }
                }
            }
        }
    }

    /**
     * Drops the references taken in onCreate once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        this.errorHandler = null
        this.repositoryManager = null
    }
}
