/*
 * Shows a bottom sheet of tools for one post, built from the arguments set by newInstance. Only
 * the delete entry acts on the post. It appears only when the caller passed isAdmin as true and
 * the post argument was read back. Cancel just closes the sheet. Deleting sends the request on the
 * io scheduler, and on success posts a CircleStateEvent carrying the deleted id to subscribers of
 * that tag.
 */
package com.dralania.mokeng.module.interaction

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.event.CircleStateEvent
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.utils.ArmsUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

/**
 * A post's tools. An admin (the writer, or a user with admin rights) may delete the post: the
 * server removes it and "TAG_Circle_State" tells the feeds to drop it.
 */
class InteractionToolDialog : BottomSheetDialogFragment() {

    companion object {
        /** The detail page also passes [isModify] and [isShare]; this dialog offers no edit or share entry, so they are not used. */
        fun newInstance(info: InteractionInfo, isAdmin: Boolean, isModify: Boolean = false, isShare: Boolean = false): InteractionToolDialog {
            // Only the post and the admin flag are stored. Keeping them in arguments rather than
            // fields lets them survive the fragment being recreated.
            val args = Bundle()
            args.putSerializable("KEY_OBJECT", info)
            args.putBoolean("KEY_ADMIN", isAdmin)
            return InteractionToolDialog().apply { arguments = args }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        FixHeightBottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.interaction_dialog_tool, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing or wrongly typed argument yields null, which hides delete, so the info!! below
        // is reached only when info was present.
        val info = arguments?.getSerializable("KEY_OBJECT") as? InteractionInfo
        val isAdmin = arguments?.getBoolean("KEY_ADMIN") ?: false
        val delete = view.findViewById<View>(R.id.interaction_tool_delete)
        delete.visibility = if (isAdmin && info != null) View.VISIBLE else View.GONE
        delete.setOnClickListener {
            val appComponent = ArmsUtils.obtainAppComponentFromContext(requireContext())
            appComponent.repositoryManager().obtainRetrofitService(TopicService::class.java)
                .dynamicDelete(info!!.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ErrorHandleSubscriber<Any>(appComponent.rxErrorHandler()) {
                    override fun onNext(t: Any) {
                        EventBus.getDefault().post(CircleStateEvent(deleteId = info.id), "TAG_Circle_State")
                    }
                })
            // The sheet closes right after the request is sent, without waiting for it. The event
            // is posted later if the request succeeds, and a failure is only reported to the error
            // handler.
            dismiss()
        }
        view.findViewById<View>(R.id.interaction_tool_cancel).setOnClickListener { dismiss() }
    }
}
