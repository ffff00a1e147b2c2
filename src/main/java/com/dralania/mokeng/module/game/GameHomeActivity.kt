/*
 * Runs a grid-based game home screen. It loads a board of coordinates for the current field level
 * into the grid view gv, refreshes the user's counters and sign-in state, and rotates a scrolling
 * news ticker. A tap on the grid becomes a list index, and the board detail fetched for that index
 * opens a dialog chosen by its type. Event-bus messages, received only between onResume and
 * onPause, show result dialogs, reload the map and home data, or move the selection to a given
 * coordinate, switching the field level first when needed. The level is kept in shared
 * preferences, and mCoordinateList holds the last loaded board, which touch handling and
 * coordinate lookup both read.
 */
package com.dralania.mokeng.module.game

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View

import com.alibaba.android.arouter.launcher.ARouter
import com.gyf.immersionbar.ImmersionBar
import com.jess.arms.integration.cache.IntelligentCache
import com.jess.arms.mvp.IPresenter
import com.jess.arms.utils.DataHelper
import com.jess.arms.utils.RxLifecycleUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.base.MySupportActivity
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.data.entity.newversion.BoardDetail
import com.dralania.mokeng.app.data.entity.newversion.Coordinate
import com.dralania.mokeng.app.data.entity.newversion.GameHomeData
import com.dralania.mokeng.app.data.entity.newversion.GameMiningResult
import com.dralania.mokeng.app.data.entity.newversion.GameScoutResult
import com.dralania.mokeng.app.event.GameActivity
import com.dralania.mokeng.app.event.GameEventCloseAllAndRefresh
import com.dralania.mokeng.app.event.GameRefreshNews
import com.dralania.mokeng.app.event.GameThiefBack
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.game.dialog.GameActivityStandDialogDispatchResult
import com.dralania.mokeng.module.game.dialog.GameDispatchResultDialog
import com.dralania.mokeng.module.game.dialog.GameInvestigateResultDialog
import com.dralania.mokeng.module.game.dialog.GameThiefBackResultDialog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import kotlin.math.sqrt

import kotlinx.android.synthetic.main.game_home_activity.*

import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber

class GameHomeActivity : MySupportActivity<IPresenter>(), GameBoardTouchListener {

    /**
     * Holds the per-second timer started by time(). closeCountDownTimer disposes it and sets it to
     * null, so starting a new timer first ends any older one.
     */
    private var countDownTimer: Disposable? = null

    /**
     * Field level sent to gameMap. A value of 1 shows the novice label and any other value shows
     * the senior label.
     */
    private var gameLevel = 0

    /**
     * Pending "x-y" coordinate key to select once the next map load finishes. getMap clears it
     * after one lookup, whether or not a cell matches.
     */
    var mPosition: String? = null
    /**
     * -1 means no override. Any other value replaces the stored level when initData runs.
     */
    var mDealType = -1

    /**
     * getMap fills this list and replaces its contents in place, so references to it stay valid.
     * onTouchUp treats it as row-major with a square size.
     */
    private val mCoordinateList: MutableList<Coordinate> by lazy {
        mutableListOf<Coordinate>()
    }

    override fun initView(savedInstanceState: Bundle?): Int {
        return R.layout.game_home_activity
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .fitsLayoutOverlapEnable(true)
            .transparentNavigationBar()
            .init()
    }

