/*
 * Dialog fragment whose content comes only from its arguments. newInstance packs the ReserveInfo
 * and the picture URL, and onViewCreated reads them back into the name, sku text and image. The
 * button just closes the dialog.
 */
package com.dralania.mokeng.module.newversion.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.jess.arms.http.imageloader.glide.GlideArms
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.entity.ReserveInfo

/**
 * Shown after a reservation went through: the product, the reserved sku and its picture.
 */
class ProtoReserveResultDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.product_proto_reserve_result_dialog, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast accepts null. Missing arguments leave both texts empty and the image load gets
        // a null URL, with no crash here.
        val info = arguments?.getSerializable("KEY_OBJECT") as ReserveInfo?
        view.findViewById<TextView>(R.id.proto_reserve_result_name).text = info?.name
        view.findViewById<TextView>(R.id.proto_reserve_result_sku).text = info?.shopSku
        GlideArms.with(view).load(arguments?.getString("KEY_URL")).into(view.findViewById<ImageView>(R.id.proto_reserve_result_image))
        view.findViewById<View>(R.id.proto_reserve_result_button).setOnClickListener { dismiss() }
    }

    companion object {
        /**
         * The ReserveInfo must be Serializable to go into the bundle, and it is read back with
         * getSerializable.
         */
        fun newInstance(info: ReserveInfo, picture: String) = ProtoReserveResultDialog().apply {
            arguments = bundleOf("KEY_OBJECT" to info, "KEY_URL" to picture)
        }
    }
}
