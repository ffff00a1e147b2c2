/*
 * Shows a bottom sheet that shares one ShareInfo to in-app chat, WeChat Moments, a WeChat mini
 * program, QQ or QZone, or copies its share phrase. newInstance puts the ShareInfo and a flag for
 * hiding the chat row into the arguments. onCreate reads them back, and onViewCreated hides rows
 * and routes every row's tap to onClick. onClick runs the chosen share and then closes the sheet.
 */
package com.dralania.mokeng.module.product.orderLine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.QQHelper
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.entity.Product
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.ShareCopyDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class ProductShareDialog2 : BottomSheetDialogFragment(), View.OnClickListener {

    lateinit var shareInfo: ShareInfo
    /**
     * Read from the arguments in onCreate; when true the chat row is hidden.
     */
    private var goneChat = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(requireContext(), R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These keys must match the ones newInstance writes.
        val shareInfo = arguments?.getSerializable("KEY_OBJECT") as ShareInfo?
        goneChat = arguments?.getBoolean("KEY_BOOLEAN") ?: false
        // With no ShareInfo in the arguments, the sheet shows a toast and closes without storing
        // shareInfo.
        if (shareInfo == null) {
            showToast("没有获取到分享信息")
            dismiss()
            return
        }

        this.shareInfo = shareInfo
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.widget_dialog_order_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An empty shareWord hides the copy-phrase row, because there is nothing to copy.
        requireView().findViewById<LinearLayout>(R.id.share_word).visibility = if (shareInfo.shareWord.isEmpty()) View.GONE else View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.share_chat).visibility = if (goneChat) View.GONE else View.VISIBLE

        requireView().findViewById<LinearLayout>(R.id.share_chat).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.share_wechat).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.share_friend).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.share_qq).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.share_qzone).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.share_word).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.share_cancel).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.share_chat -> {
                // Builds a Product from the share fields and routes it with the share type to the
                // recent-contacts page, using LoginNavigationCallbackImpl as the navigation
                // callback.
                ARouter.getInstance().build("/PAGE/chat/recent/contact")
                        .withObject("KEY_OBJECT", Product().apply {
                            id = shareInfo.id
                            name = shareInfo.title
                            coverPic = shareInfo.imageUrl.firstOrNull()
                            // A null or non-numeric price string gives a null presentPrice instead
                            // of throwing.
                            presentPrice = shareInfo.price?.toDoubleOrNull()
                        }).withString("KEY_TYPE", "${shareInfo.type}")
                        .navigation(activity, LoginNavigationCallbackImpl())
            }

            // WXSceneTimeline posts to WeChat Moments; only the first image is sent, or null when
            // there are none.
            R.id.share_wechat -> activity?.run { WeiXinHelper.shareToWeiXin(this, shareInfo.title, shareInfo.description, shareInfo.url, SendMessageToWX.Req.WXSceneTimeline, shareInfo.imageUrl.firstOrNull()) }
            // Shares as a WeChat mini program card, with shareInfo.path as the page to open.
            R.id.share_friend -> activity?.run { WeiXinHelper.shareToMiniWX(this, shareInfo.path, shareInfo.title, shareInfo.url, shareInfo.imageUrl.firstOrNull()) }
            R.id.share_qq -> activity?.run {
                ArmsUtils.obtainAppComponentFromContext(activity).also {
                    // Puts the share type and id into the app component's extras before sharing;
                    // type 4 is stored as 2, and every other type as 0.
                    it.extras().put("shareType", if (shareInfo.type == 4) 2 else 0)
                    it.extras().put("shareId", shareInfo.id)
                }

                // Thumbnail is requested resized and compressed through OSS image processing
                QQHelper.shareUrlToQQ(this, shareInfo.url, shareInfo.title, shareInfo.description, shareInfo.imageUrl.firstOrNull()?.let { "$it?x-oss-process=image/resize,w_100,h_100/quality,Q_50" }.orEmpty())
            }
            // Writes the same extras and thumbnail as the QQ branch, but shares to QZone.
            R.id.share_qzone -> activity?.run {

                ArmsUtils.obtainAppComponentFromContext(activity).also {
                    it.extras().put("shareType", if (shareInfo.type == 4) 2 else 0)
                    it.extras().put("shareId", shareInfo.id)
                }

                // The thumbnail is the first image with a resize-to-100x100, quality-50 processing
                // suffix; with no images an empty string is passed.
                QQHelper.shareUrlToQZone(this, shareInfo.url, shareInfo.title, shareInfo.description, shareInfo.imageUrl.firstOrNull()?.let { "$it?x-oss-process=image/resize,w_100,h_100/quality,Q_50" }.orEmpty())
            }
            R.id.share_word -> activity?.run {
                (this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).apply {
                    // Copies the share phrase to the clipboard first, then opens ShareCopyDialog
                    // with the phrase and the share id.
                    setPrimaryClip(ClipData.newPlainText("shareWord", shareInfo.shareWord))
                }
                ShareCopyDialog.newInstance(shareInfo.shareWord, shareInfo.id, 0).show(this@ProductShareDialog2.fragmentManager!!, "Order_Share_copy")
            }
            else -> Unit
        }
        // Runs after every branch, including unknown ids, so the sheet always closes after a tap.
        dismiss()
    }

    companion object {

        /**
         * A null goneChat is stored as null, and getBoolean in onCreate then returns false, so the
         * chat row is shown.
         */
        fun newInstance(shareInfo: ShareInfo, goneChat: Boolean? = false) = ProductShareDialog2().apply {
            arguments = bundleOf(
                    "KEY_OBJECT" to shareInfo,
                    "KEY_BOOLEAN" to goneChat
            )
        }
    }
}
