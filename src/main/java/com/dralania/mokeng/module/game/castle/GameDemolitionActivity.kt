/*
 * Shows the screen for castle entry 2: its level, people counts, upgrade and training state, with
 * a live countdown for each running job. onUpgrade fetches a CastleInfo from GameService and
 * stores it in castleInfo. updateUI then redraws from it and restarts the two interval timers. The
 * GameUpdateCastle, GameQuick and GameDemolitionBack event subscribers, and each resume after the
 * first, all go through that same fetch and redraw. Button clicks open a dialog chosen from the
 * current state, and the countdown fields mLeftTime1 and mLeftTime2 feed the speed-up dialogs.
 */
package com.dralania.mokeng.module.game.castle

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.cardview.widget.CardView

import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.CastleInfo
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.event.GameDemolitionBack
import com.dralania.mokeng.app.event.GameQuick
import com.dralania.mokeng.app.event.GameUpdateCastle
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.module.game.dialog.GameCompleteDialog
import com.dralania.mokeng.module.game.dialog.GameDemolitionBackResultDialog
import com.dralania.mokeng.module.game.dialog.GameMiningBackDialog
import com.dralania.mokeng.module.game.dialog.GameQuickDialog
import com.dralania.mokeng.module.game.dialog.GameTrainDialog
import com.dralania.mokeng.module.game.dialog.GameUpgradeOtherDialog
import com.dralania.mokeng.widget.FontTextView1

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.Subscriber

class GameDemolitionActivity : MySupportActivity<IPresenter>() {

