/*
 * Shows a castle's level and people counts and opens a training dialog. Castle data is fetched
 * with type 5 and drawn by updateUI, while the training config comes from the local database.
 * GameUpdateCastle events of type 5 and every resume after the first refetch the castle and redraw
 * it.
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
import com.dralania.mokeng.app.event.GameUpdateCastle
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.module.game.dialog.GameTrainDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.game_castle_scout.*
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber
import org.simple.eventbus.Subscriber

class GameScoutActivity : MySupportActivity<IPresenter>() {
    /**
     * Replaced on each fetch and read by updateUI and the train click.
     */
    lateinit var castleInfo: CastleInfo
    private var gameConfig: GameConfig? = null
    private var first: Boolean=true
    override fun initView(savedInstanceState: Bundle?): Int =  R.layout.game_castle_scout

    override fun initData(savedInstanceState: Bundle?) {
        val daoSession = DaoManager.getInstance().daoSession
        // Config row with key 5; while it is null, the train click only shows a toast.
        gameConfig = daoSession.gameConfigDao.load(5L)
        AnimUtils.zoom(game_castle_scout_train)
        updateUI()
    }

    override fun onResume() {
        super.onResume()
        // The first resume is skipped; later ones refetch the castle.
        if(first) first=false else onUpgrade(GameUpdateCastle(5))
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(true).fitsLayoutOverlapEnable(true)
                .transparentNavigationBar().init()
    }

    fun updateUI(){
        game_castle_scout_level.text="Lv.${castleInfo.level}"
        game_castle_scout_number.text=castleInfo.limitPeople.toString()
        game_castle_scout_number_total.text = "/" + castleInfo.totalPeople
        game_castle_scout_train.text = getString(R.string.training)
        // Enabled only while limitPeople differs from totalPeople: 15 of 20 enables it, and 20 of
        // 20 disables it.
        game_castle_scout_train.isEnabled = castleInfo.limitPeople != castleInfo.totalPeople
        game_castle_scout_rest.text=castleInfo.restPeople.toString()
    }


    /**
     * Dispatches on view id: close finishes the activity, and train opens the dialog.
     */
    fun onClick(view: View){
        when(view.id){
            R.id.game_castle_close->{
                finish()
            }
            R.id.game_castle_scout_train->{
                val config = gameConfig
                // The dialog receives totalPeople minus limitPeople, for example 20 - 15 = 5.
                if(config==null)showToast(R.string.not_get_config_info)else
                GameTrainDialog.newInstance((castleInfo.totalPeople-castleInfo.limitPeople),config)
                        .show(supportFragmentManager,"sdklfj1")
            }
        }

    }

    @Subscriber
    fun onUpgrade(event: GameUpdateCastle){
        // Types other than 5 are ignored. On success the result replaces castleInfo and the screen
        // is redrawn, and errors go to the shared error handler.
        if (event.type == 5L) {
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
}