    override fun initData(savedInstanceState: Bundle?) {

        game_home_close.setOnClickListener { finish() }
        game_home_pit_layout.setOnClickListener {
            GameBoardMyDialog.newInstance()
                .show(supportFragmentManager, "Game_My")
        }

        game_home_rank.setOnClickListener {
            ARouter.getInstance().build("/PAGE/game/rank").navigation(activity, LoginNavigationCallbackImpl())
        }

        game_home_castle.setOnClickListener {
            ARouter.getInstance().build("/PAGE/game/castle").navigation(activity, LoginNavigationCallbackImpl())
        }
        game_home_news.setOnClickListener {
        }
        game_home_store.setOnClickListener {
            ARouter.getInstance().build("/PAGE/game/store").navigation(activity, LoginNavigationCallbackImpl())
        }

        // The button is disabled before the request so repeated taps do not send more sign calls.
        // Only onError enables it again.
        game_home_bottom_point.setOnClickListener {
            game_home_bottom_point.isEnabled = false
            repositoryManager.obtainRetrofitService(GameService::class.java)
                .gameSign()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ErrorHandleSubscriber<String>(errorHandler) {
                    override fun onError(t: Throwable) {
                        super.onError(t)
                        game_home_bottom_point.isEnabled = true
                    }

                    // The awarded amount floats up 150 px while fading in and out over 600 ms.
                    // Then the button slides from 10dp to 100dp, and home data reloads, which
                    // hides the button once isSign is no longer 0.
                    override fun onNext(data: String) {
                        game_home_bottom_point_number.text = "+$data"
                        val animatorSet = AnimatorSet()
                        animatorSet.playTogether(
                            ObjectAnimator.ofFloat(game_home_bottom_point_number, "translationY", 0F, -150F),
                            ObjectAnimator.ofFloat(game_home_bottom_point_number, "alpha", 0F, 1F, 0F)
                        )
                        animatorSet.duration = 600
                        animatorSet.addListener(object : Animator.AnimatorListener {
                            override fun onAnimationEnd(animation: Animator?) {
                                game_home_bottom_point.isEnabled = false
                                val animator = ObjectAnimator.ofFloat(
                                    game_home_bottom_point,
                                    "translationX",
                                    dp2px(10).toFloat(),
                                    dp2px(100).toFloat()
                                )
                                animator.duration = 600
                                animator.addListener(object : Animator.AnimatorListener {
                                    override fun onAnimationEnd(animation: Animator?) {
                                        // Home data reloads only while repositoryManager is
                                        // available when the slide animation ends.
                                        if (repositoryManager != null) {
                                            getHomeData()
                                        }
                                    }

                                    override fun onAnimationRepeat(animation: Animator?) {}

                                    override fun onAnimationCancel(animation: Animator?) {}

                                    override fun onAnimationStart(animation: Animator?) {}

                                })
                                animator.start()
                            }

                            override fun onAnimationRepeat(animation: Animator?) {}

                            override fun onAnimationCancel(animation: Animator?) {}

                            override fun onAnimationStart(animation: Animator?) {}
                        })
                        animatorSet.start()
                    }
                })
        }

        // Starts ticker polling once per screen creation. Lifecycle binding stops it with the
        // activity.
        getScrollNews()

