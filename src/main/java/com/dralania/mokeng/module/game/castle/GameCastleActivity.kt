/*
 * Shows the castle screen: each building floats up and down, shows its level and its upgrade or
 * training progress, and when tapped opens either a completion dialog or that building's page. On
 * start it saves the game config list into the local database. On each resume and on each
 * GameUpdateCastle event it reloads the castle list with a loading indicator. While any building
 * reports unfinished progress, deal() asks mHandler to run a silent reload 3 seconds later.
 * Pending handler messages are dropped before each loading reload and in onDestroy, and onDestroy
 * also cancels the endless animations.
 */
package com.dralania.mokeng.module.game.castle

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.LinearInterpolator

import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.dao.DaoManager
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.CastleInfo
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.event.GameUpdateCastle
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.game.dialog.GameCompleteDialog
import com.dralania.mokeng.widget.CircleProgress
import com.dralania.mokeng.widget.FontTextView1

import com.alibaba.android.arouter.launcher.ARouter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.Subscriber

/**
 * Building types are the Long values 0 to 5, and onClick, deal and jump use the same values: 0
 * main, 1 thief, 2 demolition, 3 bouncer, 4 hospital, 5 scout.
 */
class GameCastleActivity : MySupportActivity<IPresenter>() {

    /**
     * Starts the floating animations before the config request. Their setup does not wait on the
     * network.
     */
    override fun initData(savedInstanceState: Bundle?) {
        initAnimation()
        // Both subscribeOn and observeOn use the io scheduler, so the database write in onNext
        // also runs off the main thread.
        repositoryManager.obtainRetrofitService(GameService::class.java)
            .gameConfig()
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<GameConfig>>(errorHandler) {
                override fun onNext(result: List<GameConfig>) {
                    // An empty config list leaves the stored rows untouched instead of writing an
                    // empty transaction.
                    if (result.size > 0) {
                        val daoManager = DaoManager.getInstance()
                        // insertOrReplaceInTx writes the whole list in one transaction. Rows with
                        // an existing key are overwritten, so repeated syncs do not duplicate
                        // entries.
                        daoManager.daoSession.gameConfigDao.insertOrReplaceInTx(result)
                    }
                }

                override fun onError(t: Throwable) {
                    // config sync failures are ignored
                }
            })
    }

    override fun onResume() {
        super.onResume()
        // Goes through the same path as an external update event. The 0L value is never read by
        // onUpgrade, so any value would behave the same.
        onUpgrade(GameUpdateCastle(0L))
    }

    override fun onDestroy() {
        // Drops a pending poll so the handler does not call request() after the activity is gone.
        // The animator sets repeat forever, so they are cancelled here as well.
        mHandler.removeMessages(0)
        animators.forEach { it.cancel() }
        super.onDestroy()
    }

    override fun initImmersionBar() { //设置共同沉浸式样式
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .fitsLayoutOverlapEnable(true)
            .transparentNavigationBar()
            .init()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.game_castle
    }

    /**
     * Each building view passes its type to jump(), and the magnifier view closes the screen. Ids
     * not listed here are ignored.
     */
    fun onClick(v: View) {
        when(v.id) {
            R.id.game_castle_demolition -> jump(2)
            R.id.game_castle_thief -> jump(1)
            R.id.game_castle_bouncer -> jump(3)
            R.id.game_castle_hospital -> jump(4)
            R.id.game_castle_main -> jump(0)
            R.id.magnifier -> finish()
            R.id.game_castle_scout -> jump(5)
        }
    }

    /**
     * With loading true, a ProgressSubscriber shows progress and sends errors to errorHandler. A
     * failure in this mode does not schedule another poll. With loading false, the reload is
     * silent and its error path keeps polling alive.
     */
    @SuppressLint("CheckResult")
    private fun request(loading: Boolean = true) {
        repositoryManager.obtainRetrofitService(GameService::class.java)
            .gameCastleHome()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(if (loading) object: ProgressSubscriber<List<CastleInfo>>(activity, errorHandler) {
                override fun onNext(t: List<CastleInfo>) {
                    super.onNext(t)
                    deal(t)
                }
            } else object :ErrorHandleSubscriber<List<CastleInfo>>(errorHandler) {
                @SuppressLint("CheckResult")
                override fun onNext(t: List<CastleInfo>) {
                    deal(t)
                }

                /**
                 * A failed silent poll schedules another attempt 3000 ms later, so a network error
                 * while polling does not end the refresh loop.
                 */
                override fun onError(t: Throwable) {
                    t.printStackTrace()
                    mHandler.sendEmptyMessageDelayed(0, 3000)
                }
            })
    }

    @SuppressLint("SetTextI18n")
    private fun deal(t: List<CastleInfo>) {
        // Becomes true as soon as one building has work still running. Once true, later items are
        // not checked again, but they still update their views.
        var goCheckRefresh = false
        t.forEach {
            if (!goCheckRefresh) {
                // Only progress values from 0 to 99 count as unfinished. For example, upgradeState
                // 1 with upgradeProgress 100 does not trigger a poll, so polling stops once the
                // server reports 100. A negative value also does not trigger one.
                if (it.upgradeState == 1 && it.upgradeProgress in 0..99)
                    goCheckRefresh = true
                else if (it.trainState == 1 && it.trainProgress in 0..99)
                    goCheckRefresh = true
            }
            // Types other than 0 to 5 are skipped. The main building has a single ring for
            // upgrade. Buildings 1 to 4 use progress1 for upgrade and progress2 for training. The
            // scout shows only its level.
            when (it.type) {
                0L -> {
                    findViewById<FontTextView1>(R.id.game_castle_main_level).text = "Lv.${it.level}"
                    if (it.upgradeState == 1) {
                        findViewById<CircleProgress>(R.id.game_castle_main_progress).visibility = View.VISIBLE
                        findViewById<CircleProgress>(R.id.game_castle_main_progress).progress = it.upgradeProgress
                    } else
                        findViewById<CircleProgress>(R.id.game_castle_main_progress).visibility = View.GONE
                }
                1L -> {
                    findViewById<FontTextView1>(R.id.game_castle_thief_level).text = "Lv.${it.level}"
                    if (it.upgradeState == 1) {
                        findViewById<CircleProgress>(R.id.game_castle_thief_progress1).visibility = View.VISIBLE
                        findViewById<CircleProgress>(R.id.game_castle_thief_progress1).progress = it.upgradeProgress
                    } else
                        findViewById<CircleProgress>(R.id.game_castle_thief_progress1).visibility = View.GONE
                    if (it.trainState == 1) {
                        findViewById<CircleProgress>(R.id.game_castle_thief_progress2).visibility = View.VISIBLE
                        findViewById<CircleProgress>(R.id.game_castle_thief_progress2).progress = it.trainProgress
                    } else
                        findViewById<CircleProgress>(R.id.game_castle_thief_progress2).visibility = View.GONE
                }
                2L -> {
                    findViewById<FontTextView1>(R.id.game_castle_demolition_level).text = "Lv.${it.level}"
                    if (it.upgradeState == 1) {
                        findViewById<CircleProgress>(R.id.game_castle_demolition_progress1).visibility = View.VISIBLE
                        findViewById<CircleProgress>(R.id.game_castle_demolition_progress1).progress = it.upgradeProgress
                    } else
                        findViewById<CircleProgress>(R.id.game_castle_demolition_progress1).visibility = View.GONE
                    if (it.trainState == 1) {
                        findViewById<CircleProgress>(R.id.game_castle_demolition_progress2).visibility = View.VISIBLE
                        findViewById<CircleProgress>(R.id.game_castle_demolition_progress2).progress = it.trainProgress
                    } else
                        findViewById<CircleProgress>(R.id.game_castle_demolition_progress2).visibility = View.GONE
                }
                3L -> {
                    findViewById<FontTextView1>(R.id.game_castle_bouncer_level).text = "Lv.${it.level}"
                    if (it.upgradeState == 1) {
                        findViewById<CircleProgress>(R.id.game_castle_bouncer_progress1).visibility = View.VISIBLE
                        findViewById<CircleProgress>(R.id.game_castle_bouncer_progress1).progress = it.upgradeProgress
                    } else
                        findViewById<CircleProgress>(R.id.game_castle_bouncer_progress1).visibility = View.GONE
                    if (it.trainState == 1) {
                        findViewById<CircleProgress>(R.id.game_castle_bouncer_progress2).visibility = View.VISIBLE
                        findViewById<CircleProgress>(R.id.game_castle_bouncer_progress2).progress = it.trainProgress
                    } else
                        findViewById<CircleProgress>(R.id.game_castle_bouncer_progress2).visibility = View.GONE
                }
                4L -> {
                    findViewById<FontTextView1>(R.id.game_castle_hospital_level).text = "Lv.${it.level}"
                    if (it.upgradeState == 1) {
                        findViewById<CircleProgress>(R.id.game_castle_hospital_progress1).visibility = View.VISIBLE
                        findViewById<CircleProgress>(R.id.game_castle_hospital_progress1).progress = it.upgradeProgress
                    } else
                        findViewById<CircleProgress>(R.id.game_castle_hospital_progress1).visibility = View.GONE
                    if (it.trainState == 1) {
                        findViewById<CircleProgress>(R.id.game_castle_hospital_progress2).visibility = View.VISIBLE
                        findViewById<CircleProgress>(R.id.game_castle_hospital_progress2).progress = it.trainProgress
                    } else
                        findViewById<CircleProgress>(R.id.game_castle_hospital_progress2).visibility = View.GONE
                }
                5L -> {
                    findViewById<FontTextView1>(R.id.game_castle_scout_level).text = "Lv.${it.level}"
                }
            }
        }
        // Polls once per deal() call, after all views have been updated. The next silent request
        // calls deal() again, which keeps the loop going until no building has work below 100.
        if (goCheckRefresh) {
            mHandler.sendEmptyMessageDelayed(0, 3000)
        }
    }

    @SuppressLint("CheckResult")
    private fun jump(type: Long) {
        repositoryManager.obtainRetrofitService(GameService::class.java).gameCastleInfo(type)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<CastleInfo>(activity, errorHandler) {
                override fun onNext(t: CastleInfo) {
                    super.onNext(t)
                    // A reply after the state was saved can no longer show a dialog; the building is tapped again.
                    if (supportFragmentManager.isStateSaved) return
                    // For types 0 to 4, a finished upgrade (state 1 and end seconds at or below 0)
                    // is checked before a finished training. So when both are done, the upgrade
                    // dialog is shown first. The upgrade label is the next level, for example
                    // level 3 gives "Lv.4". When nothing has finished, the app navigates to the
                    // building's page and passes the CastleInfo under KEY_OBJECT.
                    if (type == 1L) {
                        if (t.upgradeState == 1 && t.upgradeEndSecond <= 0)
                            GameCompleteDialog.newInstance(1, 0, "Lv.${t.level + 1}")
                                .show(supportFragmentManager, "sdklfj2")
                        else if (t.trainState == 1 && t.trainEndSecond <= 0)
                            GameCompleteDialog.newInstance(1, 1, "+${t.trainPeople}")
                                .show(supportFragmentManager, "sdklfj2")
                        else
                            ARouter.getInstance().build("/PAGE/game/castle/thief").withObject("KEY_OBJECT", t)
                                    .navigation(activity, LoginNavigationCallbackImpl())
                    } else if (type == 2L) {
                        if (t.upgradeState == 1 && t.upgradeEndSecond <= 0)
                            GameCompleteDialog.newInstance(2, 0, "Lv.${t.level + 1}")
                                .show(supportFragmentManager, "sdklfj2")
                        else if (t.trainState == 1 && t.trainEndSecond <= 0)
                            GameCompleteDialog.newInstance(2, 1, "+${t.trainPeople}")
                                .show(supportFragmentManager, "sdklfj2")
                        else
                            ARouter.getInstance().build("/PAGE/game/castle/demolition").withObject("KEY_OBJECT", t)
                                    .navigation(activity, LoginNavigationCallbackImpl())
                    } else if (type == 3L) {
                        if (t.upgradeState == 1 && t.upgradeEndSecond <= 0)
                            GameCompleteDialog.newInstance(3, 0, "Lv.${t.level + 1}")
                                .show(supportFragmentManager, "sdklfj2")
                        else if (t.trainState == 1 && t.trainEndSecond <= 0)
                            GameCompleteDialog.newInstance(3, 1, "+${t.trainPeople}")
                                .show(supportFragmentManager, "sdklfj2")
                        else
                            ARouter.getInstance().build("/PAGE/game/castle/bouncer").withObject("KEY_OBJECT", t)
                                    .navigation(activity, LoginNavigationCallbackImpl())
                    } else if (type == 4L) {
                        if (t.upgradeState == 1 && t.upgradeEndSecond <= 0)
                            GameCompleteDialog.newInstance(4, 0, "Lv.${t.level + 1}")
                                .show(supportFragmentManager, "sdklfj2")
                        else if (t.trainState == 1 && t.trainEndSecond <= 0)
                            // The hospital passes 2 as the second dialog argument for training,
                            // where types 1 to 3 pass 1.
                            GameCompleteDialog.newInstance(4, 2, "+${t.trainPeople}")
                                .show(supportFragmentManager, "sdklfj2")
                        else
                            ARouter.getInstance().build("/PAGE/game/castle/hospital").withObject("KEY_OBJECT", t)
                                    .navigation(activity, LoginNavigationCallbackImpl())
                    } else if (type == 5L) {
                        // The scout has no completion check and always opens its page.
                        ARouter.getInstance().build("/PAGE/game/castle/scout").withObject("KEY_OBJECT", t)
                                .navigation(activity, LoginNavigationCallbackImpl())
                    } else if (type == 0L) {
                        // The main building checks only upgrade completion; its training fields
                        // are never read here.
                        if (t.upgradeState == 1 && t.upgradeEndSecond <= 0)
                            GameCompleteDialog.newInstance(0, 0, "Lv.${t.level + 1}")
                                .show(supportFragmentManager, "sdklfj2")
                        else
                            ARouter.getInstance().build("/PAGE/game/castle/main").withObject("KEY_OBJECT", t)
                                .navigation(activity, LoginNavigationCallbackImpl())
                    }
                }
            })
    }

    @Subscriber
    fun onUpgrade(event: GameUpdateCastle) {
        mHandler.removeMessages(0)
        request()
    }

    // Polls the castle state again while an upgrade or training is running
    @SuppressLint("HandlerLeak")
    private val mHandler = object: Handler() {
        // The message content is ignored: any delivered message triggers a silent reload.
        // Handler() without a looper binds to the thread that builds the activity, which is the
        // main thread, so request() starts on the main thread.
        override fun handleMessage(msg: Message) {
            request(false)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private val views: List<List<View>> by lazy {
        val data = ArrayList<List<View>>()
        val demolitionViews = ArrayList<View>()
        demolitionViews.add(findViewById(R.id.game_castle_demolition))
        demolitionViews.add(findViewById(R.id.game_castle_demolition_level))
        demolitionViews.add(findViewById(R.id.game_castle_demolition_progress1))
        demolitionViews.add(findViewById(R.id.game_castle_demolition_progress2))
        data.add(demolitionViews)
        val hospitalViews = ArrayList<View>()
        hospitalViews.add(findViewById(R.id.game_castle_hospital))
        hospitalViews.add(findViewById(R.id.game_castle_hospital_level))
        hospitalViews.add(findViewById(R.id.game_castle_hospital_progress1))
        hospitalViews.add(findViewById(R.id.game_castle_hospital_progress2))
        data.add(hospitalViews)
        val thiefViews = ArrayList<View>()
        thiefViews.add(findViewById(R.id.game_castle_thief))
        thiefViews.add(findViewById(R.id.game_castle_thief_level))
        thiefViews.add(findViewById(R.id.game_castle_thief_progress1))
        thiefViews.add(findViewById(R.id.game_castle_thief_progress2))
        data.add(thiefViews)
        val scoutViews = ArrayList<View>()
        scoutViews.add(findViewById(R.id.game_castle_scout))
        scoutViews.add(findViewById(R.id.game_castle_scout_level))
        data.add(scoutViews)
        val mainViews = ArrayList<View>()
        mainViews.add(findViewById(R.id.game_castle_main))
        mainViews.add(findViewById(R.id.game_castle_main_level))
        mainViews.add(findViewById(R.id.game_castle_main_progress))
        data.add(mainViews)
        val bouncerViews = ArrayList<View>()
        bouncerViews.add(findViewById(R.id.game_castle_bouncer))
        bouncerViews.add(findViewById(R.id.game_castle_bouncer_level))
        bouncerViews.add(findViewById(R.id.game_castle_bouncer_progress1))
        bouncerViews.add(findViewById(R.id.game_castle_bouncer_progress2))
        data.add(bouncerViews)
        data
    }

    /**
     * Holds every running set so onDestroy can cancel them. Without this, the infinite repeats
     * would keep going after the screen closes.
     */
    private val animators = ArrayList<AnimatorSet>()

    /**
     * Gives every view in a group its own ObjectAnimator that moves translationY from 0 to -30 and
     * back, repeating without end. All animators in a group play together with the same duration,
     * so a building, its label and its rings stay level with each other.
     */
    private fun initAnimation() {
        views.forEach {
            val animList = ArrayList<Animator>()
            it.forEachIndexed { i, view ->
                animList.add(ObjectAnimator().apply {
                    target = view
                    propertyName = "translationY"
                    setFloatValues(0F, -30F)
                    interpolator = LinearInterpolator()
                    repeatCount = ValueAnimator.INFINITE
                    repeatMode = ValueAnimator.REVERSE
                })
            }
            animators.add(AnimatorSet().apply {
                playTogether(animList)
                // The range is inclusive, so the delay is 0 to 2000 ms. For example, a draw of 750
                // starts that group 750 ms late, which keeps the buildings from bobbing in unison.
                startDelay = (0..2000).random().toLong()
                // The set's duration overrides each child's duration. One rise takes 1440 ms and,
                // with REVERSE mode, a full rise and fall takes 2880 ms.
                duration = 1440
                start()
            })
        }
    }
}
