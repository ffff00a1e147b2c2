/*
 * Asks the player to confirm recalling thieves, either from the single pit named by pitId or, when
 * backAll is set, from all pits at once. newInstance stores the pit id, income price, thief count
 * and mode flag in the arguments, and onCreate copies them into fields. onViewCreated shows the
 * count and price and wires the buttons. Confirming calls gameBackAll(1) or gameThiefBack(pitId)
 * and maps the response to its result string. It then posts GameEventCloseAll and a GameThiefBack
 * event carrying that result and the thief count, and dismisses.
 */
package com.dralania.mokeng.module.game.dialog

import android.app.Activity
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
import com.dralania.mokeng.app.event.GameEventCloseAll
import com.dralania.mokeng.app.event.GameThiefBack
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

/**
 * 召回小偷确认弹窗（单个坑位或全部）
 */
class GameThiefBackDialog : DialogFragment() {

    /**
     * Shown as-is in the count view and also sent, as a string, in the GameThiefBack event.
     */
    private var thiefCount: Int = 0//小偷次数
    /**
     * Only displayed in the price view; neither request sends it.
     */
    private var thiefIncomePrice: Int = 0

    /**
     * Used only in single-pit mode, where the confirm handler dereferences it with !!.
     */
    private var pitId: String? = null


    /**
     * Picks which endpoint the confirm button calls: gameBackAll when true, gameThiefBack when
     * false.
     */
    private var backAll: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(pitId: String,
                        thiefIncomePrice: Int,
                        thiefCount: Int,
                        backAll: Boolean = false): GameThiefBackDialog {
            val dialog = GameThiefBackDialog()
            dialog.arguments = bundleOf(
                    "KEY_ID" to pitId,
                    "KEY_ATTACH" to thiefIncomePrice,
                    "KEY_OTHER" to thiefCount,
                    "KEY_BOOLEAN" to backAll)
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // getInt and getBoolean return 0 or false for absent keys, and the elvis defaults cover a
        // null bundle, so a dialog built without newInstance shows 0 for both numbers and uses
        // single-pit mode.
        pitId = arguments?.getString("KEY_ID")
        thiefIncomePrice = arguments?.getInt("KEY_ATTACH") ?: 0
        thiefCount = arguments?.getInt("KEY_OTHER") ?: 0
        backAll = arguments?.getBoolean("KEY_BOOLEAN") ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_thief_back, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The string templates turn the ints into text, so a thiefCount of 3 shows "3".
        requireView().findViewById<FontTextView1>(R.id.game_investigate_count).text = "$thiefCount"
        requireView().findViewById<FontTextView1>(R.id.game_investigate_price).text = "$thiefIncomePrice"

        requireView().findViewById<ImageView>(R.id.game_investigate_close).setOnClickListener {
            dismiss()
        }

        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_investigate_cancel))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_cancel).setOnClickListener { dismiss() }

        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_investigate_sure))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_sure).setOnClickListener {
            if (backAll) {
                ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                        .obtainRetrofitService(GameService::class.java)
                        .gameBackAll(1)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map { it.result }
                        .subscribe(object : ProgressSubscriber<String>(activity as Activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                            override fun onNext(t: String) {
                                super.onNext(t)
                                // The close-all event is posted first, then GameThiefBack, and
                                // only after both does the dialog dismiss itself.
                                EventBus.getDefault().post(GameEventCloseAll())
                                // The count sent is the one shown in the dialog, turned into text;
                                // for example, 3 becomes "3".
                                EventBus.getDefault().post(GameThiefBack(t, thiefCount.toString()))
                                dismiss()
                            }
                        })
            } else {
                // This matches the all-pits branch, except that it calls gameThiefBack with this
                // pit's id.
                ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                        .obtainRetrofitService(GameService::class.java)
                        .gameThiefBack(pitId!!)
                        .subscribeOn(Schedulers.io())
                        .observeOn(Schedulers.io())
                        .map { it.result }
                        .subscribe(object : ProgressSubscriber<String>(activity as Activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                            override fun onNext(t: String) {
                                super.onNext(t)
                                EventBus.getDefault().post(GameEventCloseAll())
                                EventBus.getDefault().post(GameThiefBack(t, thiefCount.toString()))
                                dismiss()
                            }
                        })
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume because the dialog window exists by then; it makes the window full
        // width, with its height fitting the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


}
