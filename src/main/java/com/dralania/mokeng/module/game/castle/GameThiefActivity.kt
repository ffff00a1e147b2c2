/*
 * Renders a castle's level, troop counts, upgrade and training state and its list of stations from
 * a CastleInfo, with a one-second countdown for each running timer. initData loads the stored game
 * config, binds the station list and calls updateUI, so castleInfo must be assigned before then.
 * Clicks on train or upgrade open a dialog that depends on the state flag and on how many seconds
 * are left. Events delivered through EventBus while the screen is resumed fetch fresh castle info
 * from GameService and render it again. updateUI always stops both timers before it may start them
 * again, so at most one ticker per timer is held in the fields.
 */
package com.dralania.mokeng.module.game.castle

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.mvp.IPresenter
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.CastleInfo
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.data.entity.newversion.GameStation
import com.dralania.mokeng.app.event.GameQuick
import com.dralania.mokeng.app.event.GameThiefBack
import com.dralania.mokeng.app.event.GameUpdateCastle
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.TimeUtils
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.game.adapter.GameStationAdapter
import com.dralania.mokeng.module.game.dialog.GameCompleteDialog
import com.dralania.mokeng.module.game.dialog.GameQuickDialog
import com.dralania.mokeng.module.game.dialog.GameThiefBackDialog
import com.dralania.mokeng.module.game.dialog.GameThiefBackResultDialog
import com.dralania.mokeng.module.game.dialog.GameTrainDialog
import com.dralania.mokeng.module.game.dialog.GameUpgradeOtherDialog
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.game_castle_thief.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import java.util.concurrent.TimeUnit

class GameThiefActivity : MySupportActivity<IPresenter>() {
    /**
     * countDownTimer1 drives the upgrade countdown and countDownTimer2 the training countdown;
     * closeCountDownTimer disposes both and sets both to null.
     */
    private var countDownTimer1: Disposable? = null
    private var countDownTimer2: Disposable? = null

    /**
     * Read from the local database row with id 1; while it is null, the train and upgrade buttons
     * only show a toast.
     */
    private var gameConfig: GameConfig? = null

    /**
     * updateUI reads this from initData onward, so it must be set before initData runs; each
     * successful fetch in onUpgrade replaces it.
     */
    lateinit var castleInfo: CastleInfo
    /**
     * mLeftTime1 and mLeftTime2 hold the seconds left as of the latest tick, so GameQuickDialog
     * gets the current remainder rather than the value from the last fetch.
     */
    private var mLeftTime1: Long = 0
    private var mLeftTime2: Long = 0

