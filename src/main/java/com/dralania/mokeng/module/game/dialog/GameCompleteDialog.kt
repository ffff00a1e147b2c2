/*
 * Shows a non-cancelable notice that training, treatment or an upgrade has finished, and can
 * report it to the server. newInstance packs type, completeType, tips and request into the
 * arguments, and onCreate reads them back, dismissing when tips is missing. onViewCreated picks
 * the title, its color, the label and the confirm button background from completeType and type.
 * Both buttons share onClick, which either just dismisses or calls GameService.gameComplete. After
 * that call it posts GameUpdateCastle with the type on success and dismisses on success or error.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.event.GameUpdateCastle
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.DrawableTextView1
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.JvmStatic
import org.simple.eventbus.EventBus

/**
 * 训练/升级/疗伤完成弹窗
 */
class GameCompleteDialog : DialogFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(
            type: Long,
            completeType: Int,
            tips: String,
            request: Boolean = true
        ): GameCompleteDialog =
            GameCompleteDialog().apply {
                // These keys must match the ones read in onCreate. request defaults to true, so
                // callers must pass false to skip the server call.
                arguments = bundleOf(
                    "KEY_TYPE" to type,
                    "KEY_POSITION" to completeType,
                    "KEY_ATTACH" to tips,
                    "KEY_BOOLEAN" to request
                )
            }
    }

    /**
     * When false, tapping either button only dismisses, with no network call and no event.
     */
    private var request = true
    private var type: Long = 0 //类型 0城市，1强盗，2工兵，3保镖，4医院，5侦察
    private var completeType = 0  //完成类型 1训练，2疗伤，其它为升级
    private var tips: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // The elvis fallbacks apply only when arguments is null. A non-null bundle missing a key
        // yields 0 from getLong and getInt and false from getBoolean, not true.
        type = arguments?.getLong("KEY_TYPE") ?: 0L
        completeType = arguments?.getInt("KEY_POSITION") ?: 0
        tips = arguments?.getString("KEY_ATTACH")
        request = arguments?.getBoolean("KEY_BOOLEAN") ?: true
        // tips is the only required value; type and completeType always end up with a number.
        if (tips == null)
            dismiss()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.game_dialog_complete,
            container, false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Neither back presses nor outside touches close the dialog, so the two buttons are the
        // only way out.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        // Returning true for KEYCODE_BACK consumes both its down and up events; other keys return
        // false and pass through.
        dialog?.setOnKeyListener { _, keyCode, _ ->  //监听返回键按下
            keyCode == KeyEvent.KEYCODE_BACK
        }
        requireView().findViewById<FontTextView1>(R.id.game_complete_after).text = tips
        // Example: completeType 1 with type 2 shows the training title in red, the demolition team
        // label and the red button. completeType 2 shows the same label whatever the type.
        when (completeType) {
            1 -> {
                requireView().findViewById<FontTextView1>(R.id.game_complete_title).text =
                    getString(R.string.training_complete)
                requireView().findViewById<FontTextView1>(R.id.game_complete_title).setTextColor(
                    resources.getColor(R.color.custom_red)
                )
                // Types 0 and 4, and any other value, have no branch here, so game_complete_type
                // keeps the text from the layout.
                if (type == 1L)
                    requireView().findViewById<FontTextView1>(R.id.game_complete_type).text =
                        getString(R.string.thief_member)
                else if (type == 2L)
                    requireView().findViewById<FontTextView1>(R.id.game_complete_type).text =
                        getString(R.string.demolition_team_member)
                else if (type == 3L)
                    requireView().findViewById<FontTextView1>(R.id.game_complete_type).text =
                        getString(R.string.security_member)
                else if (type == 5L)
                    requireView().findViewById<FontTextView1>(R.id.game_complete_type).text =
                        getString(R.string.scout_member)
                requireView().findViewById<DrawableTextView1>(R.id.game_complete_sure).background =
                    resources.getDrawable(R.drawable.game_btn_red)
            }
            2 -> {
                requireView().findViewById<FontTextView1>(R.id.game_complete_title).text =
                    getString(R.string.treatment_complete)
                requireView().findViewById<FontTextView1>(R.id.game_complete_title).setTextColor(
                    resources.getColor(R.color.custom_green)
                )
                requireView().findViewById<FontTextView1>(R.id.game_complete_type).text =
                    getString(R.string.rehabilitation_staff)
                requireView().findViewById<DrawableTextView1>(R.id.game_complete_sure).background =
                    resources.getDrawable(R.drawable.game_btn_green)
            }
            else -> {
                // Reached for every completeType other than 1 and 2, including 0.
                requireView().findViewById<FontTextView1>(R.id.game_complete_title).text =
                    getString(R.string.upgrade_complete)
                requireView().findViewById<FontTextView1>(R.id.game_complete_title).setTextColor(
                    resources.getColor(R.color.app_color_blue)
                )
                // Type values outside 0 to 5 match no branch and leave the label unchanged.
                when (type) {
                    1L -> {
                        requireView().findViewById<FontTextView1>(R.id.game_complete_type).text =
                            getString(R.string.current_thief_level)
                    }
                    2L -> {
                        requireView().findViewById<FontTextView1>(R.id.game_complete_type).text =
                            getString(R.string.current_demolition_team_level)
                    }
                    3L -> {
                        requireView().findViewById<FontTextView1>(R.id.game_complete_type).text =
                            getString(R.string.current_security_level)
                    }
                    5L -> {
                        requireView().findViewById<FontTextView1>(R.id.game_complete_type).text =
                            getString(R.string.current_scout_level)
                    }
                    0L -> {
                        requireView().findViewById<FontTextView1>(R.id.game_complete_type).text =
                            getString(R.string.current_city_level)
                    }
                    4L -> {
                        requireView().findViewById<FontTextView1>(R.id.game_complete_type).text =
                            getString(R.string.current_hospital_level)
                    }
                }
                requireView().findViewById<DrawableTextView1>(R.id.game_complete_sure).background =
                    resources.getDrawable(R.drawable.game_btn_blue)
            }
        }
        // Both buttons use the same listener, and onClick does not check which view was tapped, so
        // close and confirm act alike.
        requireView().findViewById<ImageView>(R.id.game_complete_close)
            .setOnClickListener(this)
        requireView().findViewById<DrawableTextView1>(R.id.game_complete_sure)
            .setOnClickListener(this)

        AnimUtils.zoom(requireView().findViewById<DrawableTextView1>(R.id.game_complete_sure))

    }

    override fun onResume() {
        super.onResume()
        // The dialog is full width but only as tall as its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onClick(v: View?) {
        if (!request) {
            dismiss()
            return
        }
        // Each tap starts a new request built from the current type and completeType.
        ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(
            GameService::class.java
        ).gameComplete(
            type,
            completeType
        ).subscribeOn(Schedulers.io()).observeOn(Schedulers.io())
            .map {
                // The response body is discarded; onNext only learns that the call produced a
                // value.
                true
            }.subscribe(object : ProgressSubscriber<Boolean>(
                activity,
                ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
            ) {
                // observeOn(Schedulers.io()) delivers this callback and onError on an io thread.
                override fun onNext(t: Boolean) {
                    super.onNext(t)
                    // Subscribers receive the type whose completion was just reported.
                    EventBus.getDefault().post(GameUpdateCastle(type))
                    dismiss()
                }

                // Dismissing here as well keeps the non-cancelable dialog from staying on screen
                // after a failed request.
                override fun onError(e: Throwable) {
                    super.onError(e)
                    dismiss()
                }
            })
    }

}
