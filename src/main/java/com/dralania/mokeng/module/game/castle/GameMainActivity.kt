/*
 * Shows one castle's level and upgrade state, and runs its upgrade flow. Castle data is fetched
 * over the network with type 0 and drawn by updateUI, which sets the button label, icon and
 * countdown. The upgrade button then opens a completion, speed-up or upgrade dialog, depending on
 * that state and on the locally loaded config. A one-second RxJava countdown keeps the
 * remaining-time field that is handed to the speed-up dialog. Each redraw disposes the previous
 * timer first, and event-bus events and every resume after the first trigger a refetch.
 */
package com.dralania.mokeng.module.game.castle

import android.os.Bundle
import android.view.View
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.CastleInfo
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.event.GameQuick
import com.dralania.mokeng.app.event.GameUpdateCastle
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.module.game.dialog.GameCompleteDialog
import com.dralania.mokeng.module.game.dialog.GameQuickDialog
import com.dralania.mokeng.module.game.dialog.GameUpgradeMainDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.game_castle_main.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import java.util.concurrent.TimeUnit
import kotlin.math.max

class GameMainActivity : MySupportActivity<IPresenter>() {
    /**
     * Replaced on each successful fetch and read by the click handler, updateUI and the event
     * handlers, so it must be set before any of them run.
     */
    lateinit var castleInfo: CastleInfo
    private var countDownTimer: Disposable? = null
    private var gameConfig: GameConfig? = null
    /**
     * Seconds left in the running upgrade as last shown by the countdown, never below 0; it is
     * passed to the speed-up dialog.
     */
    private var mLeftTime: Long = 0
    /**
     * Lets onResume skip the first resume and refetch only on later ones.
     */
    private var first: Boolean=true
    override fun initView(savedInstanceState: Bundle?): Int = R.layout.game_castle_main

    override fun initData(savedInstanceState: Bundle?) {
        game_castle_close.setOnClickListener { finish() }
        AnimUtils.zoom(game_castle_main_upgrade)
        game_castle_main_upgrade.setOnClickListener {
            // Level 10 or above is the cap, where updateUI shows MAX, so clicks do nothing.
            if (castleInfo.level>=10){
                return@setOnClickListener
            }
            val config = gameConfig
            if (config == null) {
                showToast(R.string.not_get_config_info)
            } else {
                if (castleInfo.upgradeState == 1) {//升级中
                    // An upgrade whose end time has already passed goes straight to the completion
                    // dialog instead of the speed-up dialog.
                    if (castleInfo.upgradeEndSecond<=0){
                        GameCompleteDialog.newInstance(0, 0, "Lv.${castleInfo.level + 1}")
                            .show(supportFragmentManager, "sdklfj2")
                    }else{
                        GameQuickDialog.newInstance(mLeftTime, 0, config)
                            .show(supportFragmentManager, "sdklfj1")
                    }
                } else {//空闲状态
                    GameUpgradeMainDialog.newInstance(castleInfo.level, config)
                        .show(supportFragmentManager, "sdklfj")
                }
            }
        }
        val daoSession = DaoManager.getInstance().daoSession
        // Local config row with key 0; while it is null, upgrade clicks only show a toast.
        gameConfig = daoSession.gameConfigDao.load(0L)
        updateUI()
    }

    override fun onResume() {
        super.onResume()
        // Each resume after the first fetches the castle again, so changes made while this screen
        // was hidden show up.
        if (first) first=false else onUpgrade(GameUpdateCastle(0))
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).fitsLayoutOverlapEnable(true)
            .transparentNavigationBar().init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the countdown stops its subscriber from touching views after the activity is
        // gone.
        closeCountDownTimer()
    }

    @Subscriber
    fun onUpgrade(event: GameUpdateCastle) {
        // Only type 0 concerns this castle and other types are ignored. On success the result
        // replaces castleInfo and the UI is redrawn; errors go to the shared error handler.
        if (event.type == 0L) {
            repositoryManager.obtainRetrofitService(GameService::class.java)
                .gameCastleInfo(event.type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { t -> t.result }
                .subscribe(object : ErrorHandleSubscriber<CastleInfo>(errorHandler) {
                    override fun onNext(info: CastleInfo) {
                        castleInfo = info
                        updateUI()
                    }
                })
        }

    }

    @Subscriber
    fun showDialog(event: GameQuick){
        if (event.type == 0L){
            // A positive remaining time means the upgrade is still running after the speed-up, so
            // only a toast is shown; otherwise the completion dialog opens. Either way the castle
            // is refetched.
            if(event.leftSecond > 0){
                showToast(R.string.accelerate_complete)
            }else{
                GameCompleteDialog.newInstance(0, event.completeType, "Lv.${castleInfo.level + 1}", false)
                    .show(supportFragmentManager, "sdklfj2")
            }
            onUpgrade(GameUpdateCastle(event.type))
        }
    }

    private fun updateUI() {
        // Stops any running countdown first, so two timers never write the label at once.
        closeCountDownTimer()
        game_castle_main_level.text = "Lv.${castleInfo.level}"
        if (castleInfo.upgradeState == 1) {
            game_castle_main_upgrade.text = getString(R.string.accelerate_upgrade)
            game_castle_main_upgrade.setCompoundDrawablesWithIntrinsicBounds(
                resources.getDrawable(
                    R.mipmap.game_ic_time
                ), null, null, null
            )
            // The upgrade is already due, so the timer is hidden and the completion dialog is
            // shown.
            if (castleInfo.upgradeEndSecond<=0){
                game_castle_main_upgrade_time.visibility = View.GONE
                GameCompleteDialog.newInstance(0, 0, "Lv.${castleInfo.level + 1}")
                    .show(supportFragmentManager, "sdklfj2")
            }else{
                game_castle_main_upgrade_time.visibility = View.VISIBLE
                time(castleInfo.upgradeEndSecond)
            }
        } else {
            // In the idle state, the button offers an upgrade below level 10 and shows MAX
            // otherwise.
            game_castle_main_upgrade.text = if (castleInfo.level < 10) getString(R.string.upgrade) else "MAX"
            game_castle_main_upgrade_time.visibility = View.GONE
            game_castle_main_upgrade.setCompoundDrawablesWithIntrinsicBounds(
                null, null, null, null
            )
        }

    }



    private fun time(leftTime: Long) {
        // Emits at once and then every second, with t counting 0, 1, 2 and so on; values are
        // handled on the main thread.
        countDownTimer = Observable.interval(0, 1, TimeUnit.SECONDS).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { t ->
                if (game_castle_main_upgrade_time == null) {
                    // The view is gone, so the timer stops itself.
                    closeCountDownTimer()
                } else {
                    // Remaining seconds are clamped at zero and converted to milliseconds for the
                    // formatter.
                    mLeftTime = max(leftTime - t, 0)
                    game_castle_main_upgrade_time.text =
                        TimeUtils.formatTime(mLeftTime * 1000)
                    // With leftTime 3, ticks 0 to 3 show 3, 2, 1 and 0, and tick 4 opens the
                    // completion dialog and ends the timer.
                    if (t > leftTime) {
                        GameCompleteDialog.newInstance(0, 0, "Lv.${castleInfo.level + 1}")
                            .show(supportFragmentManager, "sdklfj2")
                        closeCountDownTimer()
                    }
                }
            }
    }

    private fun closeCountDownTimer() {
        if (countDownTimer != null) {
            if (!countDownTimer!!.isDisposed) countDownTimer?.dispose()
            // Clearing the field makes later calls do nothing until time starts a new timer.
            countDownTimer = null
        }
    }


}
