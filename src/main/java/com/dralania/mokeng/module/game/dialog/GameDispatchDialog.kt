/*
 * A dialog that lets the player choose how many people to send to one board plot for an action
 * picked by a type code. newInstance packs the type, the plot details and the available people
 * counts into the fragment arguments, and onCreate reads them back. onViewCreated fills the labels
 * for the type, sizes a seek bar to the matching people count and wires the confirm button.
 * Confirming either calls a game service and posts a close-and-refresh event with the result, or,
 * for the demolition type, opens a follow-up pick dialog. Either close event, including the one
 * this dialog posts itself, dismisses it.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.BoardDetail
import com.dralania.mokeng.app.data.entity.newversion.GameDispatchResult
import com.dralania.mokeng.app.data.entity.newversion.GameRestPeople
import com.dralania.mokeng.app.event.GameEventCloseAll
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.module.game.GameBoardPick2Dialog
import com.dralania.mokeng.widget.FontTextView1

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class GameDispatchDialog : DialogFragment() {

    /**
     * Type code from the arguments; it picks the labels, which people count bounds the seek bar,
     * and which action the confirm button runs.
     */
    private var type: Int = 0
    /**
     * Plot being acted on. It is null until onCreate reads the arguments, and the later `!!` uses
     * assume it was present.
     */
    private var boardDetail: BoardDetail? = null
    /**
     * Available people counts; safe, thief and fight are each read by different type codes.
     */
    private var restPeople: GameRestPeople? = null
    /**
     * Number chosen on the seek bar and sent on confirm. Only onProgressChanged writes it.
     */
    private var peopleCount: Int = 0

    companion object {
        /**
         * Type codes stored under KEY_TYPE. TypeTiaoZheng has no case in onViewCreated, so it
         * keeps the layout's default texts and falls into the station call on confirm.
         */
        const val TypeZhuZha = 0
        const val TypeTiaoZheng = 1
        const val TypeQuzhu = 2
        const val TypeRuQin = 3
        const val TypeChaiQian = 4

        @JvmStatic
        fun newInstance(type: Int, boardDetail: BoardDetail, restPeople: GameRestPeople): GameDispatchDialog {
            return GameDispatchDialog().apply {
                arguments = bundleOf("KEY_TYPE" to type, "KEY_OBJECT" to boardDetail, "KEY_ATTACH" to restPeople)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, so it runs here rather than in
        // onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // A missing type reads as 0, which is TypeZhuZha.
        type = arguments?.getInt("KEY_TYPE") ?: 0
        boardDetail = arguments?.getSerializable("KEY_OBJECT") as BoardDetail?
        restPeople = arguments?.getSerializable("KEY_ATTACH") as GameRestPeople?
        if (boardDetail == null || restPeople == null) {
            dismiss()
        } else {
            // Registration happens only on the valid path. Unregistration happens in onDestroy.
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_dispatch, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each branch sets the title, the first count line with its icon, the second line and the
        // tip. The seek bar setup below is shared by all types.
        when (type) {
            TypeZhuZha -> {
                view.findViewById<FontTextView1>(R.id.game_dispatch_title).text = getString(R.string.choose_stationer_count)
                view.findViewById<FontTextView1>(R.id.game_dispatch_text1).text =
                    "${getString(R.string.standby_people_count)}：${restPeople!!.safe}"
                view.findViewById<FontTextView1>(R.id.game_dispatch_text1).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)
                // Only this type hides the second line. TypeRuQin and TypeChaiQian set it back to
                // VISIBLE, while TypeQuzhu leaves its layout visibility as it is.
                view.findViewById<FontTextView1>(R.id.game_dispatch_text2).visibility = View.GONE
                view.findViewById<TextView>(R.id.game_dispatch_tips).text =
                    getString(R.string.choose_stationer_count_tips)
            }
            TypeQuzhu -> {
                view.findViewById<FontTextView1>(R.id.game_dispatch_title).text = getString(R.string.choose_security_count)
                view.findViewById<FontTextView1>(R.id.game_dispatch_text1).text =
                    "${getString(R.string.standby_people_count)}：${restPeople!!.safe}"
                view.findViewById<FontTextView1>(R.id.game_dispatch_text1).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)
                view.findViewById<FontTextView1>(R.id.game_dispatch_text2).text =
                    "${getString(R.string.enemies_number)}：${boardDetail!!.thiefSoldierNum}"
                view.findViewById<FontTextView1>(R.id.game_dispatch_text2).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.game_ic_thief_26), null, null, null)
                view.findViewById<TextView>(R.id.game_dispatch_tips).text = getString(R.string.choose_security_count_tips)
            }
            TypeRuQin -> {
                view.findViewById<FontTextView1>(R.id.game_dispatch_title).text = getString(R.string.choose_intruders_count)
                view.findViewById<FontTextView1>(R.id.game_dispatch_text1).text =
                    "${getString(R.string.standby_people_count)}：${restPeople!!.thief}"
                view.findViewById<FontTextView1>(R.id.game_dispatch_text1).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.game_ic_thief_26), null, null, null)
                view.findViewById<FontTextView1>(R.id.game_dispatch_text2).visibility = View.VISIBLE
                // The enemy count shows only when isScout is 1. It uses thiefSoldierNum if that is
                // positive, otherwise safeSoldierNum; for example, thief 0 and safe 5 shows 5.
                // Otherwise the unknown string is shown, followed by the land value nowPrice.
                view.findViewById<FontTextView1>(R.id.game_dispatch_text2).text =
                    "${getString(R.string.enemies_number)}：${if (boardDetail!!.isScout == 1) {
                        (if (boardDetail!!.thiefSoldierNum > 0) boardDetail!!.thiefSoldierNum else boardDetail!!.safeSoldierNum).toString()
                    } else {
                        getString(R.string.unknown)
                    }} ${getString(R.string.land_value)}：${boardDetail!!.nowPrice}"
                view.findViewById<FontTextView1>(R.id.game_dispatch_text2).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)
                view.findViewById<TextView>(R.id.game_dispatch_tips).text = getString(R.string.choose_intruders_count_tips)
            }
            TypeChaiQian -> {
                view.findViewById<FontTextView1>(R.id.game_dispatch_title).text = getString(R.string.choose_demolition_count)
                view.findViewById<FontTextView1>(R.id.game_dispatch_text1).text =
                    "${getString(R.string.standby_people_count)}：${restPeople!!.fight}"
                view.findViewById<FontTextView1>(R.id.game_dispatch_text1).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.game_ic_wrecking_crew_26), null, null, null)
                view.findViewById<FontTextView1>(R.id.game_dispatch_text2).visibility = View.VISIBLE
                // Built the same way as the TypeRuQin second line. Here nowPrice also sets the
                // threshold for the confirm button below.
                view.findViewById<FontTextView1>(R.id.game_dispatch_text2).text =
                    "${getString(R.string.enemies_number)}：${if (boardDetail!!.isScout == 1) {
                        (if (boardDetail!!.thiefSoldierNum > 0) boardDetail!!.thiefSoldierNum else boardDetail!!.safeSoldierNum).toString()
                    } else {
                        getString(R.string.unknown)
                    }} ${getString(R.string.land_value)}：${boardDetail!!.nowPrice}"
                view.findViewById<FontTextView1>(R.id.game_dispatch_text2).setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.game_ic_public_security_26), null, null, null)
                view.findViewById<TextView>(R.id.game_dispatch_tips).text = getString(R.string.choose_demolition_count_tips)
            }
        }
        view.findViewById<SeekBar>(R.id.game_dispatch_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    // This runs for user drags and also for the programmatic progress set below,
                    // which is how peopleCount gets its starting value.
                    peopleCount = progress
                    requireView().findViewById<FontTextView1>(R.id.game_dispatch_count).text = "$peopleCount"
                    // Demolition can only be confirmed with more people than the land value
                    if (type == TypeChaiQian) {
                        // Confirm stays disabled while the count is at or below the land value.
                        // For example, with nowPrice 10, a count of 10 shows the disabled bar and
                        // 11 shows the active button.
                        if (peopleCount <= boardDetail!!.nowPrice.toInt()) {
                            requireView().findViewById<LinearLayout>(R.id.game_dispatch_sure_disable)
                                .visibility = View.VISIBLE
                            requireView().findViewById<FontTextView1>(R.id.game_dispatch_sure).visibility = View.GONE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.game_dispatch_sure_disable)
                                .visibility = View.GONE
                            requireView().findViewById<FontTextView1>(R.id.game_dispatch_sure).visibility = View.VISIBLE
                        }
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                }
            })
        // The max is set before the progress because SeekBar clamps progress to its current max,
        // which defaults to 100. With fight at 150, setting the progress first would leave it at
        // 100.
        view.findViewById<SeekBar>(R.id.game_dispatch_progress).max =
            when (type) {
                TypeRuQin -> restPeople!!.thief
                TypeChaiQian -> restPeople!!.fight
                else -> restPeople!!.safe
            }
        // The seek bar starts at the full available count. If that count equals the current
        // progress (0), no change callback fires and peopleCount stays 0.
        view.findViewById<SeekBar>(R.id.game_dispatch_progress).progress =
            when (type) {
                TypeRuQin -> restPeople!!.thief
                TypeChaiQian -> restPeople!!.fight
                else -> restPeople!!.safe
            }
        // This repeats the listener's check for the case where no progress callback fired, such as
        // a fight count of 0. In that case the demolition confirm starts disabled.
        if (type == TypeChaiQian && peopleCount <= boardDetail!!.nowPrice.toInt()) {
            view.findViewById<LinearLayout>(R.id.game_dispatch_sure_disable).visibility = View.VISIBLE
            view.findViewById<FontTextView1>(R.id.game_dispatch_sure).visibility = View.GONE
        }
        // Closing sends nothing and posts no event.
        view.findViewById<ImageView>(R.id.game_dispatch_close).setOnClickListener { dismiss() }
        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_dispatch_sure))
        view.findViewById<FontTextView1>(R.id.game_dispatch_sure).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The confirm action depends on the type: intrusion calls gameThief, demolition
                // opens a second dialog, and every other type calls gameStation.
                when (type) {
                    TypeRuQin -> {
                        // The request sends the plot's userPitId and the chosen count. The
                        // result's inner value is passed to a ProgressSubscriber built from the
                        // activity and the app's error handler.
                        ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                            .obtainRetrofitService(GameService::class.java)
                            .gameThief(boardDetail!!.userPitId, peopleCount)
                            .subscribeOn(Schedulers.io())
                            .observeOn(Schedulers.io())
                            .map { it.result }
                            .subscribe(object : ProgressSubscriber<GameDispatchResult>(
                                activity,
                                ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
                            ) {
                                override fun onNext(t: GameDispatchResult) {
                                    super.onNext(t)
                                    // The result is tagged with this dialog's type and the plot
                                    // coordinate before posting, so receivers of the event know
                                    // which action ran and where.
                                    t.type = type
                                    t.coordinate = boardDetail!!.coordinate
                                    // This dialog is registered as well, so its own closeEvent
                                    // handler also receives this event alongside the explicit
                                    // dismiss.
                                    EventBus.getDefault().post(GameEventCloseAllAndRefresh("", 99, t))
                                    dismiss()
                                }
                            })
                    }
                    TypeChaiQian -> {
                        // No request is made here. The plot and count go to GameBoardPick2Dialog,
                        // and this dialog stays open until a close event arrives.
                        GameBoardPick2Dialog.newInstance(boardDetail!!, peopleCount)
                            .show(fragmentManager!!, "Game_Pick")
                    }
                    else -> {
                        // This branch serves TypeZhuZha, TypeTiaoZheng and TypeQuzhu; all of them
                        // send the count with gameStation.
                        ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                            .obtainRetrofitService(GameService::class.java)
                            .gameStation(boardDetail!!.userPitId, peopleCount)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it.result }
                            .subscribe(object : ProgressSubscriber<GameDispatchResult>(
                                activity,
                                ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
                            ) {
                                override fun onNext(t: GameDispatchResult) {
                                    super.onNext(t)
                                    // The result is tagged the same way as the intrusion result,
                                    // so handlers can tell the actions apart by type.
                                    t.type = type
                                    t.coordinate = boardDetail!!.coordinate
                                    EventBus.getDefault().post(GameEventCloseAllAndRefresh("", 99, t))
                                    dismiss()
                                }
                            })
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The size is set in onResume because the dialog window exists by then. It gives a
        // full-width, content-height window.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This is paired with the registration in onCreate.
        EventBus.getDefault().unregister(this)
    }

    @Subscriber
    fun closeEvent(event: GameEventCloseAll) {
        dismissAllowingStateLoss()
    }

    @Subscriber
    fun closeEvent(event: GameEventCloseAllAndRefresh) {
        dismissAllowingStateLoss()
    }
}
