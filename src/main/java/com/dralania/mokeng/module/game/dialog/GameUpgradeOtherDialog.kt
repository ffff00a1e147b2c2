/*
 * Shows an upgrade confirmation dialog with the same flow as the main upgrade dialog: the level
 * and GameConfig arrive as fragment arguments, the confirm button calls gameUpgrade for the
 * config's type, and success posts GameUpdateCastle and closes the dialog. It adds people counts
 * for the current and next level and a title row chosen from the config's type. Use newInstance so
 * onCreate can read the arguments.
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
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

class GameUpgradeOtherDialog : DialogFragment() {

    /**
     * 升级的等级
     */
    private var currentLevel: Int = 1
    /**
     * Filled in onCreate and then dereferenced with !! throughout onViewCreated and the request
     * callback.
     */
    var gameConfig: GameConfig? = null

    companion object {
        @JvmStatic
        fun newInstance(level: Int, gameConfig: GameConfig): GameUpgradeOtherDialog {
            val fragment = GameUpgradeOtherDialog()
            val args = bundleOf(
                "KEY_POSITION" to level,
                "KEY_OBJECT"  to gameConfig
            )
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // Defaults to 1 when the arguments or the key are missing.
        currentLevel = arguments?.getInt("KEY_POSITION", 1) ?: 1
        gameConfig = arguments?.getSerializable("KEY_OBJECT") as GameConfig?
        // Close when there is no config or the level is already 10
        if (gameConfig == null || currentLevel == 10) {
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.game_dialog_upgrade_other, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(R.id.game_upgrade_close).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<FontTextView1>(R.id.game_castle_other_upgrade_level_before).text=
            "Lv.${currentLevel}"

        requireView().findViewById<FontTextView1>(R.id.game_castle_other_upgrade_level_after).text =
            "Lv.${currentLevel + 1}"

        // The people values come from GameConfigUtils for currentLevel and currentLevel + 1, so at
        // level 4 they show levels 4 and 5 side by side.
        requireView().findViewById<FontTextView1>(R.id.game_castle_other_upgrade_people_before).text=
            GameConfigUtils.getUpgradePeople(currentLevel, gameConfig!!)

        requireView().findViewById<FontTextView1>(R.id.game_castle_other_upgrade_people_after).text =
            GameConfigUtils.getUpgradePeople(currentLevel+1, gameConfig!!)

        // Types 1 to 4 each pick their own label string, and any other value, such as 0 or 5,
        // falls back to city_level; the Long literals match the Long type compared here.
        requireView().findViewById<FontTextView1>(R.id.game_castle_other_upgrade_type).text=
            when (gameConfig!!.type) {
                1L -> getString(R.string.thief_level)
                2L -> getString(R.string.demolition_team_level)
                3L -> getString(R.string.security_level)
                4L -> getString(R.string.hospital_level)
                else -> getString(R.string.city_level)
            }
        // The time from GameConfigUtils is widened to Long and scaled by 1000 before formatting,
        // so 120 becomes 120000.
        requireView().findViewById<FontTextView1>(R.id.game_upgrade_time).text =
            "${getString(R.string.estimated_time)}：${TimeUtils.formatTime(GameConfigUtils.getUpgradeTime(currentLevel, gameConfig!!).toLong()*1000)}"

        requireView().findViewById<DrawableTextView1>(R.id.game_sure).text =
            "${getString(R.string.upgrade)}${GameConfigUtils.getUpgradeCoin(currentLevel, gameConfig!!)}"

        AnimUtils.zoom(requireView().findViewById<DrawableTextView1>(R.id.game_sure))
        // Every tap starts a separate request. Work runs on io, results arrive on the main thread,
        // and map discards the response body so onNext only marks success. Errors are handed to
        // the rxErrorHandler given to ProgressSubscriber.
        requireView().findViewById<DrawableTextView1>(R.id.game_sure).setOnClickListener {
            //升级「接口」
            ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(GameService::class.java).gameUpgrade(gameConfig!!.type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { true }
                .subscribe(object :
                    ProgressSubscriber<Boolean>(
                        (activity),
                        ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
                    ) {
                    override fun onNext(t: Boolean) {
                        super.onNext(t)
                        // Posts the upgraded type, then dismisses; both happen only after a
                        // successful response.
                        EventBus.getDefault().post(GameUpdateCastle(gameConfig!!.type))
                        dismiss()
                    }
                })
        }
    }

    override fun onResume() {
        super.onResume()
        // Applied in onResume, after the dialog window exists; it gives the dialog full width and
        // content height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


}
