/*
 * A bottom sheet for choosing a day count (1, 3, 7, 30 or a custom value) and sending it to
 * TopicService.circleTalk along with a circle ID and a target user ID. newInstance puts both IDs
 * into the fragment arguments, and onCreate reads them back, registers with EventBus and gets the
 * error handler and repository manager. Clicking a preset row sets currentDay and redraws the
 * checkmarks. A custom value comes back from a child dialog as a CirclePageEvent. The confirm
 * button sends the request and dismisses the sheet when it succeeds, and onDestroy unregisters
 * from EventBus.
 */
package com.dralania.mokeng.module.interaction

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class CircleMemberTalkDialog: BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Read from the "KEY_ID" and "KEY_ATTACH" arguments in onCreate; if either is null or empty
     * the dialog dismisses itself.
     */
    private var circleId: String? = null
    private var userId: String? = null

    /**
     * 1,3,7,30天，其余为自定义天
     */
    private var currentDay = 1

    companion object {
        fun newInstance(circleId: String?, userId: String?): CircleMemberTalkDialog {
            val bottomSheetDialog = CircleMemberTalkDialog()
            val bundle = bundleOf("KEY_ID" to circleId,  "KEY_ATTACH" to userId)
            bottomSheetDialog.arguments = bundle
            return bottomSheetDialog
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! throws if this runs while the fragment is not attached.
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager : IRepositoryManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens before the early return below, so the unregister in onDestroy
        // always has a matching register, even when the dialog closes at once.
        EventBus.getDefault().register(this)
        circleId = arguments!!.getString("KEY_ID")
        userId = arguments!!.getString("KEY_ATTACH")
        // On this path errorHandler and repositoryManager are never set and stay null.
        if (circleId.isNullOrEmpty() || userId.isNullOrEmpty()){
            showToast("没有获取到圈子ID")
            dismiss()
            return
        }
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View  = inflater.inflate(R.layout.widget_dialog_circle_member_talk, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The back icon, the confirm button and all five day rows send their clicks to onClick.
        requireView().findViewById<ImageView>(R.id.circle_setting_back).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.circle_talk_btn).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.circle_talk_one).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.circle_talk_three).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.circle_talk_seven).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.circle_talk_thirty).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.circle_talk_custom).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.circle_setting_back -> { dismiss()}
            // Each preset row only changes currentDay and the checkmarks; nothing is sent until
            // circle_talk_btn is pressed.
            R.id.circle_talk_one -> {
                currentDay = 1
                updateImage()
            }
            R.id.circle_talk_three -> {
                currentDay = 3
                updateImage()
            }
            R.id.circle_talk_seven -> {
                currentDay = 7
                updateImage()
            }
            R.id.circle_talk_thirty -> {
                currentDay = 30
                updateImage()
            }
            R.id.circle_talk_custom -> {
                // This row does not change currentDay itself; the chosen value arrives later
                // through event().
                CircleMemberTalkCustomDialog.newInstance().show(childFragmentManager, "Dialog_Circle_Member_Talk_Custom")
            }
            R.id.circle_talk_btn -> {
                // Blank IDs are left out, but timeLength is always added; for example, circleId
                // "c1", userId "u2" and currentDay 7 give {circleId=c1, targetUserId=u2,
                // timeLength=7}.
                val params = mutableMapOf<String, Any>()
                if (!circleId.isNullOrBlank()) {
                    params["circleId"] = circleId!!
                }
                if (!userId.isNullOrBlank()) {
                    params["targetUserId"] = userId!!
                }
                params["timeLength"] = currentDay

                // The call runs on the io scheduler and is observed on the main thread. map { true
                // } throws away the response body, so success is judged only by onNext being
                // reached. Errors go to ProgressSubscriber with errorHandler, and in that case the
                // dialog stays open.
                repositoryManager!!.obtainRetrofitService(TopicService::class.java).circleTalk(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { true }
                    .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                        override fun onNext(t: Boolean) {
                            super.onNext(t)
                            showToast(R.string.setting_success)
                            dismiss()
                        }
                    })
            }
        }
    }

    /**
     * First hides all five checkmarks and clears the custom text, then shows exactly one of them.
     * For example, currentDay 5 falls to else, which sets the text to "5天" and shows the custom
     * checkmark. requireView() throws if the view has not been created.
     */
    private fun updateImage() {
        requireView().findViewById<ImageView>(R.id.circle_talk_one_image).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.circle_talk_three_image).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.circle_talk_seven_image).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.circle_talk_thirty_image).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.circle_talk_custom_image).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.circle_talk_custom_text).text = ""
        when(currentDay) {
            1 -> { requireView().findViewById<ImageView>(R.id.circle_talk_one_image).visibility = View.VISIBLE }
            3 -> { requireView().findViewById<ImageView>(R.id.circle_talk_three_image).visibility = View.VISIBLE }
            7 -> { requireView().findViewById<ImageView>(R.id.circle_talk_seven_image).visibility = View.VISIBLE }
            30 -> { requireView().findViewById<ImageView>(R.id.circle_talk_thirty_image).visibility = View.VISIBLE }
            else -> {
                requireView().findViewById<TextView>(R.id.circle_talk_custom_text).text = currentDay.toString()+"天"
                requireView().findViewById<ImageView>(R.id.circle_talk_custom_image).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Only events posted with the tag "TAG_Circle_Page" reach this method. A day value of 1, 3, 7
     * or 30 selects the matching preset row rather than the custom row.
     */
    @Subscriber(tag = "TAG_Circle_Page")
    fun event(e: CirclePageEvent) {
        currentDay = e.day
        updateImage()
    }

    /**
     * Unregistering here stops events from reaching this destroyed fragment, and the service
     * references are cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        repositoryManager = null
        errorHandler = null
    }
}
