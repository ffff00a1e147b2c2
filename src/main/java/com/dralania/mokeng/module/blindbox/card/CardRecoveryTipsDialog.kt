/*
 * Shows a frameless confirmation dialog before cards are recovered for money or converted to
 * diamonds. newInstance packs the tips object, a json string and the diamond flag into the
 * arguments. onCreate reads them back and takes the error handler and repository manager from the
 * app component, and onCreateView fills the labels from them. The confirm button hands this dialog
 * to SureClickListener, which reads json, recoverDiamond, repositoryManager and errorHandler from
 * it, so onCreate must set them before any click.
 */
package com.dralania.mokeng.module.blindbox.card

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.data.entity.newversion.CardRecoverTips
import me.jessyan.rxerrorhandler.core.RxErrorHandler

class CardRecoveryTipsDialog : DialogFragment() {
    /**
     * Source of the count and amount labels, read from the KEY_OBJECT argument.
     */
    private var tips: CardRecoverTips? = null
    var json: String? = null
    /**
     * Picks diamond-conversion or cash-recovery wording here and in RecoverySubscriber's toast,
     * and is sent with the cardRecover request.
     */
    var recoverDiamond = false
    /**
     * Assigned only in onCreate's else branch; reading it after tips or json was missing throws
     * UninitializedPropertyAccessException.
     */
    lateinit var errorHandler: RxErrorHandler
    lateinit var repositoryManager: IRepositoryManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.AlertDialogStyle)
        // arguments!! throws if the dialog was built without arguments, so create it through
        // newInstance.
        tips = arguments!!.getSerializable("KEY_OBJECT") as CardRecoverTips?
        json = arguments!!.getString("KEY_OTHER")
        recoverDiamond = arguments!!.getBoolean("KEY_BOOLEAN")
        // A null tips object or a null or empty json closes the dialog instead of loading
        // dependencies.
        if (tips == null || json.isNullOrEmpty()) {
            dismiss()
        } else {
            errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
            repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val v = inflater.inflate(R.layout.blindbox_dialog_recovery_tips, container, false)
        // All three labels switch on recoverDiamond between exchange wording and recovery wording.
        v.findViewById<TextView>(R.id.blindbox_recovery_tips1).text = if (recoverDiamond) "个，转化可得" else "个，回收可得"
        v.findViewById<TextView>(R.id.blindbox_recovery_tips2).text = if (recoverDiamond) "一经兑换不可找回" else "一经回收不可找回"
        v.findViewById<TextView>(R.id.blindbox_recovery_sure).text = if (recoverDiamond) "确认兑换" else "确认回收"
        v.findViewById<TextView>(R.id.blindbox_recovery_count).text = tips!!.num
        // The amount is formatted by removeZero and then given the diamond suffix when
        // recoverDiamond is true, otherwise the yuan suffix 元.
        v.findViewById<TextView>(R.id.blindbox_recovery_price).text = "${tips!!.money.removeZero()}${if (recoverDiamond) "钻石" else "元"}"
        v.findViewById<View>(R.id.blindbox_recovery_sure).setOnClickListener(SureClickListener(this))
        v.findViewById<View>(R.id.blindbox_recovery_cancel).setOnClickListener { dismiss() }
        return v
    }

    companion object {
        /**
         * The keys must match those read in onCreate, and tips is stored as a Serializable, which
         * getSerializable later casts back.
         */
        fun newInstance(tips: CardRecoverTips, json: String, recoverDiamond: Boolean): CardRecoveryTipsDialog {
            val dialog = CardRecoveryTipsDialog()
            val bundle = bundleOf("KEY_OBJECT" to tips, "KEY_OTHER" to json, "KEY_BOOLEAN" to recoverDiamond)
            dialog.arguments = bundle
            return dialog
        }
    }
}
