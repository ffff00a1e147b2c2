/*
 * Shows a dialog with a slider for choosing how many people to put on one pit, then sends that
 * number to the server. Callers build it through newInstance, which packs the pit id, current
 * soldier count, standby count and type into arguments that onCreate reads back. onViewCreated
 * ties the slider to peopleCount and the two labels, and the confirm button sends either a
 * standby-dispatch or a station request depending on type. A successful reply, or any
 * GameEventCloseAllAndRefresh posted while the dialog is registered on the EventBus, closes it.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.GameDispatchResult
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class GameDispatchChangeDialog : androidx.fragment.app.DialogFragment(){

    /**
     * People already on the pit; the slider starts here, and the signed difference label is
     * measured from it.
     */
    private var soldierNum: Int = 0
    /**
     * Standby people who can still be added, so the slider can rise at most this far above
     * soldierNum.
     */
    private var restPeople: Int = 0
    private var pitId: String? = null
    /**
     * Count the user has picked, which is what gets sent; onViewCreated seeds it with soldierNum
     * so confirming without moving the slider sends the current count.
     */
    private var peopleCount = 0
    /**
     * The 99 fallback applies only when there is no arguments bundle at all; a bundle lacking the
     * key gives 0 from getInt.
     */
    private var type:Int=99

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // Registered here and unregistered in onDestroy, so updateUI can receive events for the
        // fragment's whole life.
        EventBus.getDefault().register(this)
        pitId = arguments?.getString(KEY_ID)
        soldierNum = arguments?.getInt(KEY_OTHER) ?: 0
        restPeople = arguments?.getInt(KEY_ATTACH) ?: 0
        type=arguments?.getInt(KEY_TYPE)?:99
        // Both requests use pitId!!, so a dialog without an id is closed rather than shown.
        if (pitId.isNullOrEmpty()) dismiss()

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_dispatch_change, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        peopleCount = soldierNum
        view.findViewById<FontTextView1>(R.id.game_dispatch_change_total).text =
            getString(R.string.standby_people_count) + "：" + restPeople
        view.findViewById<SeekBar>(R.id.game_dispatch_change_progress)
            .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                    peopleCount = progress
                    view.findViewById<FontTextView1>(R.id.game_dispatch_change_count).text =
                        peopleCount.toString()
                    // Signed change against the starting count, e.g. soldierNum 5 and progress 2
                    // shows "-3", progress 8 shows "+3".
                    view.findViewById<FontTextView1>(R.id.game_dispatch_change_count1).text =
                        if (peopleCount >= soldierNum) "+" + (peopleCount - soldierNum) else "-" + (soldierNum - peopleCount)
                }

                override fun onStartTrackingTouch(seekBar: SeekBar) {

                }

                override fun onStopTrackingTouch(seekBar: SeekBar) {

                }
            })
        // Max must be set before progress, or a soldierNum above the default maximum would be
        // clamped. E.g. soldierNum 5, restPeople 3 gives a range of 0 to 8.
        view.findViewById<SeekBar>(R.id.game_dispatch_change_progress).max =
            restPeople + soldierNum
        // Setting progress after the listener is attached fires onProgressChanged, which fills
        // both labels; if soldierNum is 0 the progress does not change and no callback runs.
        view.findViewById<SeekBar>(R.id.game_dispatch_change_progress).progress =
            soldierNum
        view.findViewById<ImageView>(R.id.game_dispatch_change_close)
            .setOnClickListener {
                dismiss()
            }
        AnimUtils.zoom(view.findViewById<FontTextView1>(R.id.game_dispatch_change_sure))
        view.findViewById<FontTextView1>(R.id.game_dispatch_change_sure)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {

                    // Types 97 and 95 dispatch from standby; any other type changes the station
                    if (type == 97 || type == 95) {
                        // Only this branch rejects zero; the station request below is sent even
                        // when peopleCount is 0.
                        if (peopleCount == 0) {
                            showToast(R.string.stationer_more_than_zero)
                            return
                        }
                        ArmsUtils.obtainAppComponentFromContext(context)
                            .repositoryManager()
                            .obtainRetrofitService(GameService::class.java)
                            .gameStandDispatch(pitId!!, peopleCount, 1)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it.result }
                            .subscribe(object : ProgressSubscriber<GameDispatchResult>(
                                activity,ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
                            ) {
                                override fun onNext(t: GameDispatchResult) {
                                    // Before posting, the result's type is set to 1, and the event
                                    // carries this dialog's type. Because this dialog is
                                    // registered, the post also reaches its own updateUI.
                                    super.onNext(t)
                                    t.type=1
                                    EventBus.getDefault().post(GameEventCloseAllAndRefresh("",type, t))
                                    dismiss()
                                }
                            })
                    }else{

                        // Station change: sends the chosen total for the pit with no third
                        // argument, and handles the reply the same way as the standby branch.
                        ArmsUtils.obtainAppComponentFromContext(context)
                            .repositoryManager()
                            .obtainRetrofitService(GameService::class.java)
                            .gameStation(pitId!!, peopleCount)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it.result }
                            .subscribe(object : ProgressSubscriber<GameDispatchResult>(
                                activity,ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
                            ) {
                                override fun onNext(t: GameDispatchResult) {
                                    super.onNext(t)
                                    t.type=1
                                    EventBus.getDefault().post(GameEventCloseAllAndRefresh("",type, t))
                                    dismiss()
                                }
                            })
                    }

                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume because the dialog window exists by then; this makes it span the screen
        // width.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any GameEventCloseAllAndRefresh closes this dialog, whoever posts it. The state-loss variant
     * lets this run even after the host has saved its state.
     */
    @Subscriber
    fun updateUI(event:GameEventCloseAllAndRefresh){
        dismissAllowingStateLoss()
    }



    companion object {
        private const val KEY_ID = "KEY_ID"
        private const val KEY_TYPE="KEY_TYPE"
        /**
         * KEY_OTHER carries soldierNum and KEY_ATTACH carries restPeople, matching how onCreate
         * reads them.
         */
        private const val KEY_OTHER = "KEY_OTHER"
        private const val KEY_ATTACH = "KEY_ATTACH"

        @JvmStatic
        fun newInstance(pitId: String, soldierNum: Int, restPeople: Int ,type:Int) =
            GameDispatchChangeDialog().apply {
                arguments = bundleOf(
                    KEY_ID to pitId,
                    KEY_OTHER to soldierNum,
                    KEY_ATTACH to restPeople,
                    KEY_TYPE to type
                )
            }
    }
}
