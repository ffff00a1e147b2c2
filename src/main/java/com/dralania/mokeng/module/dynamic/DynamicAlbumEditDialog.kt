/*
 * Bottom-sheet dialog that renames an existing album. newInstance puts the Topic in the arguments,
 * onCreate reads it back and gets the error handler and repository manager, and onViewCreated
 * prefills the name field. Submit rejects an empty or unchanged name and otherwise sends albumEdit
 * with the album id on an IO thread. On success it shows a toast, asks a UserCenterAlbumActivity
 * host to call request(), and closes.
 */
package com.dralania.mokeng.module.dynamic

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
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
import com.dralania.mokeng.module.usercenter.UserCenterAlbumActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler

class DynamicAlbumEditDialog : BottomSheetDialogFragment() {

    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null
    /**
     * The album being renamed: its id addresses the request, and its name both seeds the field and
     * is the value an edit must differ from.
     */
    private var album: Topic? = null

    companion object {
        @JvmStatic
        fun newInstance(album: Topic) = DynamicAlbumEditDialog().apply {
            arguments = bundleOf("KEY_OBJECT" to album)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing argument, or a value that is not a Topic, leaves album null.
        album = arguments?.getSerializable("KEY_OBJECT") as? Topic
        if (album == null) {
            // Without an album the sheet dismisses and returns before the style and services are
            // set up.
            dismiss()
            return
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.widget_dialog_dynamic_album_edit, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val nameET = requireView().findViewById<EditText>(R.id.dynamic_product_edit)
        // Prefilling the current name means a submit with no edits hits the unchanged-name check
        // below.
        nameET.setText(album!!.name)

        requireView().findViewById<TextView>(R.id.dynamic_product_cancel).setOnClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.dynamic_product_submit).setOnClickListener {
            val name = requireView().findViewById<EditText>(R.id.dynamic_product_edit).text.toString()
            if (name.isEmpty()) {
                showToast(R.string.pls_fill_in_name)
                return@setOnClickListener
            }
            // The comparison is exact and case-sensitive, so changing only letter case or adding a
            // trailing space counts as an edit.
            if (name == album!!.name) {
                showToast(R.string.submit_after_update)
                return@setOnClickListener
            }

            // There is no map step here; the whole response is passed through as Any, since onNext
            // uses only the fact that it arrived.
            val observable = repositoryManager!!.obtainRetrofitService(TopicService::class.java)
                    .albumEdit(album!!.id, name)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            // Unlike the create dialog, no EventBus event is posted; the host activity is
            // refreshed directly instead.
            observable.subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                override fun onNext(value: Any) {
                    super.onNext(value)
                    showToast(R.string.update_success)
                    (activity as? UserCenterAlbumActivity)?.request()
                    dismiss()
                }
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Same keyboard resize as the create dialog, applied on every resume once the dialog
        // window exists.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }
}
