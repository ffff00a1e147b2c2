/*
 * Shows a bottom sheet for reserving one Sku, passed under "KEY_OBJECT" by newInstance. onCreate
 * reads the Sku and, only when it is present, takes the error handler and repository manager from
 * the app component. onViewCreated fills in the name, properties and picture. When the Sku has a
 * positive oqThreshold, it shows a highlighted threshold notice and disables the reserve button.
 * Tapping the notice requests oqInfo, and tapping the button sends reserveAdd. On success, the
 * sheet hands off to ProtoReserveResultDialog and closes; on error, it just closes. onDestroy
 * clears the service references.
 */
package com.dralania.mokeng.module.newversion.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.http.imageloader.glide.GlideArms
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.api.service.UserService
import com.dralania.mokeng.app.data.entity.ReserveInfo
import com.dralania.mokeng.app.data.entity.newversion.LuckyInfo
import com.dralania.mokeng.app.data.entity.newversion.Sku
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.setColorText
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.widget.FontTextView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import me.jessyan.rxerrorhandler.core.RxErrorHandler

class ProtoReserveDialog : BottomSheetDialogFragment() {
    /**
     * Holds the deserialized argument, and stays null only when the argument is missing.
     */
    var sku: Sku? = null
    private var repositoryManager: IRepositoryManager? = null
    private var errorHandler: RxErrorHandler? = null

    /**
     * Replaces the default bottom sheet dialog with FixHeightBottomSheetDialog, using the custom
     * sheet theme.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key yields null, while a value of another type makes this cast throw.
        sku = arguments?.getSerializable("KEY_OBJECT") as Sku?
        if (sku == null) {
            showToast(R.string.no_useful_info)
            dismiss()
            return
        }
        // These are set after the null check, so with no Sku they remain null, and the ?. request
        // chains below do nothing.
        errorHandler = ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
        repositoryManager = ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.product_proto_reserve_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<FontTextView>(R.id.proto_reserve_dialog_name).text = sku?.productName
        requireView().findViewById<TextView>(R.id.proto_reserve_dialog_sku).text = sku?.skuProperties
        GlideArms.with(view).load(sku?.skuPicture)
                .into(requireView().findViewById<ImageView>(R.id.proto_reserve_dialog_image))
        // A null threshold counts as 0.0. For example, 0.0 hides the notice and enables the
        // button, while 12.5 shows the notice and disables the button.
        if ((sku?.oqThreshold ?: 0.0) > 0.0) {
            requireView().findViewById<TextView>(R.id.proto_reserve_dialog_oq).visibility = View.VISIBLE
            // setColorText colors the given substring of the message in app_color_blue. The
            // threshold value is passed through removeZero before it is inserted.
            requireView().findViewById<TextView>(R.id.proto_reserve_dialog_oq).setColorText("欧气值需要达到${sku!!.oqThreshold!!.toString().removeZero()}以上用户才可以参与该商品预留", "欧气值", resources.getColor(R.color.app_color_blue))
            requireView().findViewById<TextView>(R.id.proto_reserve_dialog_button).isEnabled = false
        } else {
            requireView().findViewById<TextView>(R.id.proto_reserve_dialog_oq).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.proto_reserve_dialog_button).isEnabled = true
        }
        // The anonymous subscriber overrides nothing, so the oqInfo response is handled only by
        // ProgressSubscriber's own behavior.
        requireView().findViewById<TextView>(R.id.proto_reserve_dialog_oq).setOnClickListener {
            repositoryManager?.obtainRetrofitService(UserService::class.java)
                    ?.oqInfo()
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.map { it.result }
                    ?.subscribe(object : ProgressSubscriber<LuckyInfo>(activity, errorHandler) {})
        }
        // Sends the Sku's productId and id, with network work on the io scheduler and results
        // delivered on the main thread.
        requireView().findViewById<TextView>(R.id.proto_reserve_dialog_button).setOnClickListener {
            repositoryManager?.obtainRetrofitService(ProductService::class.java)
                    ?.reserveAdd(sku!!.productId, sku!!.id)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.map { it.result }
                    ?.subscribe(object : ProgressSubscriber<ReserveInfo>(activity, errorHandler) {
                        // super.onNext runs first to keep the base progress handling.
                        // requireFragmentManager needs the fragment to still be attached when the
                        // response arrives. The result dialog is shown before this sheet dismisses
                        // itself.
                        override fun onNext(t: ReserveInfo) {
                            super.onNext(t)
                            view?.findViewById<TextView>(R.id.proto_reserve_dialog_button)?.let {
                                ProtoReserveResultDialog.newInstance(t, sku!!.skuPicture).show(requireFragmentManager(), "Dialog_Proto_Reserve")
                                dismiss()
                            }
                        }

                        // After the base error handling, the sheet closes, so the user must reopen
                        // it to retry.
                        override fun onError(t: Throwable) {
                            super.onError(t)
                            dismiss()
                        }
                    })
        }
    }

    /**
     * Dropping these references means later ?. calls on them become no-ops.
     */
    override fun onDestroy() {
        super.onDestroy()
        errorHandler = null
        repositoryManager = null
    }

    companion object {
        /**
         * Callers should build the sheet through this method, because onCreate dismisses it when
         * "KEY_OBJECT" is absent.
         */
        fun newInstance(sku: Sku): ProtoReserveDialog {
            val dialog = ProtoReserveDialog()
            dialog.arguments = bundleOf("KEY_OBJECT" to sku)
            return dialog
        }
    }
}