    private val mList: MutableList<GameStation> by lazy { ArrayList<GameStation>() }
    private val mAdapter: GameStationAdapter by lazy { GameStationAdapter(mList) }
    /**
     * Set to false on the first onResume, because initData has just rendered, so the refetch only
     * runs on later resumes.
     */
    private var first = true

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.game_castle_thief
    }

    override fun initData(savedInstanceState: Bundle?) {
        gameConfig = DaoManager.getInstance().daoSession.gameConfigDao.load(1L)
        game_thief_work_list.layoutManager = LinearLayoutManager(activity)
        mAdapter.bindToRecyclerView(game_thief_work_list)
        // Each row's callback button opens the recall dialog with that station's id, thief income
        // and soldier count; its picture opens the home page with the station's coordinate and m,
        // through the login navigation callback.
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.game_castle_station_item_callback -> {
                    GameThiefBackDialog.newInstance(mList[position].id, mList[position].thiefIncomePrice, mList[position].thiefSoldierNum).show(supportFragmentManager, "sdklfj")
                }
                R.id.game_castle_station_item_pic -> {
                    ARouter.getInstance().build("/PAGE/game/home")
                            .withString("KEY_ATTACH", mList[position].coordinate)
                            .withInt("KEY_TYPE", mList[position].m)
                            .navigation(activity, LoginNavigationCallbackImpl())
                }
            }
        }

        AnimUtils.zoom(game_castle_thief_train)
        AnimUtils.zoom(game_castle_thief_upgrade)

        updateUI()
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .fitsLayoutOverlapEnable(true)
                .transparentNavigationBar()
                .init()
    }

    override fun onResume() {
        super.onResume()

        // Registering here and unregistering in onPause means the subscriber methods below only
        // receive events while the screen is in the foreground.
        EventBus.getDefault().register(this)

        if (first) {
            first = false
        } else {
            // On each return after the first, castle info is fetched again, so changes made on
            // other screens or in dialogs show up.
            onUpgrade(GameUpdateCastle(1))
        }
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        closeCountDownTimer()
    }

    private fun updateUI() {
        // Stopping both tickers first keeps a rerender from leaving an old countdown running next
        // to the new one.
        closeCountDownTimer()

        game_castle_thief_level.text = "Lv.${castleInfo.level}"
        game_castle_thief_number.text = "${castleInfo.limitPeople}"
        game_castle_thief_number_total.text = "/${castleInfo.totalPeople}"

        if (castleInfo.upgradeState == 1) {
            game_castle_thief_upgrade.text = getString(R.string.accelerate_upgrade)
            game_castle_thief_upgrade.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_time), null, null, null)

            // A remainder of zero or less means the upgrade is done, so the completion dialog
            // appears instead of a timer; at level 3 its label reads "Lv.4".
            if (castleInfo.upgradeEndSecond <= 0) {
                game_castle_thief_upgrade_time.visibility = View.GONE

                GameCompleteDialog.newInstance(1, 0, "Lv.${castleInfo.level + 1}").show(supportFragmentManager, "sdklfj2")
            } else {
                game_castle_thief_upgrade_time.visibility = View.VISIBLE

                time1(castleInfo.upgradeEndSecond)
            }
        } else {
            // From level 10 the button reads MAX, and onClick also returns early at that level.
            game_castle_thief_upgrade.text = if (castleInfo.level >= 10) "MAX" else getString(R.string.upgrade)
            game_castle_thief_upgrade_time.visibility = View.GONE
            game_castle_thief_upgrade.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        // Reset on every render because the idle branch below may have disabled it earlier.
        game_castle_thief_train.isEnabled = true
        if (castleInfo.trainState == 1) {
            game_castle_thief_train.text = getString(R.string.accelerate_training)
            game_castle_thief_train_count.visibility = View.VISIBLE
            game_castle_thief_train_count.text = "+${castleInfo.trainPeople}"
            game_castle_thief_train.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(R.mipmap.game_ic_time), null, null, null)

            // Same rule as the upgrade: at zero or less seconds left, the timer and count are
            // hidden and the training completion dialog shows the added troops.
            if (castleInfo.trainEndSecond <= 0) {
                game_castle_thief_train_time.visibility = View.INVISIBLE
                game_castle_thief_train_count.visibility = View.INVISIBLE

                GameCompleteDialog.newInstance(1, 1, "+${castleInfo.trainPeople}").show(supportFragmentManager, "sdklfj2")
            } else {
                game_castle_thief_train_time.visibility = View.VISIBLE

                time2(castleInfo.trainEndSecond)
            }
        } else {
            game_castle_thief_train_time.visibility = View.INVISIBLE
            game_castle_thief_train_count.visibility = View.INVISIBLE

            game_castle_thief_train.text = getString(R.string.training)
            // Training is disabled when limitPeople equals totalPeople; at 15 of 20 it stays
            // enabled and GameTrainDialog is offered 5.
            game_castle_thief_train.isEnabled = castleInfo.limitPeople != castleInfo.totalPeople
            game_castle_thief_train.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        }

        game_castle_thief_total.text = "${castleInfo.limitPeople}"
        game_castle_thief_rest.text = castleInfo.restPeople.toString()
        game_castle_thief_hospital.text = castleInfo.hospitalPeople
        game_castle_thief_fight.text = "${castleInfo.fightPeople}"

        // The station section is shown only when fightPeople is above zero.
        game_thief_work_layout.visibility = if (castleInfo.fightPeople > 0) View.VISIBLE else View.GONE
        // mList is the adapter's own backing list, so it is cleared and refilled in place and then
        // notified; a null stationList leaves the list empty.
        mList.clear()
        castleInfo.stationList?.let { mList.addAll(it) }
        mAdapter.notifyDataSetChanged()
    }

    fun onClick(view: View) {
        when (view.id) {
            R.id.back -> finish()
            R.id.game_castle_thief_train -> {
                val config = gameConfig
                if (config == null) {
                    showToast(R.string.not_get_config_info)
                    return
                }

                // While training runs, a finished timer opens the completion dialog and an
                // unfinished one the speed-up dialog; when idle, the train dialog gets the free
                // capacity totalPeople minus limitPeople.
                if (castleInfo.trainState == 1) {
                    if (castleInfo.trainEndSecond <= 0) {
                        GameCompleteDialog.newInstance(1, 1, "+${castleInfo.trainPeople}").show(supportFragmentManager, "sdklfj2")
                    } else {
                        GameQuickDialog.newInstance(mLeftTime2, 1, config, castleInfo.trainPeople).show(supportFragmentManager, "sdklfj1")
                    }
                } else {
                    GameTrainDialog.newInstance(castleInfo.totalPeople - castleInfo.limitPeople, config).show(supportFragmentManager, "sdklfj1")
                }
            }
            R.id.game_castle_thief_upgrade -> {
                val config = gameConfig
                // The level check comes before the config check, so a click at level 10 or more
                // does nothing and shows no toast.
                if (castleInfo.level >= 10) return
                if (config == null) {
                    showToast(R.string.not_get_config_info)
                    return
                }

                if (castleInfo.upgradeState == 1) {
                    if (castleInfo.upgradeEndSecond <= 0) {
                        GameCompleteDialog.newInstance(1, 0, "Lv.${castleInfo.level + 1}").show(supportFragmentManager, "sdklfj2")
                    } else {
                        GameQuickDialog.newInstance(mLeftTime1, 0, config).show(supportFragmentManager, "sdklfj1")
                    }
                } else {
                    GameUpgradeOtherDialog.newInstance(castleInfo.level, config).show(supportFragmentManager, "sdklfj")
                }
            }
            R.id.game_castle_thief_back_all -> {
                // Adds up thiefIncomePrice over every listed station; with two stations worth 30
                // and 50 the recall-all dialog gets 80 together with fightPeople.
                var money = 0
                mList.forEach { money += it.thiefIncomePrice }
                GameThiefBackDialog.newInstance("", money, castleInfo.fightPeople, true).show(supportFragmentManager, "sdklfj")
            }
        }
    }

    @Subscriber
    fun onUpgrade(event: GameUpdateCastle) {
        // Only type 1 triggers a fetch; other types are ignored. The result field is mapped out,
        // rendered on the main thread, and errors go to errorHandler.
        if (event.type == 1L) {
            repositoryManager.obtainRetrofitService(GameService::class.java)
                    .gameCastleInfo(event.type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ErrorHandleSubscriber<CastleInfo>(errorHandler) {
                        override fun onNext(info: CastleInfo) {
                            castleInfo = info
                            updateUI()
                        }
                    })
        }
    }

    @Subscriber
    fun showDialog(thiefBack: GameThiefBack) {
        // After a recall, castle info is fetched again so troop counts update, and the result
        // dialog shows the returned money and count.
        onUpgrade(GameUpdateCastle(1))
        GameThiefBackResultDialog.newInstance(thiefBack.money, thiefBack.count).show(supportFragmentManager, "sdklfj6")
    }

    @Subscriber
    fun showDialog(event: GameQuick) {
        // A positive leftSecond means the speed-up did not finish the timer, so only a toast
        // appears; otherwise the completion dialog shows troops when completeType is 1 and the
        // next level otherwise. Castle info is fetched again in both cases.
        if (event.type == 1L) {
            if (event.leftSecond > 0) {
                showToast(R.string.accelerate_complete)
            } else {
                GameCompleteDialog.newInstance(1, event.completeType, if (event.completeType == 1) "+${castleInfo.trainPeople}" else "Lv.${castleInfo.level + 1}", false).show(supportFragmentManager, "sdklfj2")
            }
            onUpgrade(GameUpdateCastle(event.type))
        }
    }

    // Ticks every second to show the remaining upgrade time
    private fun time1(leftTime: Long) {
        // interval emits 0, 1, 2 and so on, once a second; with leftTime 3 the display shows 3, 2,
        // 1, 0, and on tick 4 (greater than 3) the completion dialog opens and this ticker is
        // disposed.
        countDownTimer1 = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // If the view lookup yields null, the ticker stops both timers rather than
                    // writing to the view.
                    if (game_castle_thief_upgrade_time == null) {
                        closeCountDownTimer()
                        return@subscribe
                    }
                    // Clamped at zero so the display never goes negative on the extra tick before
                    // completion.
                    mLeftTime1 = Math.max(leftTime - it, 0L)
                    game_castle_thief_upgrade_time.text = TimeUtils.formatTime(mLeftTime1 * 1000)
                    if (it > leftTime) {
                        GameCompleteDialog.newInstance(1, 0, "Lv.${castleInfo.level + 1}").show(supportFragmentManager, "sdklfj2")
                        countDownTimer1?.dispose()
                        countDownTimer1 = null
                    }
                }
    }

    // Ticks every second to show the remaining training time
    private fun time2(leftTime: Long) {
        // Same tick arithmetic as time1, applied to the training end time and mLeftTime2.
        countDownTimer2 = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (game_castle_thief_train_time == null) {
                        closeCountDownTimer()
                        return@subscribe
                    }
                    mLeftTime2 = Math.max(leftTime - it, 0L)
                    game_castle_thief_train_time.text = TimeUtils.formatTime(mLeftTime2 * 1000)
                    if (it > leftTime) {
                        GameCompleteDialog.newInstance(1, 1, "+${castleInfo.trainPeople}").show(supportFragmentManager, "sdklfj2")
                        // closeCountDownTimer disposes both tickers and clears both fields.
                        closeCountDownTimer()
                    }
                }
    }

    private fun closeCountDownTimer() {
        // Each field is set back to null after disposal, so the next time1 or time2 call stores a
        // fresh subscription.
        countDownTimer1?.let { if (!it.isDisposed) it.dispose(); countDownTimer1 = null }
        countDownTimer2?.let { if (!it.isDisposed) it.dispose(); countDownTimer2 = null }
    }
}
