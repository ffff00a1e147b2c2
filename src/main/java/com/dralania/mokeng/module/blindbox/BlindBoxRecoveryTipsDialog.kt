/*
 * Confirmation dialog for handing back a list of cabinet items: type 1 sums recoverDiamond and
 * uses the redemption texts, any other type sums recoverMoney and the recycle texts. onCreate
 * reads the list and type from arguments, adds the per-item values into totalPrice and joins the
 * item ids into sb. onCreateView shows the count and total and, on confirm, sends the ids and type
 * to orderBoxRecover. A successful reply posts a BlindBoxEvent under TAG_BlindBox, shows a toast
 * and closes.
 */
package com.dralania.mokeng.module.blindbox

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
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.data.api.service.OrderService
import com.dralania.mokeng.app.data.entity.BlindBoxCabinet
import com.dralania.mokeng.app.event.BlindBoxEvent
import com.dralania.mokeng.app.utils.ProgressSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus
import java.math.BigDecimal
import java.util.ArrayList

class BlindBoxRecoveryTipsDialog : DialogFragment() {
    private var errorHandler: RxErrorHandler? = null
    private var repositoryManager: IRepositoryManager? = null

    private var mList: ArrayList<BlindBoxCabinet>? = null

    /**
     * Each value is converted through its string form into BigDecimal, so 0.1 plus 0.2 sums to
     * exactly 0.3 instead of a binary floating-point approximation.
     */
    private var totalPrice = BigDecimal.ZERO

    /**
     * Overwritten from KEY_TYPE in onCreate, so any value set before that is lost.
     */
    var type = 0

    /**
     * Holds every item id followed by a comma, e.g. 5,7, for ids 5 and 7.
     */
    private val sb = StringBuilder()

    companion object {
        // Defaults to type 0, which selects recoverMoney and the recycle texts.
        fun newInstance(list: List<BlindBoxCabinet>, type: Int = 0): BlindBoxRecoveryTipsDialog {
            val fragment = BlindBoxRecoveryTipsDialog()
            fragment.arguments = bundleOf(
                    "KEY_LIST" to list,
                    "KEY_TYPE" to type
            )
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate because the style must be in place before the dialog is created.
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)

        type = requireArguments().getInt("KEY_TYPE")
        mList = requireArguments().getSerializable("KEY_LIST") as ArrayList<BlindBoxCabinet>?
        if (mList == null || mList!!.size == 0) {
            dismiss()
            return
        }

        for (item in mList!!) {
            totalPrice = totalPrice.add(
                    if (type == 1)
                        BigDecimal(item.recoverDiamond.toString())
                    else
                        BigDecimal(item.recoverMoney.toString())
            )
            sb.append(item.id).append(",")
        }
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val layout = inflater.inflate(R.layout.blindbox_dialog_recovery_tips, container, false)

        // Fills the message with the item count and the total passed through removeZero.
        layout.findViewById<TextView>(R.id.blindbox_recovery_text).text = getString(if (type == 1) R.string.product_exchange_text2 else R.string.product_exchange_text1, mList!!.size.toString(), totalPrice.toString().removeZero())
        layout.findViewById<TextView>(R.id.blindbox_recovery_tips2).text = getString(if (type == 1) R.string.product_exchange_text4 else R.string.product_exchange_text3)
        layout.findViewById<TextView>(R.id.blindbox_recovery_sure).text = getString(if (type == 1) R.string.redemption_confirm else R.string.recycle_confirm)
        layout.findViewById<View>(R.id.blindbox_recovery_sure).setOnClickListener {
            // Drops the trailing comma, so 5,7, is sent as 5,7; this needs at least one item,
            // which onCreate ensures by dismissing on an empty list.
            repositoryManager!!.obtainRetrofitService(OrderService::class.java)
                    .orderBoxRecover(sb.substring(0, sb.length - 1), type)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                        override fun onNext(t: Any) {
                            super.onNext(t)
                            // The event is posted before the dialog closes, so subscribers to
                            // TAG_BlindBox hear of the change even after it is gone.
                            EventBus.getDefault().post(BlindBoxEvent(), "TAG_BlindBox")
                            showToast(if (type == 1) R.string.redemption_success else R.string.recycle_success)
                            dismiss()
                        }
                    })
        }

        layout.findViewById<View>(R.id.blindbox_recovery_cancel).setOnClickListener {
            dismiss()
        }
        return layout
    }
}
