/*
 * Lets the player choose how many of a count to cure with a SeekBar, shows the matching estimated
 * time, and sends the chosen number to the server. The maximum count, a type and a GameConfig come
 * in through the arguments bundle and are read in onCreate. onViewCreated then attaches the
 * SeekBar listener, sets the bar's range and starting position, and wires up the confirm button.
 * The listener keeps peopleCount and the two texts in step with the bar. Once the request
 * succeeds, the dialog posts GameUpdateCastle with the config's type and closes.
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
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.event.GameUpdateCastle
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.module.game.GameConfigUtils
import com.dralania.mokeng.widget.DrawableTextView1
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

class GameCureDialog : DialogFragment() {

    /**
     * Sent as the first gameCure argument; it defaults to 1 when the argument is absent.
     */
    var type = 1
    var gameConfig: GameConfig? = null
    /**
     * Upper bound of the SeekBar and the count shown as waiting; 0 leads to dismissal in onCreate.
     */
    private var maxCount = 0
    /**
     * Current SeekBar position, written only by onProgressChanged; the confirm button refuses to
     * send 0.
     */
    var peopleCount = 0

    /**
     * Built on first access, which happens in onProgressChanged after onCreate has set gameConfig;
     * it needs at least four comma-separated numeric entries for the indexing below.
     */
    private val timeList by lazy {
        GameConfigUtils.getTrainTime(gameConfig!!).split(",").toTypedArray()
    }

    companion object {
        @JvmStatic
        fun newInstance(cureCount: Int, type: Int, gameConfig: GameConfig) = GameCureDialog().apply {
            arguments = bundleOf("KEY_POSITION" to cureCount, "KEY_TYPE" to type, "KEY_OBJECT" to gameConfig)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // type falls back to 1 and maxCount to 0 when the bundle or key is missing.
        type = arguments?.getInt("KEY_TYPE", 1) ?: 1
        maxCount = arguments?.getInt("KEY_POSITION", 0) ?: 0
        gameConfig = arguments?.getSerializable("KEY_OBJECT") as GameConfig?
        if (gameConfig == null || maxCount == 0) {
            // Without a config, or with a maximum of 0, the dialog asks to close straight away.
            dismiss()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_cure, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.game_cure_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<FontTextView1>(R.id.game_cure_text1).text =
                getString(R.string.to_be_treated_count) + "：" + maxCount
        requireView().findViewById<SeekBar>(R.id.game_cure_progress)
                .setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Fires for both user drags and the progress set in code below, so
                        // peopleCount always follows the bar.
                        peopleCount = progress
                        // The time entry is chosen by the size of the count, then scaled by 1000 for formatting
                        val count = when {
                            // With peopleCount 120000 none of the three tests passes, so entry 3
                            // is used; with 999 the first test passes and entry 0 is used.
                            peopleCount < 1000 -> timeList[0]
                            peopleCount < 10000 -> timeList[1]
                            peopleCount < 100000 -> timeList[2]
                            else -> timeList[3]
                        }.toLong() * 1000
                        requireView().findViewById<FontTextView1>(R.id.game_cure_count).text = peopleCount.toString()
                        requireView().findViewById<FontTextView1>(R.id.game_cure_text2).text =
                                getString(R.string.estimated_time) + "：" + TimeUtils.formatTime(count)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {}

                    override fun onStopTrackingTouch(seekBar: SeekBar) {}
                })
        // max is set before progress because SeekBar clamps progress to the current max: with
        // maxCount 250 and the default max of 100, setting progress first would leave it at 100.
        requireView().findViewById<SeekBar>(R.id.game_cure_progress).max = maxCount
        // The listener is already attached, so moving the bar to maxCount runs onProgressChanged,
        // which sets peopleCount to the full count and fills both texts.
        requireView().findViewById<SeekBar>(R.id.game_cure_progress).progress = maxCount
        AnimUtils.zoom(requireView().findViewById(R.id.game_cure_sure))
        requireView().findViewById<DrawableTextView1>(R.id.game_cure_sure).setOnClickListener {
            // The bar can be dragged down to 0; in that case only a toast is shown and no request
            // is made.
            if (peopleCount == 0) {
                showToast(R.string.count_cannot_be_zero)
                return@setOnClickListener
            }
            // Any response is mapped to true, so onNext only marks success; errors are passed to
            // the ProgressSubscriber built with the app's rxErrorHandler.
            ArmsUtils.obtainAppComponentFromContext(requireContext())
                    .repositoryManager()
                    .obtainRetrofitService(GameService::class.java)!!
                    .gameCure(type, peopleCount)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .map { true }
                    .subscribe(object : ProgressSubscriber<Boolean>(requireActivity(), ArmsUtils.obtainAppComponentFromContext(requireContext()).rxErrorHandler()) {
                        override fun onNext(t: Boolean) {
                            super.onNext(t)
                            // The event carries the config's type to subscribers on the default
                            // EventBus, and only then does the dialog close.
                            EventBus.getDefault().post(GameUpdateCastle(gameConfig!!.type))
                            dismiss()
                        }
                    })
        }
    }

    override fun onResume() {
        super.onResume()
        // Sized here because the dialog window exists by the time onResume runs; the width matches
        // the parent and the height follows the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
