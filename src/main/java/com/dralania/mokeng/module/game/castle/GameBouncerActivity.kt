/*
 * Shows the state of castle type 3: level, soldier counts, upgrade and training progress with
 * per-second countdowns, and a list of stations. updateUI draws the screen from castleInfo and
 * restarts the countdowns. Button and list clicks open dialogs for upgrading, training, speeding
 * up, completion, redeploying and recalling soldiers. EventBus events received while the screen is
 * resumed call onUpgrade, which fetches fresh CastleInfo from GameService and passes it back
 * through updateUI. The countdowns write the remaining seconds to mLeftTime1 and mLeftTime2, and
 * the click handler passes those values to the speed-up dialog.
 */
package com.dralania.mokeng.module.game.castle

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.CastleInfo
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.data.entity.newversion.GameStation
import com.dralania.mokeng.app.event.GameDemolitionBack
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.event.GameQuick
import com.dralania.mokeng.app.event.GameUpdateCastle
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.game.adapter.GameStationAdapter
import com.dralania.mokeng.module.game.dialog.GameCompleteDialog
import com.dralania.mokeng.module.game.dialog.GameDemolitionBackDialog
import com.dralania.mokeng.module.game.dialog.GameDemolitionBackResultDialog
import com.dralania.mokeng.module.game.dialog.GameDispatchChangeDialog
import com.dralania.mokeng.module.game.dialog.GameDispatchResultDialog
import com.dralania.mokeng.module.game.dialog.GameQuickDialog
import com.dralania.mokeng.module.game.dialog.GameTrainDialog
import com.dralania.mokeng.module.game.dialog.GameUpgradeOtherDialog
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import io.reactivex.Observable
import java.util.concurrent.TimeUnit

class GameBouncerActivity : MySupportActivity<IPresenter>() {
    /**
     * Holds the stations of the current castleInfo. updateUI clears and refills it, and the
     * adapter and click handlers read it by position.
     */
    private val mList by lazy { ArrayList<GameStation>() }
    private val mAdapter by lazy { GameStationAdapter(mList) }
    /**
     * Config row with key 3 from the local database. If it is null, the upgrade and train buttons
     * show a toast instead of opening a dialog.
     */
    private var gameConfig: GameConfig? = null
    /**
     * Must already be assigned before initData runs, because updateUI reads it right away. After
     * that, only the onNext callback in onUpgrade replaces it.
     */
    lateinit var castleInfo: CastleInfo
    /**
     * Remaining upgrade and training seconds from the latest countdown tick. Each stays 0 until
     * its timer has ticked once.
     */
    private var mLeftTime1: Long = 0
    private var mLeftTime2: Long = 0
    /**
     * Handles of the running countdowns. closeCountDownTimer disposes them and sets them to null.
     */
    private var countDownTimer1: Disposable? = null
    private var countDownTimer2: Disposable? = null

