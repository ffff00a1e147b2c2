/*
 * Confirms using a protective-cover prop on one pit. The pit id and the prop arrive as fragment
 * arguments set by newInstance. onCreate reads both back and dismisses when either is missing,
 * then onViewCreated shows the cost and wires the buttons. The confirm button picks one of two
 * GameService requests based on whether the user already holds the prop. On success it posts
 * GameRefreshDetail on EventBus and closes, while cancel and close only dismiss.
 */
package com.dralania.mokeng.module.game.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.GameService
import com.dralania.mokeng.app.data.entity.newversion.GameProp
import com.dralania.mokeng.app.event.GameRefreshDetail
import com.dralania.mokeng.app.utils.AnimUtils
import com.dralania.mokeng.app.utils.ProgressSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.game_dialog_protective_cover_sure.view.*
import org.simple.eventbus.EventBus

//防护罩弹窗
class GameProtectiveCoverSureDialog : DialogFragment() {

    /**
     * Sent as "userPitId" in both requests; it stays null until onCreate reads it from the
     * arguments.
     */
    private var userPitId: String? = null
    private var gameProp: GameProp? = null

    companion object {
        @JvmStatic
        fun newInstance(userPitId: String, gameProp: GameProp) = GameProtectiveCoverSureDialog().apply {
            // Values go into the arguments bundle so they survive fragment recreation; onCreate
            // reads them back under these same two keys.
            arguments = bundleOf("KEY_ID" to userPitId, "KEY_OBJECT" to gameProp)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless dialog with the app's AlertDialogStyle, set in onCreate so it is in place
        // before the dialog is built.
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)

        userPitId = arguments?.getString("KEY_ID")
        gameProp = arguments?.getSerializable("KEY_OBJECT") as GameProp?
        if (userPitId.isNullOrEmpty() || gameProp == null) {
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.game_dialog_protective_cover_sure, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // When myNum is above zero, the cost shown is one owned item: for example, myNum 3 shows
        // "1" with the ticket icon, while myNum 0 shows the prop's price with the gold icon.
        requireView().game_investigate_price.text = if (gameProp!!.myNum > 0) "1" else gameProp!!.price
        requireView().game_investigate_price.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(if (gameProp!!.myNum > 0) R.mipmap.game_ic_protect_ticket else R.mipmap.game_ic_gold), null, null, null)

        requireView().game_investigate_text2.text = getString(R.string.buy) + gameProp!!.intro

        AnimUtils.zoom(requireView().game_investigate_sure)
        requireView().game_investigate_sure.setOnClickListener {
            // Uses the same condition as the price display: with myNum above zero gameUse is
            // called, otherwise gameBuyAndUser, and both send the same pit id and prop id.
            if (gameProp!!.myNum > 0){
                // The request runs on the io scheduler and delivers on the main thread, where
                // dismiss and the event post run; the response is mapped to true because only
                // success matters here.
                ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(GameService::class.java)
                        .gameUse(mapOf("userPitId" to userPitId!!, "propId" to gameProp!!.id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { true }
                        .subscribe(object : ProgressSubscriber<Boolean>(activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                            override fun onNext(bool: Boolean) {
                                super.onNext(bool)
                                // Runs only after a successful response, notifying EventBus
                                // subscribers of GameRefreshDetail before this dialog closes.
                                EventBus.getDefault().post(GameRefreshDetail())
                                dismiss()
                            }
                        })
            } else  {
                ArmsUtils.obtainAppComponentFromContext(context).repositoryManager().obtainRetrofitService(GameService::class.java)
                        .gameBuyAndUser(mapOf("userPitId" to userPitId!!, "propId" to gameProp!!.id))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .map { true }
                        .subscribe(object : ProgressSubscriber<Boolean>(activity, ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()) {
                            override fun onNext(bool: Boolean) {
                                super.onNext(bool)
                                EventBus.getDefault().post(GameRefreshDetail())
                                dismiss()
                            }
                        })
            }
        }
        AnimUtils.zoom(requireView().game_investigate_cancel)
        requireView().game_investigate_cancel.setOnClickListener { dismiss() }

        requireView().game_investigate_close.setOnClickListener { dismiss() }
    }

    override fun onResume() {
        super.onResume()
        // Applied in onResume, once the dialog window exists, to stretch it to full width with
        // height fitting its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
