/*
 * Builds an AlertDialog around a plain EditText, checks the reason on the confirm button and sends
 * the application through TopicService. On success it posts an updated copy of the circle and
 * closes. The circle comes from the arguments that newInstance sets, so the dialog is rebuilt from
 * them.
 */
package com.dralania.mokeng.widget

import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.TopicService
import com.dralania.mokeng.app.data.entity.CircleInfo
import com.dralania.mokeng.app.showToast
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

/**
 * Applying to a circle that reviews its members: the user writes why they want to join; the
 * circle's new apply state goes out on the event bus to the pages that list it.
 */
class CircleJoinDialog : DialogFragment() {

    companion object {
        fun newInstance(circleInfo: CircleInfo): CircleJoinDialog =
            CircleJoinDialog().apply { arguments = Bundle().apply { putSerializable("KEY_OBJECT", circleInfo) } }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val circle = requireArguments().getSerializable("KEY_OBJECT") as CircleInfo
        val input = EditText(requireContext()).apply { setHint(R.string.circle_apply_hint) }
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(circle.name)
            .setView(LinearLayout(requireContext()).apply { addView(input) })
            .setPositiveButton(R.string.apply_for_membership, null)
            .create()
        // The confirm button exists only once the dialog shows. Replacing its listener here stops
        // AlertDialog from closing on every tap, so an empty reason leaves the dialog open.
        dialog.setOnShowListener {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
                // The reason is trimmed, so a reason of only spaces is refused.
                val reason = input.text.toString().trim()
                if (reason.isEmpty()) {
                    showToast(getString(R.string.circle_apply_hint))
                    return@setOnClickListener
                }
                apply(circle, reason)
            }
        }
        return dialog
    }

    private fun apply(circle: CircleInfo, reason: String) {
        val component = ArmsUtils.obtainAppComponentFromContext(requireContext())
        // A failed request goes to the app's RxErrorHandler, and the dialog stays open for another
        // try.
        component.repositoryManager().obtainRetrofitService(TopicService::class.java).circleApply(circle.id, reason)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ErrorHandleSubscriber<com.dralania.mokeng.app.data.entity.CommonResponse<Int>>(component.rxErrorHandler()) {
                override fun onNext(response: com.dralania.mokeng.app.data.entity.CommonResponse<Int>) {
                    // applyState takes the server's result; every other field is copied from the
                    // circle passed in.
                    EventBus.getDefault().post(circle.copy(applyState = response.result))
                    // Tolerates the response arriving after the fragment's state was saved.
                    dismissAllowingStateLoss()
                }
            })
    }
}
