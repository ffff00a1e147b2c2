/*
 * Shows a confirmation dialog for buying one store item. newInstance packs the GameStore into the
 * arguments, onCreate reads it back, and onViewCreated fills in the price and prompt and wires the
 * buttons. Confirming calls gameStoreBuy with the item id on an IO thread. On success it shows a
 * toast, posts GameRefreshStore on EventBus and closes the dialog. Cancel and close only dismiss.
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
import com.dralania.mokeng.app.data.entity.newversion.GameStore
import com.dralania.mokeng.app.event.GameRefreshStore
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

/**
 * 游戏商店购买确认弹窗
 */
class GameStoreBuyDialog : DialogFragment() {
    /**
     * Filled from the arguments in onCreate; the view code dereferences it with !!, so it must
     * already be set when onViewCreated runs.
     */
    private var gameStore: GameStore? = null

    companion object {
        @JvmStatic
        fun newInstance(gameStore: GameStore): GameStoreBuyDialog {
            val dialog = GameStoreBuyDialog()
            // Passing the item through arguments lets the fragment framework restore it when the
            // fragment is recreated; GameStore has to be Serializable, since onCreate reads it
            // back with getSerializable.
            dialog.arguments = bundleOf("KEY_OBJECT" to gameStore)
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // The key must match the one newInstance uses; a missing key or a null arguments bundle
        // both give null here.
        gameStore = arguments?.getSerializable("KEY_OBJECT") as GameStore?
        if (gameStore==null){
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_protective_cover_sure, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FontTextView1>(R.id.game_investigate_price).text = gameStore!!.price
        requireView().findViewById<FontTextView1>(R.id.game_investigate_price).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_gold), null, null, null)

        // The prompt is the buy string, then the item intro, then a full-width question mark.
        requireView().findViewById<FontTextView1>(R.id.game_investigate_text2).text = getString(R.string.buy) + gameStore!!.intro + "？"

        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_investigate_sure))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_sure).setOnClickListener {
            ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                    .obtainRetrofitService(GameService::class.java)
                    .gameStoreBuy(gameStore!!.id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { true }
                    .subscribe(object : ProgressSubscriber<Boolean>(activity as Activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                        override fun onNext(it: Boolean) {
                            super.onNext(it)
                            showToast(R.string.buy_success)
                            // Posted before dismiss so that screens listening for GameRefreshStore
                            // can reload the store list after the purchase.
                            EventBus.getDefault().post(GameRefreshStore())
                            dismiss()
                        }
                    })
        }

        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_investigate_cancel))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_cancel).setOnClickListener { dismiss() }

        requireView().findViewById<ImageView>(R.id.game_investigate_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        // Done in onResume because the dialog window exists by then; it stretches the window to
        // full width and sizes its height to the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

}
