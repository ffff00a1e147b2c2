/*
 * Bottom-sheet dialog that creates an album from a typed name. newInstance stores a
 * showInUserCenter flag in the arguments, and onCreate reads it back and takes the error handler
 * and repository manager from the app component. The submit button sends albumAdd on an IO thread
 * and handles the reply on the main thread. The created Topic is posted on EventBus under one of
 * two tags, chosen by the flag, before the sheet closes.
 */
package com.dralania.mokeng.module.dynamic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.newversion.Topic
import com.dralania.mokeng.app.utils.ProgressSubscriber

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler

import org.simple.eventbus.EventBus

class DynamicAlbumCreateDialog : BottomSheetDialogFragment() {

    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null
    /**
     * Defaults to false here and again when the argument is absent, which matches newInstance's
     * default.
     */
    private var showInUserCenter: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(showInUserCenter: Boolean = false) = DynamicAlbumCreateDialog().apply {
            // Passing the flag through arguments rather than a constructor lets it survive the
            // system recreating the fragment.
            arguments = bundleOf("KEY_BOOLEAN" to showInUserCenter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showInUserCenter = arguments?.getBoolean("KEY_BOOLEAN") ?: false
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
        // Both dependencies must be set before submit is tapped, because the click handler
        // dereferences repositoryManager with !!.
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.widget_dialog_dynamic_album_create, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.dynamic_product_cancel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.dynamic_product_submit).setOnClickListener {
            val name = requireView().findViewById<EditText>(R.id.dynamic_product_edit).text.toString()
            // Only the empty string is rejected; a name made of spaces is sent as typed.
            if (name.isEmpty()) {
                showToast(R.string.pls_fill_in_name)
                return@setOnClickListener
            }
            val observable = repositoryManager!!.obtainRetrofitService(TopicService::class.java)
                    .albumAdd(name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map {
                        it.result
                    }
            observable.subscribe(object : ProgressSubscriber<Topic>(activity, errorHandler) {
                override fun onNext(value: Topic) {
                    super.onNext(value)
                    // True shows a success toast and posts AlbumCreateSuccess; false posts
                    // AlbumSelected without a toast.
                    if (showInUserCenter) {
                        showToast(R.string.create_success)
                        // Receivers match on the tag string, so these tags must equal the ones
                        // used where the events are subscribed.
                        EventBus.getDefault().post(value, "AlbumCreateSuccess")
                    } else {
                        EventBus.getDefault().post(value, "AlbumSelected")
                    }
                    // The sheet closes only from onNext, so it stays open while the request runs
                    // and after any call that never delivers a value.
                    dismiss()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Resizing the window for the keyboard keeps the name field visible; dialog is null until
        // the fragment builds it, hence the safe calls.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