    override fun initData(savedInstanceState: Bundle?) {
        gameConfig = DaoManager.getInstance().daoSession.gameConfigDao.load(3L)
        findViewById<RecyclerView>(R.id.game_bouncer_work_list).layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(findViewById(R.id.game_bouncer_work_list))
        // Child clicks on a row use the list position to find the station they act on.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.game_castle_station_item_pic -> {
                    //城堡内
                    ARouter.getInstance().build("/PAGE/game/home")
                            .withString("KEY_ATTACH", mList[position].coordinate)
                            .withInt("KEY_TYPE", mList[position].m)
                            .navigation(activity, LoginNavigationCallbackImpl())
                }
                // Passes 95 for stations of type 1 and 98 otherwise.
                // updateUI(GameEventCloseAllAndRefresh) later accepts only these two codes.
                R.id.game_castle_station_item_dispatch_change -> {
                    //重新部署
                    GameDispatchChangeDialog.newInstance(mList[position].id, mList[position].safeSoldierNum,
                            castleInfo.restPeople, if (mList[position].type == 1) 95 else 98).show(supportFragmentManager, "sdklfj")
                }
            }
        }
        AnimUtils.zoom(findViewById(R.id.game_castle_bouncer_upgrade))
        AnimUtils.zoom(findViewById(R.id.game_castle_bouncer_train))
        // Draws the first screen from castleInfo as it is at this point, without a network call.
        updateUI()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).fitsLayoutOverlapEnable(true).transparentNavigationBar().init()
    }

    override fun onResume() {
        super.onResume()
        // The subscription lasts only while the screen is resumed, so events sent while it is
        // paused are not handled here.
        EventBus.getDefault().register(this)
        // The first resume comes right after initData has drawn the screen, so it skips the
        // refresh. Each later resume fetches the castle again.
        if (first) {
            first = false
        } else {
            onUpgrade(GameUpdateCastle(3L))
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the interval streams so they no longer tick after the screen is gone.
        closeCountDownTimer()
    }

    private fun updateUI() {
        // Disposes the old timers first. Each call may start new intervals, and without this a
        // second timer would write the same text.
        closeCountDownTimer()
        findViewById<FontTextView1>(R.id.game_castle_bouncer_level).text = "Lv.${castleInfo.level}"
        findViewById<FontTextView1>(R.id.game_castle_bouncer_number).text = castleInfo.limitPeople.toString()
        findViewById<FontTextView1>(R.id.game_castle_bouncer_number_total).text = "/${castleInfo.totalPeople}"
        // An upgradeState of 1 means an upgrade is running. An end second of 0 or less means it
        // has already finished, so the completion dialog opens at once instead of a countdown.
        if (castleInfo.upgradeState == 1) {
            //升级中
            findViewById<FontTextView1>(R.id.game_castle_bouncer_upgrade).text = getString(R.string.accelerate_upgrade)
            findViewById<FontTextView1>(R.id.game_castle_bouncer_upgrade).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_time), null, null, null)
            if (castleInfo.upgradeEndSecond <= 0) {
                findViewById<FontTextView1>(R.id.game_castle_bouncer_upgrade_time).visibility = View.GONE
                GameCompleteDialog.newInstance(3, 0, "Lv.${castleInfo.level + 1}").show(supportFragmentManager, "sdklfj2")
            } else {
                findViewById<FontTextView1>(R.id.game_castle_bouncer_upgrade_time).visibility = View.VISIBLE
                time1(castleInfo.upgradeEndSecond)
            }
        } else {
            // Level 10 or higher shows "MAX", and onClick ignores upgrade clicks at that level.
            findViewById<FontTextView1>(R.id.game_castle_bouncer_upgrade).text = if (castleInfo.level >= 10) "MAX" else getString(R.string.upgrade)
            findViewById<FontTextView1>(R.id.game_castle_bouncer_upgrade_time).visibility = View.GONE
            findViewById<FontTextView1>(R.id.game_castle_bouncer_upgrade).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        // Re-enables the train button first, because the idle branch below may have disabled it on
        // an earlier call.
        findViewById<FontTextView1>(R.id.game_castle_bouncer_train).isEnabled = true
        // A trainState of 1 means training is running. The branches mirror the upgrade logic but
        // use INVISIBLE, which keeps the views' space in the layout.
        if (castleInfo.trainState == 1) {
            //训练中
            findViewById<FontTextView1>(R.id.game_castle_bouncer_train_count).visibility = View.VISIBLE
            findViewById<FontTextView1>(R.id.game_castle_bouncer_train_count).text = "+${castleInfo.trainPeople}"
            findViewById<FontTextView1>(R.id.game_castle_bouncer_train).text = getString(R.string.accelerate_training)
            findViewById<FontTextView1>(R.id.game_castle_bouncer_train).setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_time), null, null, null)
            if (castleInfo.trainEndSecond <= 0) {
                findViewById<FontTextView1>(R.id.game_castle_bouncer_train_time).visibility = View.INVISIBLE
                findViewById<FontTextView1>(R.id.game_castle_bouncer_train_count).visibility = View.INVISIBLE
                GameCompleteDialog.newInstance(3, 1, "+${castleInfo.trainPeople}").show(supportFragmentManager, "sdklfj2")
            } else {
                findViewById<FontTextView1>(R.id.game_castle_bouncer_train_time).visibility = View.VISIBLE
                time2(castleInfo.trainEndSecond)
            }
        } else {
            findViewById<FontTextView1>(R.id.game_castle_bouncer_train_time).visibility = View.INVISIBLE
            findViewById<FontTextView1>(R.id.game_castle_bouncer_train_count).visibility = View.INVISIBLE
            findViewById<FontTextView1>(R.id.game_castle_bouncer_train).text = getString(R.string.training)
            // When idle, training is disabled once limitPeople equals totalPeople. For example,
            // 50/50 disables the button and 30/50 enables it.
            findViewById<FontTextView1>(R.id.game_castle_bouncer_train).isEnabled = castleInfo.limitPeople != castleInfo.totalPeople
            findViewById<FontTextView1>(R.id.game_castle_bouncer_train).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }
        findViewById<FontTextView1>(R.id.game_castle_bouncer_total).text = castleInfo.limitPeople.toString()
        findViewById<FontTextView1>(R.id.game_castle_bouncer_rest).text = castleInfo.restPeople.toString()
        findViewById<FontTextView1>(R.id.game_castle_bouncer_hospital).text = castleInfo.hospitalPeople
        findViewById<FontTextView1>(R.id.game_castle_bouncer_fight).text = castleInfo.fightPeople.toString()
        // The work list is shown only when fightPeople is above 0.
        findViewById<LinearLayout>(R.id.game_bouncer_work_layout).visibility = if (castleInfo.fightPeople > 0) View.VISIBLE else View.GONE
        // Replaces the list contents with the new stations. A null stationList leaves the list
        // empty.
        mList.clear()
        castleInfo.stationList?.let { mList.addAll(it) }
        mAdapter.notifyDataSetChanged()
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.mc_title_left -> finish()
            R.id.game_castle_bouncer_upgrade -> {
                //升级
                val config = this.gameConfig
                if (castleInfo.level >= 10) {
                    return
                }
                if (config == null) {
                    showToast(this, R.string.not_get_config_info)
                    return
                }
                if (castleInfo.upgradeState == 1) {
                    //加速升级
                    if (castleInfo.upgradeEndSecond <= 0) {
                        GameCompleteDialog.newInstance(3, 0, "Lv.${castleInfo.level + 1}").show(supportFragmentManager, "sdklfj2")
                    } else {
                        GameQuickDialog.newInstance(mLeftTime1, 0, config).show(supportFragmentManager, "sdklfj1")
                    }
                } else {
                    //开始升级
                    GameUpgradeOtherDialog.newInstance(castleInfo.level, config).show(supportFragmentManager, "sdklfj")
                }
            }
            R.id.game_castle_bouncer_train -> {
                //训练
                val config = this.gameConfig
                if (config == null) {
                    showToast(this, R.string.not_get_config_info)
                    return
                }
                if (castleInfo.trainState == 1) {
                    //加速训练
                    if (castleInfo.trainEndSecond <= 0) {
                        GameCompleteDialog.newInstance(3, 1, "+${castleInfo.trainPeople}").show(supportFragmentManager, "sdklfj2")
                    } else {
                        // mLeftTime2 is the value from the latest tick of time2, not
                        // trainEndSecond.
                        GameQuickDialog.newInstance(mLeftTime2, 1, config, castleInfo.trainPeople).show(supportFragmentManager, "sdklfj1")
                    }
                } else {
                    //开始训练
                    GameTrainDialog.newInstance(castleInfo.totalPeople - castleInfo.limitPeople, config).show(supportFragmentManager, "sdklfj1")
                }
            }
            // Adds up safeSoldierNum over stations of type 1 and recalls the rest of fightPeople.
            // For example, fightPeople 10 with type-1 stations holding 3 and 2 gives num 5, so the
            // dialog offers 5. If the two counts are equal, a toast is shown instead.
            R.id.game_castle_bouncer_back_all -> {
                var num = 0
                mList.forEach {
                    if (it.type == 1) {
                        num += it.safeSoldierNum
                    }
                }
                if (castleInfo.fightPeople == num) {
                    showToast(this, R.string.no_security_can_be_recalled)
                } else {
                    GameDemolitionBackDialog.newInstance((castleInfo.fightPeople - num).toString()).show(supportFragmentManager, "sdklfj1")
                }
            }
        }
    }

    @Subscriber
    fun onUpgrade(update: GameUpdateCastle) {
        if (update.type == 3L) {
            repositoryManager.obtainRetrofitService(GameService::class.java)
                .gameCastleInfo(update.type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map {
                    it.result
                }
                .subscribe(object : ErrorHandleSubscriber<CastleInfo>(errorHandler) {

                    override fun onNext(value: CastleInfo) {
                        // Skips the update if the activity was destroyed before the response
                        // arrived, so views are not touched after onDestroy.
                        if (isDestroyed) return
                        castleInfo = value
                        updateUI()
                    }
                })
        }
    }

    @Subscriber
    fun showDialog(complete: GameQuick) {
        if (complete.type == 3L) {
            if (complete.leftSecond > 0) {
                //加速功能
                showToast(this, R.string.accelerate_complete)
            } else {
                GameCompleteDialog.newInstance(3, complete.completeType, if (complete.completeType == 1) "+${castleInfo.trainPeople}" else "Lv.${castleInfo.level + 1}", false).show(supportFragmentManager, "sdklfj2")
            }
            onUpgrade(GameUpdateCastle(complete.type))
        }
    }

    @Subscriber
    fun updateUI(update: GameEventCloseAllAndRefresh) {
        val dispatch = update.dispatchResult
        if ((update.type == 98 || update.type == 95) && dispatch != null && dispatch.type == 1) {
            onUpgrade(GameUpdateCastle(3L))
            GameDispatchResultDialog.newInstance(dispatch).show(supportFragmentManager, "sdklfj6")
        }
    }

    @Subscriber
    fun showDialog(thiefBack: GameDemolitionBack) {
        if (thiefBack.type == 3L) {
            onUpgrade(GameUpdateCastle(3L))
            GameDemolitionBackResultDialog.newInstance(thiefBack).show(supportFragmentManager, GameDemolitionBackResultDialog::class.simpleName)
        }
    }

    /**
     * True until the first onResume has run.
     */
    private var first = true

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.game_castle_bouncer
    }

    /**
     * The interval emits 0, 1, 2 and so on, one value per second. The remaining time is
     * max(leftTime - it, 0). For example, with leftTime 3 the display shows 3, 2, 1, 0, and at
     * tick 4 the check it > leftTime opens the dialog, one second after zero is shown.
     */
    private fun time1(leftTime: Long) {
        countDownTimer1 = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // If the view cannot be found, both timers are stopped and the tick is
                    // dropped.
                    if (findViewById<FontTextView1>(R.id.game_castle_bouncer_upgrade_time) == null) {
                        closeCountDownTimer()
                        return@subscribe
                    }
                    mLeftTime1 = if (leftTime - it > 0) leftTime - it else kotlin.math.max(leftTime - it, 0)
                    // Multiplying by 1000 turns the seconds into milliseconds before formatting.
                    findViewById<FontTextView1>(R.id.game_castle_bouncer_upgrade_time).text = TimeUtils.formatTime(mLeftTime1 * 1000)
                    if (it > leftTime) {
                        GameCompleteDialog.newInstance(3, 0, "Lv.${castleInfo.level + 1}").show(supportFragmentManager, "sdklfj2")
                        // Disposes only the upgrade timer, so a running training countdown keeps
                        // ticking.
                        countDownTimer1?.dispose()
                        countDownTimer1 = null
                    }
                }
    }

    /**
     * Works like time1 but for training, using trainPeople in the completion dialog and writing
     * mLeftTime2.
     */
    private fun time2(leftTime: Long) {
        countDownTimer2 = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (findViewById<FontTextView1>(R.id.game_castle_bouncer_train_time) == null) {
                        closeCountDownTimer()
                        return@subscribe
                    }
                    mLeftTime2 = if (leftTime - it > 0) leftTime - it else kotlin.math.max(leftTime - it, 0)
                    findViewById<FontTextView1>(R.id.game_castle_bouncer_train_time).text = TimeUtils.formatTime(mLeftTime2 * 1000)
                    if (it > leftTime) {
                        GameCompleteDialog.newInstance(3, 1, "+${castleInfo.trainPeople}").show(supportFragmentManager, "sdklfj2")
                        closeCountDownTimer()
                    }
                }
    }


    /**
     * Can be called any number of times, because null and already-disposed handles are skipped.
     * Both fields end up null.
     */
    private fun closeCountDownTimer() {
        if (countDownTimer1 != null && !countDownTimer1!!.isDisposed) {
            countDownTimer1!!.dispose()
        }
        countDownTimer1 = null

        if (countDownTimer2 != null && !countDownTimer2!!.isDisposed) {
            countDownTimer2!!.dispose()
        }
        countDownTimer2 = null
    }
}
