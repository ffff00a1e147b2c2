/*
 * Shows the hospital screen of one castle building (keyed by id 4) and drives its upgrade and cure
 * flows. initData loads a game config and draws the screen; onUpgrade fetches fresh CastleInfo,
 * and updateUI redraws from it. updateUI restarts two one-second countdowns (time1 for the
 * upgrade, time2 for the cure), which store the remaining seconds that the quick-finish dialogs
 * receive. Clicks open dialogs, and the event-bus handlers onUpgrade and showDialog react to what
 * those dialogs post by refetching and redrawing.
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
import com.dralania.mokeng.module.game.dialog.GameCureAllDialog
import com.dralania.mokeng.module.game.dialog.GameCureDialog
import com.dralania.mokeng.module.game.dialog.GameQuickDialog
import com.dralania.mokeng.module.game.dialog.GameUpgradeOtherDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.game_castle_hospital.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber
import java.util.concurrent.TimeUnit

class GameHospitalActivity : MySupportActivity<IPresenter>() {

    /**
     * Loaded once in initData and may stay null; every click path that builds a dialog checks it
     * first and shows a toast instead.
     */
    private var gameConfig: GameConfig? = null
    /**
     * Every method reads this lateinit property, so it must hold a value before updateUI first
     * runs; onUpgrade replaces it with each server response.
     */
    lateinit var castleInfo: CastleInfo
    /**
     * Upgrade countdown started by time1; closeCountDownTimer disposes it and clears it to null.
     */
    private var countDownTimer1: Disposable? = null
    private var countDownTimer2: Disposable? = null
    /**
     * Last remaining seconds shown by each countdown, already clamped to zero; the quick dialogs
     * get these instead of the server's original end seconds.
     */
    private var mLeftTime1: Long = 0
    private var mLeftTime2: Long = 0
    /**
     * Lets the first onResume skip the refetch, because initData has just drawn the screen.
     */
    private var first = true

    override fun initData(savedInstanceState: Bundle?) {
        val daoSession = DaoManager.getInstance().daoSession
        // Loads the config row with key 4, the same id this screen uses for its castle.
        gameConfig = daoSession.gameConfigDao.load(4L)
        AnimUtils.zoom(game_castle_hospital_cure)
        AnimUtils.zoom(game_castle_hospital_upgrade)
        AnimUtils.zoom(game_castle_hospital_wait_bouncer_cure)
        AnimUtils.zoom(game_castle_hospital_wait_demolition_cure)
        AnimUtils.zoom(game_castle_hospital_wait_thief_cure)
        updateUI()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.game_castle_hospital
    }

    override fun onResume() {
        super.onResume()
        if (first) {
            first = false
        } else {
            // Each return to this screen after the first refetches the castle so changes made
            // elsewhere appear.
            onUpgrade(GameUpdateCastle(4L))
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).fitsLayoutOverlapEnable(true).transparentNavigationBar().init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes both interval subscriptions so they stop touching views after the activity
        // ends.
        closeCountDownTimer()
    }

    fun updateUI() {
        // Stops the old countdowns first; otherwise every redraw would add another interval
        // updating the same text views.
        closeCountDownTimer()

        game_castle_hospital_level.text = "Lv.${castleInfo.level}"
        game_castle_hospital_number.text = "${castleInfo.limitPeople}"
        game_castle_hospital_number_total.text = "/${castleInfo.totalPeople}"

        if (castleInfo.upgradeState == 1) {
            game_castle_hospital_upgrade.text = getString(R.string.accelerate_upgrade)
            game_castle_hospital_upgrade.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_time), null, null, null)
            if (castleInfo.upgradeEndSecond <= 0) {
                game_castle_hospital_upgrade_time.visibility = View.GONE
                // An upgrade that is still flagged but has no time left is treated as finished,
                // and the completion dialog shows the next level, e.g. level 3 gives "Lv.4".
                GameCompleteDialog.newInstance(4L, 0, "Lv.${castleInfo.level+1}").show(supportFragmentManager, "sdklfj2")
            } else {
                game_castle_hospital_upgrade_time.visibility = View.VISIBLE
                time1(castleInfo.upgradeEndSecond)
            }
        } else {
            // Level 10 and above shows "MAX"; the click handler ignores the upgrade button at that
            // level.
            game_castle_hospital_upgrade.text = if(castleInfo.level>=10) "MAX" else getString(R.string.upgrade)
            game_castle_hospital_upgrade_time.visibility = View.GONE
            game_castle_hospital_upgrade.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // A cure button is enabled only when trainState is 0 and, for each kind, its waiting count
        // is above zero; any other trainState disables all four.
        game_castle_hospital_cure.isEnabled = castleInfo.trainState == 0
        game_castle_hospital_wait_bouncer_cure.isEnabled = if (castleInfo.trainState == 0) castleInfo.waitCureSafeNum > 0 else false
        game_castle_hospital_wait_demolition_cure.isEnabled = if (castleInfo.trainState == 0) castleInfo.waitCureFightNum > 0 else false
        game_castle_hospital_wait_thief_cure.isEnabled = if (castleInfo.trainState == 0) castleInfo.waitCureThiefNum > 0 else false

        game_castle_hospital_wait_bouncer.text = "${castleInfo.waitCureSafeNum}"
        game_castle_hospital_wait_demolition.text = "${castleInfo.waitCureFightNum}"
        game_castle_hospital_wait_thief.text = "${castleInfo.waitCureThiefNum}"

        if (castleInfo.trainState == 1) {
            game_castle_hospital_cure_layout.visibility = View.VISIBLE
            // Shows the sum of the three counts in the cure run, e.g. 2 + 3 + 1 shows "6".
            game_castle_hospital_cure_number.text = "${castleInfo.cureSafeNum+castleInfo.cureFightNum+castleInfo.cureThiefNum}"
            if (castleInfo.trainEndSecond<= 0) {
                game_castle_hospital_cure_time.text = "00:00:00"
                // A cure with no time left shows the completion dialog at once, labelled with
                // trainPeople, e.g. "+6".
                GameCompleteDialog.newInstance(4L, 2, "+${castleInfo.trainPeople}").show(supportFragmentManager, "sdklfj2")
            } else {
                time2(castleInfo.trainEndSecond)
            }
        } else {
            game_castle_hospital_cure_layout.visibility = View.GONE
        }
    }

    /**
     * Routes clicks by view id. Each branch checks the data guards before the null config, so an
     * empty hospital gets its own toast even when no config was loaded.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.game_castle_hospital_back -> {
                finish()
            }
            R.id.game_castle_hospital_cure -> {
                if (castleInfo.waitCureSafeNum <= 0 && castleInfo.waitCureFightNum <= 0 && castleInfo.waitCureThiefNum <= 0) {
                    showToast(R.string.no_treatment)
                    return
                }
                if (gameConfig == null) {
                    showToast(R.string.not_get_config_info)
                    return
                }
                // The cure-all dialog gets the total of all three waiting counts.
                val total = castleInfo.waitCureSafeNum + castleInfo.waitCureFightNum + castleInfo.waitCureThiefNum
                GameCureAllDialog.newInstance(total, gameConfig!!).show(supportFragmentManager, "sdklfj1")
            }
            R.id.game_castle_hospital_cure_quick -> {
                if (gameConfig == null) {
                    showToast(R.string.not_get_config_info)
                    return
                }
                // When no cure is running, this button does nothing.
                if (castleInfo.trainState == 1) {
                    if (castleInfo.trainEndSecond<= 0) {
                        GameCompleteDialog.newInstance(4L, 2, "+${castleInfo.trainPeople}").show(supportFragmentManager, "sdklfj2")
                        return
                    }
                    // Passes mLeftTime2, the value from the latest tick, so the dialog works from
                    // the time last shown on screen.
                    GameQuickDialog.newInstance(mLeftTime2, 2, gameConfig!!, castleInfo.trainPeople).show(supportFragmentManager, "sdklfj1")
                }
            }
            R.id.game_castle_hospital_upgrade -> {
                // Returns with no toast at the level cap, before the config is checked.
                if(castleInfo.level>=10) {
                    return
                }
                if (gameConfig == null) {
                    showToast(R.string.not_get_config_info)
                    return
                }
                if (castleInfo.upgradeState == 1) {
                    if (castleInfo.upgradeEndSecond<= 0) {
                        GameCompleteDialog.newInstance(4L, 0, "Lv.${castleInfo.level+1}").show(supportFragmentManager, "sdklfj2")
                        return
                    }
                    // A running upgrade opens the quick dialog with the upgrade time still left;
                    // with no upgrade running, the upgrade dialog opens for the current level.
                    GameQuickDialog.newInstance(mLeftTime1, 0, gameConfig!!).show(supportFragmentManager, "sdklfj1")
                } else {
                    GameUpgradeOtherDialog.newInstance(castleInfo.level, gameConfig!!).show(supportFragmentManager, "sdklfj")
                }
            }
            R.id.game_castle_hospital_wait_bouncer_cure -> {
                if (castleInfo.waitCureSafeNum > 0) {
                    if (gameConfig == null) {
                        showToast(R.string.not_get_config_info)
                        return
                    }
                    // Each waiting-cure button passes its own waiting count and a different number
                    // (1, 2 or 3) to the same dialog.
                    GameCureDialog.newInstance(castleInfo.waitCureSafeNum, 1, gameConfig!!).show(supportFragmentManager, "sdklfj1")
                } else {
                    showToast(R.string.no_security_to_be_treated)
                }
            }
            R.id.game_castle_hospital_wait_demolition_cure -> {
                if (castleInfo.waitCureFightNum > 0) {
                    if (gameConfig == null) {
                        showToast(R.string.not_get_config_info)
                        return
                    }
                    GameCureDialog.newInstance(castleInfo.waitCureFightNum, 2, gameConfig!!).show(supportFragmentManager, "sdklfj1")
                } else {
                    showToast(R.string.no_demolition_team_to_be_treated)
                }
            }
            R.id.game_castle_hospital_wait_thief_cure -> {
                if (castleInfo.waitCureThiefNum > 0) {
                    if (gameConfig == null) {
                        showToast(R.string.not_get_config_info)
                        return
                    }
                    GameCureDialog.newInstance(castleInfo.waitCureThiefNum, 3, gameConfig!!).show(supportFragmentManager, "sdklfj1")
                } else {
                    showToast(R.string.no_thief_to_be_treated)
                }
            }
        }
    }

    /**
     * Handles GameUpdateCastle events from the event bus and is also called directly. Events with
     * any type other than 4 are ignored.
     */
    @Subscriber
    fun onUpgrade(event: GameUpdateCastle) {
        if (event.type == 4L) {
            // The request runs on the io scheduler. observeOn comes before map, so unwrapping the
            // result and the onNext redraw both happen on the main thread; errors go to the shared
            // errorHandler and leave the screen unchanged.
            repositoryManager.obtainRetrofitService(GameService::class.java)
                    .gameCastleInfo(event.type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ErrorHandleSubscriber<CastleInfo>(errorHandler) {
                override fun onNext(info: CastleInfo) {
                    castleInfo = info
                    updateUI()
                    // The half-second delay lets the redrawn layout settle before the scroll view
                    // jumps to its bottom.
                    game_castle_scroll.postDelayed({
                        game_castle_scroll.fullScroll(View.FOCUS_DOWN)
                    }, 500)
                }
            })
        }
    }

    /**
     * Handles the result of a quick-finish action for this building. A positive leftSecond means
     * time remains, so only a toast appears; otherwise the completion dialog opens.
     */
    @Subscriber
    fun showDialog(event: GameQuick) {
        if (event.type == 4L) {
            if (event.leftSecond > 0) {
                showToast(R.string.accelerate_complete)
            } else {
                // completeType 2 gets a "+trainPeople" label, and any other type gets the next
                // level; the trailing false is passed only here.
                GameCompleteDialog.newInstance(4L, event.completeType, if (event.completeType == 2) "+${castleInfo.trainPeople}" else "Lv.${castleInfo.level+1}", false).show(supportFragmentManager, "sdklfj2")
            }
            // Refetches in both cases so the timers restart from the server's new end seconds.
            onUpgrade(GameUpdateCastle(event.type))
        }
    }

    /**
     * The interval emits 0, 1, 2… once per second starting at once. With leftTime 5, ticks 0 to 5
     * show 5 down to 0 seconds, and tick 6 is the first where it > leftTime, so the dialog fires
     * one second after the display reaches zero.
     */
    private fun time1(leftTime: Long) {
        countDownTimer1 = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // A synthetic view lookup gives null once the layout is no longer reachable,
                    // so the timers stop rather than write to a missing view.
                    if (game_castle_hospital_upgrade_time == null) {
                        closeCountDownTimer()
                        return@subscribe
                    }
                    mLeftTime1 = Math.max(leftTime - it, 0)
                    // Seconds are scaled by 1000 before formatting.
                    game_castle_hospital_upgrade_time.text = TimeUtils.formatTime(mLeftTime1 * 1000)

                    if (it > leftTime) {
                        GameCompleteDialog.newInstance(4L, 0, "Lv.${castleInfo.level+1}").show(supportFragmentManager, "sdklfj2")
                        // Disposes only this subscription; the field keeps the disposed reference
                        // until closeCountDownTimer clears it.
                        countDownTimer1?.dispose()
                    }
                }
    }

    /**
     * Same tick arithmetic as time1, applied to the cure countdown and mLeftTime2.
     */
    private fun time2(leftTime: Long) {
        countDownTimer2 = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (game_castle_hospital_cure_time == null) {
                        closeCountDownTimer()
                        return@subscribe
                    }
                    mLeftTime2 = Math.max(leftTime - it, 0)
                    game_castle_hospital_cure_time.text = TimeUtils.formatTime(mLeftTime2 * 1000)

                    if (it > leftTime) {
                        GameCompleteDialog.newInstance(4L, 2, "+${castleInfo.trainPeople}").show(supportFragmentManager, "sdklfj2")
                        // Calls closeCountDownTimer, which disposes and clears both timers, not
                        // only the cure one.
                        closeCountDownTimer()
                    }
                }
    }

    /**
     * Safe to call repeatedly: each timer is disposed only if still live and then set to null, so
     * later calls do nothing.
     */
    private fun closeCountDownTimer() {
        countDownTimer1?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            countDownTimer1 = null
        }
        countDownTimer2?.let {
            if (!it.isDisposed) {
                it.dispose()
            }
            countDownTimer2 = null
        }
    }
}