    /**
     * Config row loaded from the local database under key 2. While it is null, the train and
     * upgrade buttons show a toast instead of a dialog; otherwise it is passed to the train,
     * upgrade and speed-up dialogs.
     */
    private var gameConfig: GameConfig? = null
    private var first: Boolean = true//是否是第一次进入
    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.game_castle_demolition
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .fitsLayoutOverlapEnable(true)
            .transparentNavigationBar()
            .init()
    }

    override fun initData(savedInstanceState: Bundle?) {
        // Uses the same key 2 as every castle request and dialog here; a missing config is handled
        // in onClick, not here.
        gameConfig = DaoManager.getInstance().daoSession.gameConfigDao.load(2L)
        val gameDemolitionTrain = findViewById<FontTextView1>(R.id.game_castle_demolition_train)
        AnimUtils.zoom(gameDemolitionTrain)
        val gameUpgrade = findViewById<FontTextView1>(R.id.game_castle_demolition_upgrade)
        AnimUtils.zoom(gameUpgrade)
        updateUI()
    }

    override fun onResume() {
        super.onResume()
        // The first resume follows initData, which has already drawn the screen, so only later
        // resumes, such as returning from another screen, refetch the castle.
        if (first) {
            first = false
        } else {
            onUpgrade(GameUpdateCastle(2L))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dropping the pending castle request and both timers stops callbacks from touching views
        // or opening dialogs after the activity is gone.
        castleRequest?.dispose()
        closeCountDownTimer()
    }

    private fun updateUI() {
        // Timers are stopped first because the branches below may start fresh ones; otherwise
        // repeated refreshes would leave several intervals writing the same text view.
        closeCountDownTimer()
        findViewById<ImageView>(R.id.game_scout_close).setOnClickListener { finish() }
        findViewById<FontTextView1>(R.id.game_castle_demolition_level).text = "Lv." + castleInfo?.level
        findViewById<FontTextView1>(R.id.game_castle_demolition_number).text = "${castleInfo?.limitPeople}"
        findViewById<FontTextView1>(R.id.game_castle_demolition_number_total).text = "/${castleInfo?.totalPeople}"
        // An upgradeState of 1 is shown as an upgrade in progress, with a speed-up label, a clock
        // icon and a countdown. Any other value shows the plain upgrade label, or MAX from level
        // 10 up.
        if (castleInfo!!.upgradeState != 1) {
            findViewById<FontTextView1>(R.id.game_castle_demolition_upgrade).text = getString(R.string.upgrade)
            findViewById<FontTextView1>(R.id.game_castle_demolition_upgrade_time).visibility = View.GONE
            findViewById<FontTextView1>(R.id.game_castle_demolition_upgrade).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

            if (castleInfo!!.level >= 10) {
                findViewById<FontTextView1>(R.id.game_castle_demolition_upgrade).text = "MAX"
            }
        } else {
            findViewById<FontTextView1>(R.id.game_castle_demolition_upgrade).text = getString(R.string.accelerate_upgrade)
            findViewById<FontTextView1>(R.id.game_castle_demolition_upgrade).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_time), null, null, null)

            // With an upgrade in progress but zero or negative seconds left, no timer starts and
            // the completion dialog opens at once, labelled with the next level; for example,
            // level 4 gives "Lv.5".
            if (castleInfo!!.upgradeEndSecond <= 0) {
                findViewById<FontTextView1>(R.id.game_castle_demolition_upgrade_time).visibility = View.GONE
                GameCompleteDialog.newInstance(2L, 0, "Lv." + (castleInfo!!.level + 1))
                    .show(supportFragmentManager, "sdklfj2")
            } else {

                findViewById<FontTextView1>(R.id.game_castle_demolition_upgrade_time).visibility = View.VISIBLE
                time1(castleInfo!!.upgradeEndSecond)
            }
        }

        // Re-enabled on every redraw because the idle branch below may disable it, and the same
        // view is reused across refreshes.
        findViewById<FontTextView1>(R.id.game_castle_demolition_train).isEnabled = true
        if (castleInfo!!.trainState != 1) {

            findViewById<FontTextView1>(R.id.game_castle_demolition_train_time).visibility = View.INVISIBLE
            findViewById<FontTextView1>(R.id.game_castle_demolition_train_count).visibility = View.INVISIBLE

            findViewById<FontTextView1>(R.id.game_castle_demolition_train).text = getString(R.string.training)
            // When idle, training is only possible while limitPeople differs from totalPeople; for
            // example, 30 of 30 disables the button.
            findViewById<FontTextView1>(R.id.game_castle_demolition_train).isEnabled = castleInfo!!.limitPeople != castleInfo!!.totalPeople


            findViewById<FontTextView1>(R.id.game_castle_demolition_train).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)

        } else {
            findViewById<FontTextView1>(R.id.game_castle_demolition_train_count).visibility = View.VISIBLE
            // Shows how many people the running training adds; for example, trainPeople 12 gives
            // "+12".
            findViewById<FontTextView1>(R.id.game_castle_demolition_train_count).text = "+${castleInfo!!.trainPeople}"
            findViewById<FontTextView1>(R.id.game_castle_demolition_train).text = getString(R.string.accelerate_training)
            findViewById<FontTextView1>(R.id.game_castle_demolition_train).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_time), null, null, null)

            // Same pattern as the upgrade: a running job with no time left opens the completion
            // dialog with type 1 and the "+trainPeople" label, instead of starting time2.
            if (castleInfo!!.trainEndSecond <= 0) {
                findViewById<FontTextView1>(R.id.game_castle_demolition_train_time).visibility = View.INVISIBLE
                findViewById<FontTextView1>(R.id.game_castle_demolition_train_count).visibility = View.INVISIBLE
                GameCompleteDialog.newInstance(2L, 1, "+${castleInfo!!.trainPeople}")
                    .show(supportFragmentManager, "sdklfj2")
            } else {
                findViewById<FontTextView1>(R.id.game_castle_demolition_train_time).visibility = View.VISIBLE

                time2(castleInfo!!.trainEndSecond)
            }
        }
        findViewById<FontTextView1>(R.id.game_castle_demolition_total).text = "${castleInfo!!.limitPeople}"
        findViewById<FontTextView1>(R.id.game_castle_demolition_rest).text = "${castleInfo!!.restPeople}"
        findViewById<FontTextView1>(R.id.game_castle_demolition_hospital).text = castleInfo!!.hospitalPeople
        findViewById<FontTextView1>(R.id.game_castle_demolition_fight).text = "${castleInfo!!.fightPeople}"
        // The work section appears only when fightPeople is above zero.
        findViewById<LinearLayout>(R.id.game_demolition_work_layout).visibility = if (castleInfo!!.fightPeople > 0) View.VISIBLE else View.GONE
        // This button and the station item button both open the same GameMiningBackDialog.
        findViewById<FontTextView1>(R.id.game_castle_demolition_back_all).setOnClickListener {
            GameMiningBackDialog.newInstance().show(supportFragmentManager, GameMiningBackDialog::class.java.simpleName)
        }
        findViewById<FontTextView1>(R.id.game_castle_station_item_btn).setOnClickListener {
            GameMiningBackDialog.newInstance().show(supportFragmentManager, GameMiningBackDialog::class.java.simpleName)
        }
        // The station card shows only for a non-null, non-empty stationList, and only the first
        // station's s value is displayed.
        findViewById<CardView>(R.id.game_castle_demolition_work).visibility = if (castleInfo?.stationList != null && castleInfo!!.stationList!!.isNotEmpty()) View.VISIBLE else View.GONE
        if (castleInfo?.stationList != null && castleInfo!!.stationList!!.isNotEmpty()) {
            findViewById<FontTextView1>(R.id.game_castle_station_item_count).text = castleInfo!!.stationList!![0].s
        }
    }

    /**
     * Picks a dialog from the current castleInfo state, following the same branches updateUI uses
     * to label the buttons.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.game_castle_demolition_train -> {
                if (gameConfig == null) {
                    showToast(this@GameDemolitionActivity, R.string.not_get_config_info)
                    return
                }
                if (castleInfo!!.trainState != 1) {
                    // Passes the free capacity as the amount that can be trained; for example,
                    // totalPeople 50 and limitPeople 30 pass 20.
                    GameTrainDialog.newInstance(castleInfo!!.totalPeople - castleInfo!!.limitPeople, gameConfig!!).show(supportFragmentManager, "sdklfj1")
                } else {
                    if (castleInfo!!.trainEndSecond <= 0) {
                        GameCompleteDialog.newInstance(2L, 1, "+${castleInfo!!.trainPeople}")
                            .show(supportFragmentManager, "sdklfj2")
                    } else {
                        // mLeftTime2 holds the remaining seconds from the last tick of time2, so
                        // the speed-up dialog gets the value currently on screen.
                        GameQuickDialog.newInstance(mLeftTime2, 1, gameConfig!!, castleInfo!!.trainPeople)
                            .show(supportFragmentManager, "sdklfj1")
                    }
                }
            }
            R.id.game_castle_demolition_upgrade -> {
                // At level 10 or above the button reads MAX and clicks do nothing. This check runs
                // before the config check, so no toast appears.
                if (castleInfo!!.level >= 10) {
                    return
                }
                if (gameConfig == null) {
                    showToast(this@GameDemolitionActivity, R.string.not_get_config_info)
                    return
                }
                if (castleInfo!!.upgradeState != 1) {
                    GameUpgradeOtherDialog.newInstance(castleInfo!!.level, gameConfig!!).show(supportFragmentManager, "sdklfj")
                } else {
                    if (castleInfo!!.upgradeEndSecond <= 0) {
                        GameCompleteDialog.newInstance(2L, 0, "Lv." + (castleInfo!!.level + 1))
                            .show(supportFragmentManager, "sdklfj2")
                    } else {
                        GameQuickDialog.newInstance(mLeftTime1, 0, gameConfig!!).show(supportFragmentManager, "sdklfj1")
                    }
                }
            }
            R.id.game_scout_close -> {
                finish()
            }
            else -> {
            }
        }
    }

    private var countDownTimer1: Disposable? = null
    private var countDownTimer2: Disposable? = null
    /**
     * Remaining seconds of the upgrade and training countdowns, updated on each tick and read by
     * onClick for GameQuickDialog. They keep their last value after a timer stops.
     */
    private var mLeftTime1 = 0L
    private var mLeftTime2 = 0L

    /**
     * Holds only the newest castle fetch; each new subscription disposes the previous one.
     */
    private var castleRequest: Disposable? = null

    lateinit var castleInfo: CastleInfo

    @Subscriber
    fun onUpgrade(event: GameUpdateCastle) {
        // Only type 2 events belong to this screen; events for other types are ignored.
        if (event.type == 2L) {
            repositoryManager.obtainRetrofitService(GameService::class.java)
                .gameCastleInfo(event.type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.result
                }.subscribe(object : ErrorHandleSubscriber<CastleInfo>(errorHandler) {
                    // Disposing the older request here means an earlier, slower response cannot
                    // overwrite a newer one when refreshes overlap.
                    override fun onSubscribe(d: Disposable) {
                        super.onSubscribe(d)
                        castleRequest?.dispose()
                        castleRequest = d
                    }

                    override fun onNext(info: CastleInfo) {
                        // Replaces the whole snapshot, then redraws everything, restarting the
                        // countdowns from the server's remaining seconds.
                        castleInfo = info
                        updateUI()
                    }
                })
        }
    }

    @Subscriber
    fun showDialog(event: GameQuick) {
        if (event.type == 2L) {
            // A positive leftSecond gives only a toast. At zero or below, the completion dialog
            // opens with a label chosen by completeType: 1 gives the training label
            // "+trainPeople", anything else gives the next level.
            if (event.leftSecond > 0) {
                showToast(this@GameDemolitionActivity, R.string.accelerate_complete)
            } else {
                GameCompleteDialog.newInstance(
                    2L,
                    event.completeType,
                    if (event.completeType == 1) "+${castleInfo!!.trainPeople}" else "Lv." + (castleInfo!!.level + 1),
                    false
                )
                    .show(supportFragmentManager, "sdklfj2")
            }
            // The castle is refetched in both cases, so the buttons and countdowns show the state
            // after the speed-up.
            onUpgrade(GameUpdateCastle(event.type))
        }
    }

    @Subscriber
    fun showDialog(thiefBack: GameDemolitionBack) {
        if (thiefBack.type == 2L) {
            // The fetch starts before the result dialog is shown, and its response redraws the
            // screen behind the dialog when it arrives.
            onUpgrade(GameUpdateCastle(2L))
            GameDemolitionBackResultDialog.newInstance(thiefBack).show(supportFragmentManager, GameDemolitionBackResultDialog::class.java.simpleName)
        }
    }

    /**
     * Counts down from leftTime using interval ticks 0, 1, 2 and so on, one per second, handled on
     * the main thread. With leftTime 3, ticks 0 to 3 show 3, 2, 1 and 0 seconds. Tick 4 shows 0
     * again, opens the completion dialog and disposes the timer.
     */
    private fun time1(leftTime: Long) {
        countDownTimer1 = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // If the view is gone, both timers are stopped, not just this one.
                if (findViewById<FontTextView1>(R.id.game_castle_demolition_upgrade_time) == null) {
                    closeCountDownTimer()
                    return@subscribe
                }
                // Clamped at zero so the display never goes negative on the final tick.
                mLeftTime1 = Math.max(leftTime - it, 0L)
                findViewById<FontTextView1>(R.id.game_castle_demolition_upgrade_time).text = TimeUtils.formatTime(mLeftTime1 * 1000)
                if (it > leftTime) {
                    GameCompleteDialog.newInstance(2L, 0, "Lv." + (castleInfo!!.level + 1))
                        .show(supportFragmentManager, "sdklfj2")
                    countDownTimer1?.dispose()
                }
            }
    }

    /**
     * Mirrors time1 for training: the same one-second ticks write mLeftTime2 and the train time
     * view, and the completion dialog with type 1 opens one tick after reaching zero.
     */
    private fun time2(leftTime: Long) {
        countDownTimer2 = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (findViewById<FontTextView1>(R.id.game_castle_demolition_train_time) == null) {
                    closeCountDownTimer()
                    return@subscribe
                }
                mLeftTime2 = Math.max(leftTime - it, 0L)
                findViewById<FontTextView1>(R.id.game_castle_demolition_train_time).text = TimeUtils.formatTime(mLeftTime2 * 1000)
                if (it > leftTime) {
                    GameCompleteDialog.newInstance(2L, 1, "+${castleInfo!!.trainPeople}")
                        .show(supportFragmentManager, "sdklfj2")
                    countDownTimer2?.dispose()
                }
            }
    }

    /**
     * Disposes any timer still running and clears both fields, so a second call, or a call with no
     * timers, does nothing more.
     */
    private fun closeCountDownTimer() {
        if (countDownTimer1 != null) {
            if (!countDownTimer1!!.isDisposed) {
                countDownTimer1?.dispose()
            }
            countDownTimer1 = null
        }
        if (countDownTimer2 != null) {
            if (!countDownTimer2!!.isDisposed) {
                countDownTimer2?.dispose()
            }
            countDownTimer2 = null
        }
    }
}
