/*
 * Bottom sheet for editing a circle's introduction text. onCreate reads the circle id and current
 * intro from the arguments written by newInstance, and takes the error handler and repository
 * manager from the app component. onViewCreated puts that text in the edit field. Submitting sends
 * the id and the new intro through TopicService.circleSetting. On success it posts a
 * CirclePageEvent carrying the intro under TAG_Circle_Page, then closes the sheet.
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
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.event.CirclePageEvent
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.CusNumEditText
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus

class CircleIntroDialog : BottomSheetDialogFragment() {
    internal var repositoryManager: IRepositoryManager? = null
    internal var errorHandler: RxErrorHandler? = null
    internal var circleId: String? = null
    /**
     * The intro passed in by the caller, used only as the starting text of the edit field.
     */
    private var content: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keys must match newInstance. A missing KEY_ATTACH just gives a null intro, while a
        // missing or empty id shows an error and closes the sheet.
        circleId = arguments!!.getString("KEY_ID")
        content = arguments!!.getString("KEY_ATTACH")
        if (TextUtils.isEmpty(circleId)) {
            showToast(R.string.params_error)
            dismiss()
            return
        }
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.widget_dialog_circle_intro, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<CusNumEditText>(R.id.circle_intro_edit).setText(content)
        view.findViewById<ImageView>(R.id.circle_setting_back).setOnClickListener { dismiss() }
        view.findViewById<TextView>(R.id.circle_intro_btn).setOnClickListener {
            val intro = view.findViewById<CusNumEditText>(R.id.circle_intro_edit).text?.toString()
            // This rejects a null or empty intro, and text made only of whitespace, which
            // would be left out of the request at the "intro" key below.
            if (intro.isNullOrBlank()) {
                showToast(R.string.fill_in_circle_intro)
                return@setOnClickListener
            }
            with(HashMap<String, Any?>()) {
                if (!circleId.isNullOrBlank()) this["id"] = circleId
                if (!intro.isNullOrBlank()) this["intro"] = intro
                // With id "c1" and text "Hello", the request map is {"id": "c1", "intro":
                // "Hello"}. map { true } discards the response, so any emission counts as success.
                repositoryManager!!.obtainRetrofitService(TopicService::class.java)
                    .circleSetting(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { true }
                    .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                        override fun onNext(t: Boolean) {
                            super.onNext(t)
                            // Receivers on this tag get the submitted text in the event's intro
                            // field, and the sheet closes only after the event is posted.
                            EventBus.getDefault().post(CirclePageEvent().apply { this.intro = intro }, "TAG_Circle_Page")
                            this@CircleIntroDialog.dismiss()
                        }
                    })
            }
        }
    }


    companion object {
        /**
         * Both values go into arguments rather than fields, so they survive fragment recreation
         * and are read back in onCreate.
         */
        fun newInstance(circleId: String?, content: String?) = CircleIntroDialog().apply {
            arguments = bundleOf(
                    "KEY_ID" to circleId,
                    "KEY_ATTACH" to content)
        }
    }
}
