package com.dralania.mokeng.widget

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.showToast
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * Shown after a share word has been copied: the word itself and a button that opens WeChat to
 * paste it ("您还没有安装微信" when WeChat is absent).
 */
class ShareCopyDialog : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.widget_dialog_share_copy, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.share_copy_word).text = arguments?.getString("KEY_OBJECT")
        view.findViewById<View>(R.id.share_copy_close).setOnClickListener { dismiss() }
        view.findViewById<View>(R.id.share_copy_wechat).setOnClickListener {
            val api = WXAPIFactory.createWXAPI(requireContext(), null)
            if (api.isWXAppInstalled) api.openWXApp() else showToast("您还没有安装微信")
            dismiss()
        }
    }

    companion object {
        /** word: the copied share word; id: the shared item's id; type: 0 for a product. */
        fun newInstance(word: String?, id: String?, type: Int) = ShareCopyDialog().apply {
            arguments = bundleOf("KEY_OBJECT" to word, "KEY_ID" to id, "KEY_TYPE" to type)
        }
    }
}
