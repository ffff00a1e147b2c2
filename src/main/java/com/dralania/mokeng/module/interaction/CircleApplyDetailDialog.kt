/*
 * Bottom sheet that shows one pending membership application to a circle and lets a manager agree
 * or refuse it. newInstance packs the circle id, circle name and applicant into arguments, and
 * onCreate reads them back, dismissing at once if the id or applicant is missing. onViewCreated
 * fills the views and wires the buttons. The agree and refuse buttons call applyManage, which
 * sends the decision through TopicService and, on success, posts a CircleStateEvent and closes.
 * Pending requests are tracked in disposables and cleared when the view is destroyed.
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

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CircleApplyUser
import com.dralania.mokeng.app.event.CirclePageEvent
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus

class CircleApplyDetailDialog : BottomSheetDialogFragment() {

    private var circleId: String? = null
    private var circleName: String? = null
    /**
     * Deserialized from arguments; null means the dialog is dismissed without a view being set up.
     */
    private var applyUser: CircleApplyUser? = null

    /**
     * Both are set only after validation passes, so they stay null for a rejected dialog.
     */
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null
    private val disposables = CompositeDisposable()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if the fragment is not attached when the dialog is built.
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones written in newInstance, or the values read back as null.
        circleId = arguments!!.getString("KEY_ID")
        circleName = arguments!!.getString("KEY_NAME")
        applyUser = arguments!!.getSerializable("KEY_OBJECT") as CircleApplyUser?
        if (TextUtils.isEmpty(circleId) || applyUser == null) {
            showToast(this, R.string.params_error)
            // dismiss only schedules removal, so the view lifecycle can still run; that is why
            // return skips fetching the handlers.
            dismiss()
            return
        }

        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.widget_dialog_circle_apply_detail, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Repeats the onCreate check, because the view may still be created after that dismiss;
        // without it applyUser!! would throw.
        if (TextUtils.isEmpty(circleId) || applyUser == null) return
        GlideArms.with(activity!!).load(applyUser!!.userAvatar)
                .placeholder(R.mipmap.img_default_square)
                .error(R.mipmap.img_error_square)
                .apply(RequestOptions()
                        .transform(CenterCrop(),
                                RoundedCorners(dp2px(4))))
                .into(requireView().findViewById<ImageView>(R.id.circle_apply_user_avatar)!!)
        requireView().findViewById<TextView>(R.id.circle_apply_user_name).text = applyUser!!.userName
        requireView().findViewById<TextView>(R.id.circle_apply_circle).text = getString(R.string.apply_for_membership) + " ${circleName}"
        requireView().findViewById<TextView>(R.id.circle_apply_content).text = applyUser!!.content
        requireView().findViewById<ImageView>(R.id.circle_setting_back).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.circle_setting_finish).setOnClickListener {
            // Subscribers registered under the "TAG_Circle_Page" tag receive dismissAll = true
            // before this sheet closes itself.
            EventBus.getDefault().post(CirclePageEvent().apply { dismissAll = true }, "TAG_Circle_Page")
            dismiss()
        }
        // Refuse sends type 0 and agree sends type 1; the same value goes to the server and into
        // CircleStateEvent.
        requireView().findViewById<TextView>(R.id.circle_apply_disagree).setOnClickListener { applyManage(0) }
        requireView().findViewById<TextView>(R.id.circle_apply_agree).setOnClickListener { applyManage(1) }
    }

    /**
     * Only reachable from buttons wired after validation, so the !! dereferences hold.
     */
    private fun applyManage(type: Int) {
        // map replaces the response with true so onNext fires on success. Errors go to
        // ErrorHandleSubscriber via errorHandler, so no event or toast is posted. doOnSubscribe
        // registers the request so onDestroyView can cancel it.
        repositoryManager!!.obtainRetrofitService(TopicService::class.java)
                .circleApplyManage(applyUser!!.id, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
                .doOnSubscribe { disposables.add(it) }
                .subscribe(object : ErrorHandleSubscriber<Boolean>(errorHandler) {
                    override fun onNext(bool: Boolean) {
                        EventBus.getDefault().post(CircleStateEvent(applyUser!!.id, type), "TAG_Circle_State")
                        showToast(this@CircleApplyDetailDialog, R.string.setting_success)
                        dismiss()
                    }
                })
    }

    override fun onDestroyView() {
        // clear cancels in-flight requests and keeps the container usable, unlike dispose; without
        // it a late onNext could call dismiss on a destroyed view.
        disposables.clear()
        super.onDestroyView()
    }

    companion object {
        fun newInstance(circleId: String?, circleName: String?, user: CircleApplyUser?): CircleApplyDetailDialog {
            val dialog = CircleApplyDetailDialog()
            // bundleOf stores the user as a Serializable, matching the getSerializable read in
            // onCreate.
            dialog.arguments = bundleOf("KEY_ID" to circleId, "KEY_NAME" to circleName, "KEY_OBJECT" to user)
            return dialog
        }
    }
}
