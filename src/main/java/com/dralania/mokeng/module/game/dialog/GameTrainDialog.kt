/*
 * Lets the user choose how many people to train for one unit type, from zero up to a maximum
 * passed in. A seek bar drives peopleCount, and each change updates the count, estimated time and
 * total cost. The confirm button sends that count to GameService.gameTrain. On success it posts
 * GameUpdateCastle and closes. Separately, the user's coin balance is fetched from
 * CommonService.coinHome and shown when it arrives. newInstance must supply both the maximum and
 * the GameConfig, because onCreate dismisses the dialog without them.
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
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.CoinHome
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.event.GameUpdateCastle
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.module.game.GameConfigUtils
import com.dralania.mokeng.widget.DrawableTextView1
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus

class GameTrainDialog : DialogFragment() {

    private var maxCount = 0
    internal var gameConfig: GameConfig? = null
    internal var peopleCount = 0
    // Training time per person, in milliseconds
    private val trainTime by lazy {
        // The value is lazy, so it is first computed inside onProgressChanged, after onCreate has
        // set gameConfig; reading it earlier would throw on the !!. A train time of 30 becomes
        // 30000.
        GameConfigUtils.getTrainTime(gameConfig!!).toLong() * 1000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // With no arguments this falls back to 0, which leads to the dismiss below.
        maxCount = arguments?.getInt("KEY_POSITION") ?: 0
        gameConfig = arguments?.getSerializable("KEY_OBJECT") as GameConfig?
        if (gameConfig == null || maxCount == 0) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_train, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.game_train_close).setOnClickListener { dismiss() }
        // Types 1, 2, 3 and 5 get their own title, and any other type gets the generic training
        // title.
        requireView().findViewById<FontTextView1>(R.id.game_train_title).text = when (gameConfig!!.type) {
            1L -> getString(R.string.training_thief)
            2L -> getString(R.string.training_demolition_team)
            3L -> getString(R.string.training_security)
            5L -> getString(R.string.training_scout)
            else -> getString(R.string.training)
        }
        requireView().findViewById<FontTextView1>(R.id.game_train_text1).text =
                getString(R.string.unit_price) + "：${GameConfigUtils.getTrainCoin(gameConfig!!)}"
        // The listener is attached before max and progress are set below, so setting the starting
        // progress fires it once and fills in the count, time and cost.
        requireView().findViewById<SeekBar>(R.id.game_train_progress).setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                peopleCount = progress
                requireView().findViewById<FontTextView1>(R.id.game_train_count).text = peopleCount.toString()
                requireView().findViewById<FontTextView1>(R.id.game_train_text3).text =
                        getString(R.string.estimated_time) + "：${TimeUtils.formatTime(trainTime * peopleCount)}"
                requireView().findViewById<DrawableTextView1>(R.id.game_train_sure).text =
                        getString(R.string.cost) + (peopleCount * GameConfigUtils.getTrainCoin(gameConfig!!).toInt())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        // Max is set before progress because progress is clamped to the current max, so setting it
        // first keeps a maxCount above the default max from being cut short.
        requireView().findViewById<SeekBar>(R.id.game_train_progress).max = maxCount
        requireView().findViewById<SeekBar>(R.id.game_train_progress).progress = maxCount
        AnimUtils.zoom(requireView().findViewById<DrawableTextView1>(R.id.game_train_sure))
        requireView().findViewById<DrawableTextView1>(R.id.game_train_sure).setOnClickListener {
            // With zero people the button does nothing and no request is sent.
            if (peopleCount > 0) {
                ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(GameService::class.java)
                        .gameTrain(gameConfig!!.type, peopleCount)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { true }
                        .subscribe(object : ProgressSubscriber<Boolean>(activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                            override fun onNext(t: Boolean) {
                                super.onNext(t)
                                // The event carries the trained type so that listeners can refresh
                                // that part of the castle.
                                EventBus.getDefault().post(GameUpdateCastle(gameConfig!!.type))
                                dismiss()
                            }
                        })
            }
        }
        // The balance request starts when the view is created and runs independently of the
        // training request.
        ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                .obtainRetrofitService(CommonService::class.java)
                .coinHome()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .subscribe(object : ErrorHandleSubscriber<CoinHome>(ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                    override fun onNext(t: CoinHome) {
                        // If the view is gone by the time the response arrives, the update is
                        // skipped.
                        val v = view ?: return
                        v.findViewById<FontTextView1>(R.id.game_train_text2).text =
                                getString(R.string.own_moc_coin) + "：${t.userCoinNum}"
                    }
                })
    }

    override fun onResume() {
        super.onResume()
        // This applies the same full-width, content-height window sizing on every resume.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        @JvmStatic
        fun newInstance(maxCount: Int, gameConfig: GameConfig) =
                GameTrainDialog().apply {
                    // GameConfig is stored as a Serializable under the key that onCreate reads
                    // back with getSerializable.
                    arguments = bundleOf("KEY_POSITION" to maxCount, "KEY_OBJECT" to gameConfig)
                }
    }
}
