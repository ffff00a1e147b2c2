/*
 * Shows a dialog that offers to speed up a running timer: training, treatment, or any other type,
 * which is shown as an upgrade. The time can be paid for with coins or with one of two props.
 * onCreate reads the arguments that newInstance packed. onViewCreated styles the view by
 * completeType, computes the coin price and wires the three action buttons. It also requests the
 * prop list, which fills mPropList. Each action either opens GameQuickSureDialog or calls
 * GameService directly, then posts a GameQuick event and dismisses. While registered on EventBus,
 * any GameQuick event also closes this dialog through showDialog.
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
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.data.entity.newversion.GameProp
import com.dralania.mokeng.app.event.GameQuick
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.module.game.GameConfigUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.game_dialog_quick.view.*
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import kotlin.math.max

/**
 * Expects to be created through newInstance, because onCreate reads only the bundle keys written
 * there.
 */
class GameQuickDialog : DialogFragment() {

    /**
     * Stays null until onCreate reads it from the arguments; the click handlers and the price line
     * dereference it with !!.
     */
    private var gameConfig: GameConfig? = null
    /**
     * Only displayed, in the training or treatment count label; it never changes any request.
     */
    private var count = 0
    /**
     * Treated as seconds: it is multiplied by 1000 before TimeUtils.formatTime and multiplied by
     * the per-unit coin cost for the price.
     */
    private var leftTime: Long = 0
    /**
     * Any value other than 1 or 2 falls into the upgrade branch of every when in this class.
     */
    private var completeType = 0//1.训练  2.治疗
    /**
     * Filled only when the server returns at least two props; both prop buttons ignore clicks
     * while it holds fewer than two.
     */
    private val mPropList by lazy { mutableListOf<GameProp>() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // The keys match those written in newInstance; a missing argument yields 0 or null.
        completeType = arguments?.getInt("KEY_TYPE") ?: 0
        leftTime = arguments?.getLong("KEY_ATTACH") ?: 0
        gameConfig = arguments?.getSerializable("KEY_OBJECT") as GameConfig?
        count = arguments?.getInt("KEY_OTHER") ?: 0
        // With no config or zero time there is nothing to speed up, so the dialog closes and
        // EventBus registration is skipped.
        if (gameConfig == null || leftTime == 0L) {
            dismiss()
        }else{
            EventBus.getDefault().register(this)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_quick, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //关闭
        view.game_quick_close.setOnClickListener {
            dismiss()
        }

        // The type picks the title, the labels and the button colour; the upgrade branch shows the
        // remaining time in the count field and hides the separate time row.
        when (completeType) {
            1 -> {
                view.game_quick_title.text = getString(R.string.accelerate_training)
                view.game_quick_count.text = getString(R.string.training_count) + "：" + count
                view.game_quick_left.text = getString(R.string.left_time) + "：" + TimeUtils.formatTime(leftTime * 1000)
                view.game_quick_sure.background = resources.getDrawable(R.drawable.game_btn_red)
                view.game_quick_btn1_layout.background = resources.getDrawable(R.drawable.game_btn_red)
                view.game_quick_btn2_layout.background = resources.getDrawable(R.drawable.game_btn_red)
            }
            2 -> {
                view.game_quick_title.text = getString(R.string.accelerate_treatment)
                view.game_quick_count.text = getString(R.string.treatment_count) + "：" + count
                view.game_quick_left.text = getString(R.string.left_time) + "：" + TimeUtils.formatTime(leftTime * 1000)
                view.game_quick_sure.background = resources.getDrawable(R.drawable.game_btn_green)
                view.game_quick_btn1_layout.background = resources.getDrawable(R.drawable.game_btn_green)
                view.game_quick_btn2_layout.background = resources.getDrawable(R.drawable.game_btn_green)
            }
            else -> {
                view.game_quick_title.text = getString(R.string.accelerate_upgrade)
                view.game_quick_count.text = getString(R.string.left_time) + "：" + TimeUtils.formatTime(leftTime * 1000)
                view.game_quick_left.visibility = View.GONE
                view.game_quick_sure.background = resources.getDrawable(R.drawable.game_btn_blue)
                view.game_quick_btn1_layout.background = resources.getDrawable(R.drawable.game_btn_blue)
                view.game_quick_btn2_layout.background = resources.getDrawable(R.drawable.game_btn_blue)
            }
        }

        // The same zoom animation is applied to all three action buttons.
        AnimUtils.zoom(view.game_quick_sure)
        AnimUtils.zoom(view.game_quick_btn1_layout)
        AnimUtils.zoom(view.game_quick_btn2_layout)

        // The coin price grows linearly with the time left, e.g. 120 seconds at a cost of 2 per
        // second shows "240"; this text is later handed to the confirmation dialog.
        view.game_quick_price.text = (leftTime * GameConfigUtils.getTrainQuickCoin(gameConfig!!).toLong()).toString()
        // The first prop button acts on mPropList[0].
        view.game_quick_btn1_layout.setOnClickListener {
            if (mPropList.size < 2) return@setOnClickListener
            // Only a stored value of 1 skips confirmation; any other value sends the chosen prop
            // to GameQuickSureDialog instead of calling the server.
            if (DataHelper.getIntergerSF(activity, "SP_Game_Quick_Sure") != 1) {
                GameQuickSureDialog.newInstance(gameConfig!!.type, completeType, mPropList[0]).show(childFragmentManager, GameQuickSureDialog::class.java.simpleName)
            } else {
                // An owned prop is consumed with gameUse; if none is owned, gameBuyAndUser buys
                // and uses it in one request.
                if (mPropList[0].myNum > 0) {
                    ArmsUtils.obtainAppComponentFromContext(context!!).repositoryManager().obtainRetrofitService(GameService::class.java)
                            .gameUse(mapOf("type" to gameConfig!!.type, "propId" to mPropList[0].id))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it.result }
                            .subscribe(object : ProgressSubscriber<Int>(activity, ArmsUtils.obtainAppComponentFromContext(context!!).rxErrorHandler()) {
                                override fun onNext(t: Int) {
                                    super.onNext(t)
                                    // The server result is clamped to at least 1, so 0 becomes 1;
                                    // the coin path below posts 0 instead. The post also reaches
                                    // this dialog's own showDialog.
                                    EventBus.getDefault().post(GameQuick(gameConfig!!.type, completeType, max(t, 1)))
                                    dismiss()
                                }
                            })
                } else {
                    ArmsUtils.obtainAppComponentFromContext(context!!).repositoryManager().obtainRetrofitService(GameService::class.java)
                            .gameBuyAndUser(mapOf("type" to gameConfig!!.type, "propId" to mPropList[0].id))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it.result }
                            .subscribe(object : ProgressSubscriber<Int>(activity, ArmsUtils.obtainAppComponentFromContext(context!!).rxErrorHandler()) {
                                override fun onNext(t: Int) {
                                    super.onNext(t)
                                    EventBus.getDefault().post(GameQuick(gameConfig!!.type, completeType, max(t, 1)))
                                    dismiss()
                                }
                            })
                }
            }
        }
        // Mirrors the first prop button but acts on mPropList[1].
        view.game_quick_btn2_layout.setOnClickListener {
            if (mPropList.size < 2) return@setOnClickListener
            if (DataHelper.getIntergerSF(activity, "SP_Game_Quick_Sure") != 1) {
                GameQuickSureDialog.newInstance(gameConfig!!.type, completeType, mPropList[1]).show(childFragmentManager, GameQuickSureDialog::class.java.simpleName)
            } else {
                if (mPropList[1].myNum > 0) {
                    ArmsUtils.obtainAppComponentFromContext(context!!).repositoryManager().obtainRetrofitService(GameService::class.java)
                            .gameUse(mapOf("type" to gameConfig!!.type, "propId" to mPropList[1].id))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it.result }
                            .subscribe(object : ProgressSubscriber<Int>(activity, ArmsUtils.obtainAppComponentFromContext(context!!).rxErrorHandler()) {
                                override fun onNext(t: Int) {
                                    super.onNext(t)
                                    EventBus.getDefault().post(GameQuick(gameConfig!!.type, completeType, max(t, 1)))
                                    dismiss()
                                }
                            })
                } else {
                    ArmsUtils.obtainAppComponentFromContext(context!!).repositoryManager().obtainRetrofitService(GameService::class.java)
                            .gameBuyAndUser(mapOf("type" to gameConfig!!.type, "propId" to mPropList[1].id))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .map { it.result }
                            .subscribe(object : ProgressSubscriber<Int>(activity, ArmsUtils.obtainAppComponentFromContext(context!!).rxErrorHandler()) {
                                override fun onNext(t: Int) {
                                    super.onNext(t)
                                    EventBus.getDefault().post(GameQuick(gameConfig!!.type, completeType, max(t, 1)))
                                    dismiss()
                                }
                            })
                }
            }
        }
        // The coin button needs no prop list, so it has no size guard.
        view.game_quick_sure.setOnClickListener {
            if (DataHelper.getIntergerSF(activity, "SP_Game_Quick_Sure") != 1) {
                // The confirmation receives the price as displayed text, not as a number.
                GameQuickSureDialog.newInstance(gameConfig!!.type, completeType, view.game_quick_price.text.toString()).show(childFragmentManager, GameQuickSureDialog::class.java.simpleName)
            } else {
                ArmsUtils.obtainAppComponentFromContext(context!!).repositoryManager().obtainRetrofitService(GameService::class.java)
                        .gameQuick(gameConfig!!.type, completeType)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { true }
                        .subscribe(object : ProgressSubscriber<Boolean>(activity, ArmsUtils.obtainAppComponentFromContext(context!!).rxErrorHandler()) {
                            override fun onNext(t: Boolean) {
                                super.onNext(t)
                                // The coin path posts 0 as the third value, whereas the prop paths
                                // post at least 1.
                                EventBus.getDefault().post(GameQuick(gameConfig!!.type, completeType, 0))
                                dismiss()
                            }
                        })
            }
        }

        // The request is fired on every view creation, and its result replaces mPropList.
        ArmsUtils.obtainAppComponentFromContext(context!!).repositoryManager()
                .obtainRetrofitService(GameService::class.java)
                .gamePropList((when (completeType) {
                    1 -> 2
                    2 -> 3
                    else -> 1
                }))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .subscribe(object : ProgressSubscriber<List<GameProp>>(activity, ArmsUtils.obtainAppComponentFromContext(context!!).rxErrorHandler()) {
                    override fun onNext(t: List<GameProp>) {
                        super.onNext(t)
                        // With fewer than two props the card is never made visible and mPropList
                        // keeps its old contents.
                        if (t.size < 2) return
                        view.game_quick_card.visibility = View.VISIBLE
                        mPropList.clear()
                        mPropList.addAll(t)
                        view.game_quick_text1.text = t[0].intro
                        view.game_quick_text2.text = t[1].intro
                        // The button shows the owned count when there is one, and the price
                        // otherwise; this matches the use-or-buy choice made on click.
                        view.game_quick_btn1.text = if (t[0].myNum > 0) t[0].myNum.toString() else t[0].price
                        GlideArms.with(view.game_quick_image1).load(t[0].smallImg).into(view.game_quick_image1)
                        view.game_quick_btn2.text = if (t[1].myNum > 0) t[1].myNum.toString() else t[1].price
                        GlideArms.with(view.game_quick_image1).load(t[1].smallImg).into(view.game_quick_image2)
                    }
                })

    }


    /**
     * Setting the layout each time the dialog resumes makes its window span the full screen width
     * and wrap its content height.
     */
    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Unregistering here pairs with the registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Any GameQuick event closes the dialog, including one posted after a confirmation made in the
     * child dialog. The state-loss-tolerant dismiss lets this happen even after the state has been
     * saved.
     */
    @Subscriber
    fun showDialog(event: GameQuick) {
        dismissAllowingStateLoss()
    }

    companion object {
        /**
         * Packs the arguments under the keys that onCreate reads. count defaults to 0 and is only
         * used for display.
         */
        @JvmStatic
        fun newInstance(leftTime: Long, completeType: Int, gameConfig: GameConfig, count: Int? = 0): GameQuickDialog {
            return GameQuickDialog().apply {
                arguments = bundleOf("KEY_TYPE" to completeType, "KEY_OTHER" to count, "KEY_ATTACH" to leftTime, "KEY_OBJECT" to gameConfig)
            }
        }
    }
}
