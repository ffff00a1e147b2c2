/*
 * Shows a confirmation dialog for curing a whole count at once. The count and a GameConfig arrive
 * in the arguments bundle, and onCreate reads them back. onViewCreated then shows the count and an
 * estimated time, and wires up the confirm button. Confirming sends gameCure with a type of 0 and
 * the full count through the Retrofit GameService on an io scheduler. On success it posts a
 * GameUpdateCastle event with the config's type and closes. newInstance must be used so that the
 * arguments exist before onCreate runs.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.event.GameUpdateCastle
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.module.game.GameConfigUtils
import com.dralania.mokeng.widget.DrawableTextView1
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

class GameCureAllDialog : DialogFragment() {

    /**
     * Number to cure, read from the "KEY_POSITION" argument; 0 means it is absent and leads to
     * dismissal in onCreate.
     */
    var cureCount: Int = 0
    var gameConfig: GameConfig? = null

    companion object {

        @JvmStatic
        fun newInstance(cureCount: Int, gameConfig: GameConfig) = GameCureAllDialog().apply {
            // These keys must match the ones read back in onCreate, or the dialog sees 0 and null
            // and closes.
            arguments = bundleOf("KEY_POSITION" to cureCount, "KEY_OBJECT" to gameConfig)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // A missing bundle or key yields 0, which is the same value that triggers dismissal below.
        cureCount = arguments?.getInt("KEY_POSITION", 0) ?: 0
        gameConfig = arguments?.getSerializable("KEY_OBJECT") as GameConfig?
        if (gameConfig == null || cureCount == 0) {
            // Without a config, or with nothing to cure, the dialog asks to close straight away.
            dismiss()
        }
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_cure_all, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.game_cure_close).setOnClickListener {
            dismiss()
        }
        // The train-time string is split on commas; the when below indexes up to entry 3, so it
        // needs at least four entries, each parsable by toLong or a NumberFormatException is
        // thrown.
        val timeList = GameConfigUtils.getTrainTime(gameConfig!!).split(",").toTypedArray()
        // The time entry is chosen by the size of the count, then scaled by 1000 for formatting
        val count = when {
            // For cureCount 5000 the first test fails and the second passes, so entry 1 is used;
            // an entry of "30" then gives 30000.
            cureCount < 1000 -> timeList[0]
            cureCount < 10000 -> timeList[1]
            cureCount < 100000 -> timeList[2]
            else -> timeList[3]
        }.toLong() * 1000
        requireView().findViewById<FontTextView1>(R.id.game_cure_text1).text =
                getString(R.string.to_be_treated_count) + "：" + cureCount
        requireView().findViewById<FontTextView1>(R.id.game_cure_text2).text =
                getString(R.string.estimated_time) + "：" + TimeUtils.formatTime(count)
        AnimUtils.zoom(requireView().findViewById(R.id.game_cure_sure))
        requireView().findViewById<DrawableTextView1>(R.id.game_cure_sure).setOnClickListener {
            // Any response is mapped to true, so onNext only signals that the request finished
            // without error; errors go to the ProgressSubscriber built with the app's
            // rxErrorHandler.
            ArmsUtils.obtainAppComponentFromContext(requireContext())
                    .repositoryManager()
                    .obtainRetrofitService(GameService::class.java)!!
                    .gameCure(0, cureCount)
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
