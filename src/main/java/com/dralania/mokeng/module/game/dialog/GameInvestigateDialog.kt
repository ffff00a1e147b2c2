/*
 * Asks the player to confirm a scout on one pit and shows its coin price. When they confirm, it
 * sends the scout request and hands the result to the rest of the game. newInstance packs the
 * config, the pit id and a type into the arguments. onCreate reads them back, and onViewCreated
 * wires the buttons. The type picks gameScout (0) or gameScoutStand (any other value). On success
 * the result gets the pit id, a GameEventCloseAll and then the result are posted on the EventBus,
 * and the dialog dismisses itself.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.GameConfig
import com.dralania.mokeng.app.data.entity.newversion.GameScoutResult
import com.dralania.mokeng.app.event.GameEventCloseAll
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.module.game.GameConfigUtils
import com.dralania.mokeng.widget.FontTextView1
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.simple.eventbus.EventBus

class GameInvestigateDialog : DialogFragment() {

    /**
     * Read from the arguments and used here only to work out the displayed scout price.
     */
    private var gameConfig: GameConfig? = null
    /**
     * Sent as the request parameter and later copied onto the returned result.
     */
    internal var userPitId: String? = null
    /**
     * 0 selects gameScout; any other value selects gameScoutStand.
     */
    internal var type: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // These keys must match the ones written in newInstance.
        gameConfig = arguments?.getSerializable("KEY_OBJECT") as GameConfig?
        userPitId = arguments?.getString("KEY_ATTACH")
        // A missing key also reads as 0, so by default the plain gameScout call is used.
        type = arguments?.getInt("KEY_TYPE") ?: 0
        // An empty pit id counts as missing here, so the dialog closes before showing anything.
        if (gameConfig == null || userPitId.isNullOrEmpty())
            dismiss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.game_dialog_investigate, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The text comes from GameConfigUtils.getScoutCoin applied to the config.
        requireView().findViewById<FontTextView1>(R.id.game_investigate_price).text = GameConfigUtils.getScoutCoin(gameConfig!!)
        requireView().findViewById<ImageView>(R.id.game_investigate_close).setOnClickListener { dismiss() }
        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_investigate_cancel))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_cancel).setOnClickListener { dismiss() }
        AnimUtils.zoom(requireView().findViewById<FontTextView1>(R.id.game_investigate_sure))
        requireView().findViewById<FontTextView1>(R.id.game_investigate_sure).setOnClickListener {
            // Both branches handle the response the same way and differ only in which service
            // method they call.
            if(type==0){
                ArmsUtils.obtainAppComponentFromContext(context)
                    .repositoryManager().obtainRetrofitService(GameService::class.java)
                    .gameScout(userPitId!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ProgressSubscriber<GameScoutResult>(
                        activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
                    ) {
                        override fun onNext(t: GameScoutResult) {
                            super.onNext(t)
                            // Stamps the pit id on the result so receivers of the posted object
                            // know which pit it belongs to.
                            t.userPitId = userPitId!!
                            // The close-all event is posted before the result, so listeners close
                            // other game dialogs before they react to the result.
                            EventBus.getDefault().post(GameEventCloseAll())
                            EventBus.getDefault().post(t)
                            dismiss()
                        }
                    })
            }else{
                ArmsUtils.obtainAppComponentFromContext(context)
                    .repositoryManager().obtainRetrofitService(GameService::class.java)
                    .gameScoutStand(userPitId!!)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ProgressSubscriber<GameScoutResult>(
                        activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
                    ) {
                        override fun onNext(t: GameScoutResult) {
                            super.onNext(t)
                            t.userPitId = userPitId!!
                            EventBus.getDefault().post(GameEventCloseAll())
                            EventBus.getDefault().post(t)
                            dismiss()
                        }
                    })
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // Set in onResume because the dialog window exists by then; it fills the screen width, and
        // its height wraps the content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    companion object {
        @JvmStatic
        fun newInstance(gameConfig: GameConfig, userPitId: String,type:Int = 0): GameInvestigateDialog {
            return GameInvestigateDialog().apply {
                // The type defaults to 0, so callers that omit it get the gameScout request.
                arguments = bundleOf("KEY_OBJECT" to gameConfig, "KEY_ATTACH" to userPitId,"KEY_TYPE" to type)
            }
        }
    }
}
