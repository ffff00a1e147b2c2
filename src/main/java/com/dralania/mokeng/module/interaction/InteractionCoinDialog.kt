/*
 * Shows a bottom-sheet dialog in which the user gives 1, 5 or 10 coins to another user.
 * newInstance packs the target id, name and type into the arguments, and onCreate reads them back
 * and obtains the error handler and repository manager. onViewCreated loads the current balance,
 * wires the three option rows and the confirm button, and calls updatePosition so exactly one row
 * marker shows. A successful gift posts CoinSuccess on EventBus, saves the chosen row index for
 * next time and dismisses the dialog. Both injected references exist only between onCreate and
 * onDestroy.
 */
package com.dralania.mokeng.module.interaction

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.newversion.CoinResult
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.event.newversion.CoinSuccess
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.FontTextView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler
import me.jessyan.rxerrorhandler.handler.ErrorHandleSubscriber

import org.simple.eventbus.EventBus

class InteractionCoinDialog : BottomSheetDialogFragment() {

    companion object {
        /**
         * The keys written here must match the ones onCreate reads; there the type falls back to 0
         * and the name to an empty string.
         */
        fun newInstance(userId: String, userName: String, type: Int): InteractionCoinDialog {
            val args = Bundle()
            args.putString("KEY_ID", userId)
            args.putString("KEY_NAME", userName)
            args.putInt("KEY_TYPE", type)
            val fragment = InteractionCoinDialog()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Forces context non-null, so this must only run while the fragment is attached.
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    var userId: String? = null

    private var userName: String? = null
    var type: Int = 0

    /**
     * Row index from 0 to 2; the confirm click maps it to a coin amount, and any other value acts
     * like 0 in both places.
     */
    var selectedPosition = 0

    var errorHandler: RxErrorHandler? = null
    var repositoryManager: IRepositoryManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId = arguments?.getString("KEY_ID")
        userName = arguments?.getString("KEY_NAME") ?: ""
        type = arguments?.getInt("KEY_TYPE") ?: 0
        // With no target id the dialog closes before the handler and repository are obtained, so
        // onViewCreated repeats this check before using them with !!.
        if (userId.isNullOrEmpty()) {
            dismiss()
            return
        }
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
        // Restores the last chosen row, clamping negative stored values to 0, e.g. -1 becomes 0;
        // values above 2 fall to the default branches.
        selectedPosition = Math.max(DataHelper.getIntergerSF(this.activity, "SP_Coin_Count"), 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.interaction_coin_dialog, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (userId.isNullOrEmpty()) return
        // Balance request; the result writes through the fragment's current view with a safe call,
        // so nothing happens if the view is gone by then.
        repositoryManager!!
                .obtainRetrofitService(UserService::class.java)
                .getMoney()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { it.result }
                .subscribe(object : ProgressSubscriber<UserInfo>(this.activity, errorHandler) {
                    override fun onNext(t: UserInfo) {
                        super.onNext(t)
                        this@InteractionCoinDialog.view?.findViewById<TextView>(R.id.interaction_coin_dialog_total)
                                ?.text = ("余额：${t.mokengCoin}")
                    }
                })

        requireView().findViewById<FontTextView>(R.id.interaction_coin_dialog_title).text = ("给 $userName 投币")
        requireView().findViewById<RelativeLayout>(R.id.interaction_coin_dialog_1).setOnClickListener {
            selectedPosition = 0
            updatePosition()
        }
        requireView().findViewById<RelativeLayout>(R.id.interaction_coin_dialog_2).setOnClickListener {
            selectedPosition = 1
            updatePosition()
        }
        requireView().findViewById<RelativeLayout>(R.id.interaction_coin_dialog_3).setOnClickListener {
            selectedPosition = 2
            updatePosition()
        }
        // Disabling the button blocks repeat submissions while a request is in flight; it is
        // re-enabled only on error, since success dismisses the dialog.
        requireView().findViewById<TextView>(R.id.interaction_coin_dialog_btn).setOnClickListener { btn ->
            btn.isEnabled = false
            repositoryManager!!
                    .obtainRetrofitService(UserService::class.java)
                    .giveCoin(userId!!, type, when (selectedPosition) {
                        1 -> 5
                        2 -> 10
                        else -> 1
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .map { it.result }
                    .subscribe(object : ErrorHandleSubscriber<CoinResult>(errorHandler) {
                        override fun onError(t: Throwable) {
                            super.onError(t)
                            btn.isEnabled = true
                        }

                        override fun onNext(result: CoinResult) {
                            showToast(this@InteractionCoinDialog, "投币成功")
                            // Listeners receive the target id together with the server result.
                            EventBus.getDefault().post(CoinSuccess(userId!!, result))
                            // Stores the row index rather than the amount, so onCreate preselects
                            // the same row next time.
                            DataHelper.setIntergerSF(this@InteractionCoinDialog.activity, "SP_Coin_Count", selectedPosition)
                            this@InteractionCoinDialog.dismiss()
                        }
                    })
        }
        // Syncs the markers with the restored selection before the user clicks anything.
        updatePosition()
    }

    /**
     * Shows the marker of the selected row and hides the other two; the else branch covers index 0
     * and any out-of-range value.
     */
    private fun updatePosition() {
        when (selectedPosition) {
            1 -> {
                requireView().findViewById<View>(R.id.interaction_coin_dialog_1_view).visibility = View.GONE
                requireView().findViewById<View>(R.id.interaction_coin_dialog_2_view).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.interaction_coin_dialog_3_view).visibility = View.GONE
            }
            2 -> {
                requireView().findViewById<View>(R.id.interaction_coin_dialog_1_view).visibility = View.GONE
                requireView().findViewById<View>(R.id.interaction_coin_dialog_2_view).visibility = View.GONE
                requireView().findViewById<View>(R.id.interaction_coin_dialog_3_view).visibility = View.VISIBLE
            }
            else -> {
                requireView().findViewById<View>(R.id.interaction_coin_dialog_1_view).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.interaction_coin_dialog_2_view).visibility = View.GONE
                requireView().findViewById<View>(R.id.interaction_coin_dialog_3_view).visibility = View.GONE
            }
        }
    }

    /**
     * Drops the references set in onCreate; the callbacks above read errorHandler only when their
     * subscriber is built.
     */
    override fun onDestroy() {
        super.onDestroy()
        errorHandler = null
        repositoryManager = null
    }
}
