/*
 * Shows a confirmation dialog for speeding up a game action, paid either with a price or with a
 * prop that is used or bought and then used. One of the two factories stores the arguments,
 * `onCreate` reads them, and `onViewCreated` fills the texts and wires the buttons in one of two
 * modes, chosen by whether a `GameProp` was passed. On confirm, a `GameService` request runs on
 * the io scheduler and is observed on the main thread. Its `onNext` posts a `GameQuick` event on
 * the default `EventBus` and dismisses the dialog. The "don't show again" choice is saved under
 * the `"SP_Game_Quick_Sure"` key.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.GameProp
import com.dralania.mokeng.app.event.GameQuick
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.game_dialog_quick_sure.*
import org.simple.eventbus.EventBus
import kotlin.math.max

class GameQuickSureDialog : DialogFragment() {
    /**
     * Read from `KEY_TYPE`; `Bundle.getLong` returns 0 for a missing key, so this is null only
     * when no arguments were set.
     */
    var type: Long? = null
    /**
     * 1 and 2 select the training or treatment label; any other value gives the upgrade label.
     */
    var completeType = 0
    /**
     * Only set by the price factory; shown as-is in price mode.
     */
    private var price: String? = null
    /**
     * Null selects price mode; non-null selects prop mode.
     */
    private var gameProp: GameProp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        type = arguments?.getLong(KEY_TYPE)
        completeType = arguments?.getInt(KEY_ATTACH) ?: 0
        price = arguments?.getString(KEY_OTHER)
        // Absent key gives null, which leads to price mode.
        gameProp = arguments?.getSerializable(KEY_OBJECT) as GameProp?

        if (type == null) dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_quick_sure, container, false)
    }

    // 1 when the "don't show again" option is checked; saved on confirm
    var selected: Int = 0

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        game_quick_sure_close.setOnClickListener { dismiss() }
        // Applied to the confirm and cancel buttons; `!!` throws if either view is missing from
        // the layout.
        AnimUtils.zoom(game_quick_sure_sure!!)
        AnimUtils.zoom(game_quick_sure_cancel!!)
        game_quick_sure_cancel.setOnClickListener { dismiss() }

        game_quick_sure_price.text = price
        // The first format argument is fixed at 100 in price mode. For example, `completeType` 2
        // gives the treatment label.
        game_quick_sure_text2.text = getString(R.string.reduce_time, 100, when (completeType) {
            1 -> getString(R.string.training)
            2 -> getString(R.string.treatment)
            else -> getString(R.string.upgrade)
        })

        game_quick_sure_show_layout.setOnClickListener {
            // Toggles between 0 and 1, and mirrors the value on the checkbox's selected state.
            selected = if (selected == 0) 1 else 0
            game_quick_sure_dont_show.isSelected = selected == 1
        }
        if (gameProp == null) {
            game_quick_sure_sure.setOnClickListener {
                // The response body is discarded, because `map { true }` turns every emitted item
                // into true. `onNext` therefore runs once per item and always posts 0 as the third
                // event value.
                ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                        .obtainRetrofitService(GameService::class.java).gameQuick(type!!, completeType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { true }
                        .subscribe(object : ProgressSubscriber<Boolean>(activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                            override fun onNext(t: Boolean) {
                                super.onNext(t)
                                // In price mode the preference is written only after a response
                                // arrives. If the request fails, nothing is saved.
                                DataHelper.setIntergerSF(activity, "SP_Game_Quick_Sure", selected)
                                EventBus.getDefault().post(GameQuick(type!!, completeType, 0))
                                dismiss()
                            }
                        })
            }
        } else if (gameProp != null) {
            GlideArms.with(game_quick_sure_image).load(gameProp?.smallImg).into(game_quick_sure_image)
            // When the prop is owned the price shows "1", so `myNum` 3 shows "1". With `myNum` 0
            // it shows `gameProp.price`.
            game_quick_sure_price.text = if (gameProp?.myNum!! > 0) "1" else gameProp?.price
            // The first format argument is the prop's `action`. Here `completeType` 1 and 2 both
            // take the treatment label.
            game_quick_sure_text2.text = getString(R.string.reduce_time, gameProp?.action, when (completeType) {
                1, 2 -> getString(R.string.treatment)
                else -> getString(R.string.upgrade)
            })
            game_quick_sure_sure.setOnClickListener {
                // In prop mode the preference is saved before the request starts, whatever the
                // request's outcome.
                DataHelper.setIntergerSF(activity, "SP_Game_Quick_Sure", selected)
                // An owned prop (`myNum` > 0) goes through `gameUse`; otherwise `gameBuyAndUser`
                // buys it and uses it in one call.
                if (gameProp?.myNum!! > 0) {
                    ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                            .obtainRetrofitService(GameService::class.java).gameUse(
                                    mapOf("type" to type!!, "propId" to gameProp?.id))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it.result }
                            .subscribe(object : ProgressSubscriber<Int>(activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                                override fun onNext(t: Int) {
                                    super.onNext(t)
                                    // `max` keeps the posted value at least 1: a result of 0
                                    // becomes 1, and 3 stays 3.
                                    EventBus.getDefault().post(GameQuick(type!!, completeType, max(t, 1)))
                                    dismiss()
                                }
                            })
                } else {
                    ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
                            .obtainRetrofitService(GameService::class.java).gameBuyAndUser(
                                    mapOf("type" to type!!, "propId" to gameProp?.id))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it.result }
                            .subscribe(object : ProgressSubscriber<Int>(activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                                override fun onNext(t: Int) {
                                    super.onNext(t)
                                    // Same clamping as the use path, so a prop-mode event never
                                    // carries a value below 1.
                                    EventBus.getDefault().post(GameQuick(type!!, completeType, max(t, 1)))
                                    dismiss()
                                }
                            })
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The dialog's window exists by `onResume`. This stretches it to full width and wraps its
        // height.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        private const val KEY_OBJECT = "KEY_OBJECT"
        private const val KEY_TYPE = "KEY_TYPE"
        private const val KEY_ATTACH = "KEY_ATTACH"
        private const val KEY_OTHER = "KEY_OTHER"
        @JvmStatic
        fun newInstance(type: Long, completeType: Int, price: String) = GameQuickSureDialog().apply { arguments = bundleOf(KEY_TYPE to type, KEY_ATTACH to completeType, KEY_OTHER to price) }
        @JvmStatic
        fun newInstance(type: Long, completeType: Int, gameProp: GameProp) = GameQuickSureDialog().apply { arguments = bundleOf(KEY_TYPE to type, KEY_ATTACH to completeType, KEY_OBJECT to gameProp) }
    }
}
