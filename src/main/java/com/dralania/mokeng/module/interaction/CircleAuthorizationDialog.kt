/*
 * Bottom sheet that switches a circle between two verification modes, stored as 0 or 1. onCreate
 * reads the circle id and starting mode from the arguments written by newInstance, and takes the
 * error handler and repository manager from the app component. The two switches are kept opposite
 * each other. Each click calls setting, which sends the new mode through
 * TopicService.circleSetting only when it differs from the last confirmed one. Success records the
 * mode and posts a CirclePageEvent under the tag TAG_Circle_Page.
 */
package com.dralania.mokeng.module.interaction

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import ch.ielse.view.SwitchView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.event.CirclePageEvent
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus

/**
 * 圈子授权。
 */
class CircleAuthorizationDialog : BottomSheetDialogFragment() {

    private var repositoryManager: IRepositoryManager? = null
    private var errorHandler: RxErrorHandler? = null
    private var circleId: String? = null
    /**
     * Last mode the server accepted. It starts from the argument and changes only in onNext, so a
     * failed request can restore the switches from it.
     */
    internal var isVerify: Int = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones newInstance writes. getInt returns 0 when the key is
        // absent, which opens the no-apply switch.
        circleId = arguments!!.getString("KEY_ID")
        isVerify = arguments!!.getInt("KEY_BOOLEAN")
        if (TextUtils.isEmpty(circleId)) {
            showToast(R.string.params_error)
            dismiss()
            return
        }
        // These are set only when the id check passes, and setting later dereferences
        // repositoryManager with !!.
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.widget_dialog_circle_authorization, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each listener sets the other switch to the opposite of the clicked one, so that one
        // switch is open, then leaves it to setting to decide whether the mode changed.
        view.findViewById<SwitchView>(R.id.circle_verify_no_apply).setOnClickListener {
            view.findViewById<SwitchView>(R.id.circle_verify_apply).isOpened = !view.findViewById<SwitchView>(R.id.circle_verify_no_apply).isOpened
            setting()
        }
        view.findViewById<SwitchView>(R.id.circle_verify_apply).setOnClickListener {
            view.findViewById<SwitchView>(R.id.circle_verify_no_apply).isOpened = !view.findViewById<SwitchView>(R.id.circle_verify_apply).isOpened
            setting()
        }
        view.findViewById<ImageView>(R.id.circle_setting_back).setOnClickListener { dismiss() }
        // This event sets isDismissAll = true, which sets it apart from the plain event posted
        // after a successful setting change on the same tag.
        view.findViewById<TextView>(R.id.circle_setting_finish).setOnClickListener {
            with(CirclePageEvent()) {
                isDismissAll = true
                EventBus.getDefault().post(this, "TAG_Circle_Page")
            }
            dismiss()
        }

        // A starting value other than 0 or 1 leaves both switches closed.
        view.findViewById<SwitchView>(R.id.circle_verify_no_apply).isOpened = isVerify == 0
        view.findViewById<SwitchView>(R.id.circle_verify_apply).isOpened = isVerify == 1
    }

    /** Submits the changed verification setting; restores the switches if the request fails. */
    private fun setting() {
        // Example: with the stored value 0, opening the apply switch yields 1, the check below
        // passes and {"id": circleId, "isVerify": 1} is sent. A click that leaves the mode equal
        // to the stored one returns with no request.
        val isVerify = if (view!!.findViewById<SwitchView>(R.id.circle_verify_apply).isOpened) 1 else 0
        if (this.isVerify == isVerify) return
        with(HashMap<String, Any?>()) {
            if (!circleId.isNullOrBlank()) put("id", circleId)
            put("isVerify", isVerify)
            // map { true } discards the response body, so any emission counts as success.
            repositoryManager!!.obtainRetrofitService(TopicService::class.java)
                .circleSetting(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
                .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                    override fun onNext(t: Boolean) {
                        super.onNext(t)
                        // The local isVerify shadows the field here, so this copies the submitted
                        // mode into the field.
                        this@CircleAuthorizationDialog.isVerify = isVerify
                        EventBus.getDefault().post(CirclePageEvent(), "TAG_Circle_Page")
                    }

                    override fun onError(t: Throwable) {
                        super.onError(t)
                        this@CircleAuthorizationDialog.view!!.findViewById<SwitchView>(R.id.circle_verify_no_apply).isOpened =
                                this@CircleAuthorizationDialog.isVerify == 0
                        this@CircleAuthorizationDialog.view!!.findViewById<SwitchView>(R.id.circle_verify_apply).isOpened =
                                this@CircleAuthorizationDialog.isVerify == 1
                    }
                })
        }
    }

    companion object {
        /**
         * The id and mode go into arguments rather than fields, so they survive fragment
         * recreation.
         */
        fun newInstance(circleId: String?, isVerify: Int)
                = CircleAuthorizationDialog().apply {
            arguments = bundleOf(
                    "KEY_ID" to circleId,
                    "KEY_BOOLEAN" to isVerify)
        }
    }
}