        // A stored -1 is treated as level 0. A non -1 mDealType then takes priority over the
        // stored level.
        gameLevel = DataHelper.getIntergerSF(activity, "SP_Game_Level")
        gameLevel = if (gameLevel == -1) 0 else gameLevel
        if (mDealType != -1) {
            gameLevel = mDealType
        }
        game_level_cut.text = getString(if (gameLevel == 1) R.string.novice_field else R.string.senior_field)
        // Flips between 1 and 0, and any value other than 1 becomes 1. The choice is saved so the
        // next launch reads it, then the board for the new level is loaded.
        game_level_cut.setOnClickListener {
            gameLevel = if (gameLevel == 1) {
                0
            } else {
                1
            }
            game_level_cut.text = getString(if (gameLevel == 1) R.string.novice_field else R.string.senior_field)
            DataHelper.setIntergerSF(activity, "SP_Game_Level", gameLevel)
            getMap()
        }


    }

    /**
     * Reloads the map and counters whenever the screen returns. Mining results are checked
     * directly before registering, so results that arrived while paused are still shown. The bus
     * is registered here and unregistered in onPause, so events arrive only in the foreground.
     */
    override fun onResume() {
        super.onResume()
        getMap()
        getHomeData()
        getResult(GameActivity())
        EventBus.getDefault().register(this)
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
        closeCountDownTimer()
    }

    /**
     * Each load resets the touch listener and redraws gv. If mPosition is set, every coordinate's
     * key is compared with it. For example, x "3" and y "5" give "3-5", and a match selects that
     * index.
     */
    private fun getMap() {
        repositoryManager.obtainRetrofitService(GameService::class.java)
            .gameMap(gameLevel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ProgressSubscriber<List<Coordinate>>(activity, errorHandler) {
                override fun onNext(data: List<Coordinate>) {
                    super.onNext(data)
                    mCoordinateList.clear()
                    mCoordinateList.addAll(data)
                    gv.setTouchListener(this@GameHomeActivity)
                    gv.updateGrid(mCoordinateList)
                    mPosition?.let {
                        mCoordinateList.forEachIndexed { index, coordinate ->
                            if (coordinate.x.plus("-").plus(coordinate.y) == it) {
                                gv.toggleSelection(index)
                                mPosition = null
                                // This return leaves onNext from inside the inlined
                                // forEachIndexed, so the mPosition = null below runs only when no
                                // cell matched.
                                return
                            }
                        }
                        mPosition = null
                    }
                }
            })
    }

    /**
     * The sign button is enabled and shown only while isSign is 0. The news red dot shows only
     * while newsRead is 0, and the pit count is shown with an "x" prefix.
     */
    fun getHomeData() {
        repositoryManager.obtainRetrofitService(GameService::class.java)
            .gameHomeData()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<GameHomeData>(errorHandler) {
                override fun onNext(data: GameHomeData) {
                    game_home_pit.text = "x" + data.userPitNum
                    game_home_coin.text = data.coin

                    game_home_bottom_point.isEnabled = data.isSign == 0
                    game_home_bottom_point.visibility = if (data.isSign == 0) View.VISIBLE else View.GONE
                    game_home_news_red.visibility = if (data.newsRead == 0) View.VISIBLE else View.GONE
                }
            })
    }

    private fun getScrollNews() {
        // Fires at once and then every 58 seconds. flatMap turns each tick into a new
        // gameNewsScroll request.
        Observable.interval(0, 58, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .flatMap {
                repositoryManager.obtainRetrofitService(GameService::class.java).gameNewsScroll()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
            }
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<String>>(errorHandler) {
                override fun onNext(list: List<String>) {
                    // An empty list keeps the ticker's current content and scroll running.
                    if (list.isEmpty()) return
                    // Scrolling stops before the text and list are replaced, then starts again
                    // with the new list.
                    tttv.stopScroll()
                    tttv.text = list[0]
                    tttv.setList(list)
                    tttv.startScroll()
                }

                // This override does not call super, so errors bypass the shared error handler.
                // Any error still ends this Rx chain and its polling.
                override fun onError(t: Throwable) {
                }
            })
    }

    /**
     * Runs directly from onResume and the timer, and also as a bus subscriber. The pending
     * countdown is closed first. The response is delayed 800 ms, and the congratulation page opens
     * only for a non-empty list. Errors are ignored.
     */
    @Subscriber
    fun getResult(message: GameActivity) {
        closeCountDownTimer()
        repositoryManager.obtainRetrofitService(GameService::class.java)
            .gameMiningResult()
            .delay(800, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { it.result }
            .compose(RxLifecycleUtils.bindToLifecycle(this))
            .subscribe(object : ErrorHandleSubscriber<List<GameMiningResult>>(errorHandler) {
                override fun onNext(list: List<GameMiningResult>) {
                    if (list.size > 0)
                        ARouter.getInstance().build("/PAGE/game/gongratulation").withObject("KEY_LIST", list)
                            .navigation(activity, LoginNavigationCallbackImpl())
                }

                override fun onError(t: Throwable) {}
            })
    }

    /**
     * Ticks 0, 1, 2 and so on once per second, starting at once. getResult runs on the first tick
     * greater than leftTime. For example, with leftTime 3 it runs at tick 4, about four seconds
     * in. If gv is null, the timer just stops.
     */
    private fun time(leftTime: Long) {
        closeCountDownTimer()
        countDownTimer = Observable.interval(0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                if (gv == null) {
                    closeCountDownTimer()
                } else {
                    if (it > leftTime) {
                        closeCountDownTimer()
                        getResult(GameActivity())
                    }
                }
            }
    }

    /**
     * Does nothing when no timer is held. Inside apply, isDisposed and dispose act on the
     * Disposable, while the assignment clears the activity field.
     */
    private fun closeCountDownTimer() {
        countDownTimer?.apply {
            if (!isDisposed) dispose()
            countDownTimer = null
        }
    }

    /**
     * The dialog is posted 500 ms later on gv, while the map and home data reload at once. Types
     * 95 and 98 show no dialog. Types 96, 97 and 99 need dispatchResult and skip the dialog when
     * it is null. Every other type opens GameBoardResultDialog with the result and type.
     */
    @Subscriber
    fun updateUI(message: GameEventCloseAllAndRefresh) {
        gv.postDelayed({
            when (message.type) {
                95, 98 -> {
                }
                96 -> {
                    message.dispatchResult?.let {
                        GameActivityStandDialogDispatchResult.newInstance(it)
                            .show(supportFragmentManager, "sdklfj6")
                    }
                }
                97, 99 -> {
                    message.dispatchResult?.let {
                        GameDispatchResultDialog.newInstance(it)
                            .show(supportFragmentManager, "sdklfj6")
                    }
                }
                else -> {
                    GameBoardResultDialog.newInstance(message.result, message.type)
                        .show(supportFragmentManager, "Game_Result")
                }
            }
        }, 500)
        getMap()
        getHomeData()
    }

    /**
     * Home data always refreshes. With a coordinate at the current level, the matching loaded cell
     * becomes the only selection, and no match leaves the selection as it was. At another level,
     * the level is switched, saved and relabelled, and the coordinate is kept in mPosition so
     * getMap selects it after the new board loads.
     */
    @Subscriber
    fun onEvent(message: GameRefreshNews) {
        getHomeData()
        message.coordinate?.let {
            if (message.type == gameLevel) {
                mCoordinateList.forEachIndexed { index, coordinate ->
                    if (coordinate.x.plus("-").plus(coordinate.y) == it) {
                        gv.clearSelections()
                        gv.toggleSelection(index)
                        return
                    }
                }
            } else {
                gameLevel = message.type
                game_level_cut.text = getString(if (gameLevel == 1) R.string.novice_field else R.string.senior_field)
                DataHelper.setIntergerSF(activity, "SP_Game_Level", gameLevel)
                mPosition = it
                getMap()
            }
        }
    }

    /**
     * Shows the scout result dialog after the same 500 ms delay as the other result dialogs.
     */
    @Subscriber
    fun showDialog(message: GameScoutResult) {
        gv.postDelayed({
            GameInvestigateResultDialog.newInstance(message).show(supportFragmentManager, "sdklfj6")
        }, 500)
    }

    /**
     * Shows the returned money and count after a 500 ms delay, then reloads the board and counters
     * at once.
     */
    @Subscriber
    fun onEvent(message: GameThiefBack) {
        gv.postDelayed({
            GameThiefBackResultDialog.newInstance(message.money, message.count)
                .show(supportFragmentManager, "sdklfj6")
        }, 500)
        getMap()
        getHomeData()
    }

    /**
     * Press-down needs no handling here; only the release in onTouchUp selects a cell.
     */
    override fun onTouchDown() {
    }

    /**
     * upX and upY are 1-based column and row. side is the floor of the square root of the cell
     * count. With 25 cells, side is 5, and a release at upX 2, upY 3 gives position (3-1)*5+(2-1)
     * = 11. Zero, negative or beyond-side values are rejected.
     */
    override fun onTouchUp(downX: Int, downY: Int, upX: Int, upY: Int) {
        val side: Int = sqrt(mCoordinateList.size.toDouble()).toInt()
        val position: Int = (upY - 1) * side + (upX - 1)
        if (position >= 0 && position < mCoordinateList.size && upX > 0 && upY > 0 && upX <= side && upY <= side) {
            // The selection changes only for an unselected cell, but the detail request is sent
            // either way.
            if (!gv.isSelected(upX, upY)) {
                gv.clearSelections()
                gv.toggleSelection(upY, upX)
                gv.invalidate()
            }
            val coordinate = mCoordinateList[position]
            repositoryManager.obtainRetrofitService(GameService::class.java)
                .gameBoardDetail(coordinate.x, coordinate.y)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .compose(RxLifecycleUtils.bindToLifecycle(this))
                .subscribe(object : ProgressSubscriber<BoardDetail>(activity, errorHandler) {
                    override fun onNext(data: BoardDetail) {
                        super.onNext(data)
                        // Type 0 opens the seize dialog, 1 the Detail1 dialog and 2 the Detail
                        // dialog. Any other value opens no dialog.
                        when (data.t) {
                            0 ->
                                GameBoardSeizeDialog.newInstance(data)
                                    .show(supportFragmentManager, "Game_Seize")
                            1 ->
                                GameBoardDetail1Dialog.newInstance(data)
                                    .show(supportFragmentManager, "Game_Detail1")
                            2 ->
                                GameBoardDetailDialog.newInstance(data)
                                    .show(supportFragmentManager, "Game_Detail")
                        }
                        // gameType 1 also opens the web game page with the cached user's id, after
                        // the dialog above is shown. With no cached user, login starts and the
                        // page is not opened.
                        if (data.gameType == 1) {
                            val userInfo: UserInfo? = cache.get(IntelligentCache.getKeyOfKeep("UserInfo")) as UserInfo?
                            if (userInfo == null) {
                                LoginNavigationCallbackImpl.login()
                                return
                            }
                            ARouter.getInstance().build("/PAGE/base/web/game")
                                .withString("KEY_URL", "http://www.app.example/game/ppdw/web-mobile/index.html?id=" + "${userInfo.id}")
                                .navigation(activity, LoginNavigationCallbackImpl())
                        }
                    }
                })
        }
    }

    /**
     * A long press on the board has no action here.
     */
    override fun onLongTouchUp(downX: Int, downY: Int, upX: Int, upY: Int) {
    }
}
