/*
 * Shows a bottom sheet with a product's picture and a formatted result message, using the name and
 * picture passed through `newInstance`. If the name is null or empty, it shows a toast and
 * dismisses at once. Otherwise, 500 ms after the view is set up, it may ask the user to turn on
 * notifications; answering "don't remind" stores a flag that stops later prompts. Whenever the
 * sheet's view is destroyed, it posts a product-refresh event tagged `TAG_Refresh_Product`.
 */
package com.dralania.mokeng.module.product.orderLine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.event.RefreshProductEvent
import com.dralania.mokeng.app.utils.CommonUtils
import com.zbc.mwkdialog.MessageDialog
import com.zbc.mwkdialog.base.BaseDialog
import org.simple.eventbus.EventBus

class OrderNewProtoResultDialog : BottomSheetDialogFragment() {

    private var productName: String? = null
    private var productPic: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, R.style.CustomBottomSheetDialogTheme)
        // These keys must match the ones `newInstance` writes into the bundle, or both fields stay
        // null.
        productName = arguments!!.getString("KEY_NAME")
        productPic = arguments!!.getString("KEY_ATTACH")
        // A null or empty name skips normal display: the user gets a toast and the sheet is
        // dismissed from `onCreate`.
        if (productName.isNullOrEmpty()){
            showToast("预留已申请")
            dismiss()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.widget_dialog_newproto_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The picture URL comes straight from the arguments and may be null.
        GlideArms.with(context!!).load(productPic)
            .into(requireView().findViewById<ImageView>(R.id.newproto_result_image))
        // The string resource gets `productName` as its format argument.
        requireView().findViewById<TextView>(R.id.newproto_result_text).text =
            resources.getString(R.string.newproto_result, productName)
        // The check runs 500 ms later, on the main thread, through the text view's handler.
        requireView().findViewById<TextView>(R.id.newproto_result_text).postDelayed({
            // The prompt appears only if notifications are off and the stored flag is not 1. For
            // example, flag 0 with notifications disabled shows the dialog, while flag 1 never
            // does.
            if (!CommonUtils.isNotificationEnable(activity) &&
                DataHelper.getIntergerSF(context, "SP_Push_Setting") != 1){
                activity?.let {act->
                    MessageDialog.Builder(act)
                        .setMessage("为了及时收到预定开启和中签消息，请您打开消息通知")
                        .setConfirm("去打开")
                        .setCancel("不再提醒")
                        .setListener(object : MessageDialog.OnListener{
                            override fun onConfirm(dialog: BaseDialog) {
                                // Opening settings leaves the flag unchanged, so the prompt can
                                // appear again the next time if notifications are still off.
                                CommonUtils.gotoSet(act)
                            }

                            override fun onCancel(dialog: BaseDialog) {
                                // Storing 1 makes the check above false from then on.
                                DataHelper.setIntergerSF(act,"SP_Push_Setting",1)
                            }
                        })
                        .show()
                }
            }
        },500)
        // Both buttons only dismiss; the refresh happens in `onDestroyView`.
        requireView().findViewById<TextView>(R.id.newproto_result_sure).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<ImageView>(R.id.newproto_result_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // This runs however the sheet was closed, so subscribers on this tag are told to refresh
        // each time.
        EventBus.getDefault().post(RefreshProductEvent(), "TAG_Refresh_Product")
    }


    companion object {
        @JvmStatic
        fun newInstance(productName: String?, productPic: String?): OrderNewProtoResultDialog {
            val fragment = OrderNewProtoResultDialog()
            val bundle = bundleOf("KEY_NAME" to productName, "KEY_ATTACH" to productPic)
            fragment.arguments = bundle
            return fragment
        }
    }

}
