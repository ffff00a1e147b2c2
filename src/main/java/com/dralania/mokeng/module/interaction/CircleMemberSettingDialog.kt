/*
 * Shows a bottom sheet of actions on one circle member: toggling the member's admin status,
 * opening a mute dialog, removing the member, and closing all circle pages. newInstance passes the
 * circle id, the viewer's role code and the member as fragment arguments. onCreate reads them and
 * fetches the error handler and repository manager that the network calls wired in onViewCreated
 * depend on. Results reach the rest of the app through EventBus posts tagged "TAG_Circle_State" or
 * "TAG_Circle_Page". The member's admin field changes only after the server confirms the request.
 */
package com.dralania.mokeng.module.interaction

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import ch.ielse.view.SwitchView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.UserExpertInfo
import com.dralania.mokeng.app.event.CirclePageEvent
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

class CircleMemberSettingDialog : BottomSheetDialogFragment() {

    private var circleId: String? = null
    /**
     * Role code read from KEY_TYPE. Only the value 2 reveals the admin toggle row; any other value
     * hides it.
     */
    private var admin: Int = 0
    /**
     * The member being edited. Its admin field, where 1 means admin, is the last confirmed state
     * that the switch is compared against and reset to.
     */
    private var userInfo: UserExpertInfo? = null
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        circleId = arguments!!.getString("KEY_ID")
        admin = arguments!!.getInt("KEY_TYPE")
        userInfo = arguments!!.getSerializable("KEY_ATTACH") as UserExpertInfo?
        // 参数错误检测
        if (userInfo == null || TextUtils.isEmpty(circleId)) {
            showToast(this, R.string.params_error)
            // Returning here leaves the error handler and repository manager null, so
            // onViewCreated must repeat this check before wiring listeners that use them.
            dismiss()
            return
        }
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.widget_dialog_circle_member_setting, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (userInfo == null || TextUtils.isEmpty(circleId)) return
        // The switch below is still initialised when its row is hidden.
        requireView().findViewById<RelativeLayout>(R.id.circle_user_set_admin_layout).visibility = if (admin == 2) View.VISIBLE else View.GONE
        requireView().findViewById<SwitchView>(R.id.circle_user_set_admin).isOpened = (userInfo!!.admin == 1)

        requireView().findViewById<SwitchView>(R.id.circle_user_set_admin).setOnClickListener {
            // Maps the switch state at click time to 1 or 0. For example, a stored admin of 0 with
            // an open switch gives 1, which differs, so the request is sent. Equal values send
            // nothing.
            val opened = if (requireView().findViewById<SwitchView>(R.id.circle_user_set_admin)!!.isOpened) 1 else 0
            if (userInfo!!.admin == opened) return@setOnClickListener
            // The request carries only the circle and member ids, not the opened value. The mapped
            // result is not used by onNext.
            repositoryManager!!.obtainRetrofitService(TopicService::class.java).circleAdmin(circleId!!, userInfo!!.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ProgressSubscriber<Int>(activity, errorHandler) {
                        override fun onNext(t: Int) {
                            super.onNext(t)
                            // The stored state is updated only on success, so it always holds the
                            // last confirmed value.
                            userInfo!!.admin = opened
                            EventBus.getDefault().post(CircleStateEvent(userInfo!!.id, opened), "TAG_Circle_State")
                        }

                        override fun onError(t: Throwable) {
                            super.onError(t)
                            // On failure the switch returns to the last confirmed state. For
                            // example, a stored admin of 0 closes it again.
                            requireView().findViewById<SwitchView>(R.id.circle_user_set_admin).isOpened = (userInfo!!.admin == 1)
                        }
                    })
        }

        requireView().findViewById<ImageView>(R.id.circle_setting_back).setOnClickListener { dismiss() }

        requireView().findViewById<TextView>(R.id.circle_setting_finish).setOnClickListener {
            // 发送事件，关闭全部圈子页面
            EventBus.getDefault().post(CirclePageEvent().apply {
                dismissAll = true
            }, "TAG_Circle_Page")
            dismiss()
        }

        requireView().findViewById<RelativeLayout>(R.id.circle_user_talk).setOnClickListener {
            // Shown through childFragmentManager, so the mute dialog is a child of this sheet and
            // shares its lifecycle.
            CircleMemberTalkDialog.newInstance(circleId, userInfo!!.id).show(childFragmentManager, "Dialog_Circle_Member_Talk")
        }

        requireView().findViewById<RelativeLayout>(R.id.circle_user_remove).setOnClickListener {
            // The confirmation dialog needs the host activity; while detached, the click does
            // nothing.
            activity?.let {
                MessageDialog.Builder(it).setMessage(R.string.remove_member_confirm).setListener(object : MessageDialog.OnListener {
                    override fun onConfirm(dialog: BaseDialog?) {
                        repositoryManager!!.obtainRetrofitService(TopicService::class.java).circleUserRemove(circleId!!, userInfo!!.id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(object : ErrorHandleSubscriber<Any>(errorHandler) {
                                    override fun onNext(bool: Any) {
                                        showToast(this@CircleMemberSettingDialog, R.string.remove_success)
                                        EventBus.getDefault().post(CirclePageEvent().apply {
                                            // Posted on the same tag as the finish button's
                                            // dismissAll event, but with back2MemberList set
                                            // instead; the sheet then closes.
                                            back2MemberList = true
                                        }, "TAG_Circle_Page")
                                        dismiss()
                                    }
                                })
                    }
                }).show()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(circleId: String?, admin: Int, userInfo: UserExpertInfo?): CircleMemberSettingDialog =
                CircleMemberSettingDialog().apply {
                    // These keys must match those read in onCreate. A null circleId or userInfo is
                    // stored as-is and then rejected by the onCreate check.
                    arguments = bundleOf("KEY_ID" to circleId, "KEY_TYPE" to admin, "KEY_ATTACH" to userInfo)
                }
    }
}
