/*
 * Shows a bottom-sheet menu of share and management actions for one ShareInfo passed in through
 * the fragment arguments. newInstance puts the ShareInfo into the argument bundle. onCreate reads
 * it back into shareInfo. onViewCreated then uses its flags to show or hide rows and binds each
 * row to an action. Every action reads shareInfo at click time and hands off to a router, an
 * Activity, a helper object or a Retrofit call. Most rows dismiss the sheet at once, but delete
 * dismisses only after the server call emits a result.
 */
package com.dralania.mokeng.module.home

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf

import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.QQHelper
import com.dralania.mokeng.app.WeiBoHelper
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.newversion.Product
import com.dralania.mokeng.app.data.entity.newversion.ShareInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.module.NfcWriteActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.zbc.mwkdialog.MessageDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import me.jessyan.rxerrorhandler.core.RxErrorHandler

import org.simple.eventbus.EventBus

class ShareDialog : BottomSheetDialogFragment() {
    /**
     * Both lazy values are resolved from the app component on first use, so they need an attached
     * context. Both are first touched inside the delete confirmation listener.
     */
    private val errorHandler: RxErrorHandler by lazy {
        ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
    }
    private val repositoryManager: IRepositoryManager by lazy {
        ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }
    /**
     * Set only in onCreate from the KEY_OBJECT argument. onViewCreated and every click handler
     * read it.
     */
    lateinit var shareInfo: ShareInfo

    /**
     * Replaces the default sheet with FixHeightBottomSheetDialog styled by
     * CustomBottomSheetDialogTheme. context!! requires the fragment to be attached at this point.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return FixHeightBottomSheetDialog(
            context!!,
            R.style.CustomBottomSheetDialogTheme
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // getSerializable yields null when arguments are missing or the key is absent. The
        // is-check then skips the assignment, so a value of the wrong type is treated the same as
        // no data.
        val productShare = arguments?.getSerializable("KEY_OBJECT")
        if (productShare is ShareInfo) {
            shareInfo = productShare
        }

        // isInitialized detects a skipped assignment, in which case the sheet shows a toast and
        // asks to be dismissed.
        if (!this::shareInfo.isInitialized) {
            showToast(R.string.no_share_content)
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.widget_dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // showChat, showDelete and showNFC each map true to VISIBLE and false to GONE. The weibo
        // row is hidden only when transaction equals Other.
        requireView().findViewById<LinearLayout>(R.id.share_chat).visibility = if (shareInfo.showChat) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.share_delete).visibility = if (shareInfo.showDelete) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.share_nfc).visibility = if (shareInfo.showNFC) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.share_weibo).visibility = if (shareInfo.transaction=="Other") View.GONE else View.VISIBLE
        // 发送藏品到聊天
        requireView().findViewById<LinearLayout>(R.id.share_chat).setOnClickListener {
            // Builds a Product from shareInfo using the first image, or the fixed fallback URL
            // when imageUrl is empty. productType is passed as a string, and
            // LoginNavigationCallbackImpl is the navigation callback.
            ARouter.getInstance().build("/PAGE/chat/recent/contact")
                .withObject("KEY_OBJECT", Product(shareInfo.shareId, shareInfo.title, if (shareInfo.imageUrl.isNotEmpty()) shareInfo.imageUrl[0] else "https://cdn.example/image/logo.png", shareInfo.price))
                .withString("KEY_TYPE", "${shareInfo.productType}")
                .navigation(activity, LoginNavigationCallbackImpl())
            dismiss()
        }
        // 隐藏藏品
        requireView().findViewById<LinearLayout>(R.id.share_delete).setOnClickListener {
            activity?.let {
                // Deletion asks for confirmation first, and the Retrofit call runs only from the
                // dialog listener.
                MessageDialog.Builder(it)
                    .setMessage(R.string.off_shelf_confirm)
                    .setListener {
                        // productAdminDelete subscribes on the io scheduler and delivers on the
                        // main thread. ProgressSubscriber receives the activity and errorHandler.
                        repositoryManager.obtainRetrofitService(ProductService::class.java)
                            .productAdminDelete(shareInfo.shareId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(object : ProgressSubscriber<Any>(activity, errorHandler) {
                                override fun onNext(any: Any) {
                                    super.onNext(any)
                                    // Posts shareId under the TAG_Product_Delete tag to
                                    // subscribers, then closes the sheet. If the call fails,
                                    // onNext never runs and the sheet stays open.
                                    EventBus.getDefault().post(shareInfo.shareId, "TAG_Product_Delete")
                                    dismiss()
                                }
                            })
                    }
                    .show()
            }
        }
        // nfc写入
        requireView().findViewById<LinearLayout>(R.id.share_nfc).setOnClickListener {
            activity?.let {
                // Passes the share id and title as the id and name extras. The sheet is dismissed
                // even when activity is null.
                val intent = Intent(it, NfcWriteActivity::class.java)
                intent.putExtra("id", shareInfo.shareId)
                intent.putExtra("name", shareInfo.title)
                startActivity(intent)
            }

            dismiss()
        }
        // 分享到微信
        requireView().findViewById<LinearLayout>(R.id.share_wechat).setOnClickListener {
            activity?.run {
                // shareType 1 sends a web-page share to the session scene. Any other value goes to
                // shareToMiniWX, with path defaulting to an empty string, plus shareInfo.bitMap.
                // Both calls join transaction and shareId with an ampersand, so Dynamic with
                // shareId 42 becomes Dynamic&42.
                when (shareInfo.shareType) {
                    1 -> {
                        WeiXinHelper.shareToWeiXin(
                            this,
                            shareInfo.title,
                            shareInfo.description,
                            shareInfo.url,
                            SendMessageToWX.Req.WXSceneSession,
                            if (shareInfo.imageUrl.isNotEmpty()) shareInfo.imageUrl[0] else "https://cdn.example/image/logo.png",
                            "${shareInfo.transaction}&${shareInfo.shareId}"
                        )
                    }
                    else -> {
                        WeiXinHelper.shareToMiniWX(
                            this, shareInfo.path?:"",
                            shareInfo.title, shareInfo.url,
                            if (shareInfo.imageUrl.isNotEmpty()) shareInfo.imageUrl[0] else "https://cdn.example/image/logo.png",
                            "${shareInfo.transaction}&${shareInfo.shareId}", true, shareInfo.bitMap
                        )
                    }
                }
            }

            dismiss()
        }
        // 分享url到朋友圈
        requireView().findViewById<LinearLayout>(R.id.share_friend).setOnClickListener {
            activity?.run {
                // Same arguments as the shareType 1 branch above, except the scene is the timeline
                // instead of the session.
                WeiXinHelper.shareToWeiXin(
                    this, shareInfo.title, shareInfo.description, shareInfo.url, SendMessageToWX.Req.WXSceneTimeline,
                    if (shareInfo.imageUrl.isNotEmpty()) shareInfo.imageUrl[0] else "https://cdn.example/image/logo.png",
                    "${shareInfo.transaction}&${shareInfo.shareId}"
                )
            }

            dismiss()
        }
        // 分享url到qq
        requireView().findViewById<LinearLayout>(R.id.share_qq).setOnClickListener {
            activity?.run {
                val appComponent = ArmsUtils.obtainAppComponentFromContext(this)
                // Before the helper call, the app component's extras receive shareType and
                // shareId. shareType is 1 when transaction is Dynamic and 0 for anything else, so
                // Other or an empty string also gives 0.
                appComponent.extras().run {
                    put("shareType", if(shareInfo.transaction == "Dynamic") 1 else 0)
                    put("shareId", shareInfo.shareId)
                }

                QQHelper.shareUrlToQQ(this, shareInfo.url, shareInfo.title, shareInfo.description,  if (shareInfo.imageUrl.isNotEmpty())  shareInfo.imageUrl[0] else "https://cdn.example/image/logo.png")
            }
            dismiss()
        }
        // 分享qzone
        requireView().findViewById<LinearLayout>(R.id.share_qzone).setOnClickListener {
            activity?.run {
                val appComponent = ArmsUtils.obtainAppComponentFromContext(this)
                // Same extras bookkeeping as the QQ row; only the helper method differs.
                appComponent.extras().run {
                    put("shareType", if(shareInfo.transaction == "Dynamic") 1 else 0)
                    put("shareId", shareInfo.shareId)
                }
                QQHelper.shareUrlToQZone(this, shareInfo.url, shareInfo.title, shareInfo.description,  if (shareInfo.imageUrl.isNotEmpty())  shareInfo.imageUrl[0] else "https://cdn.example/image/logo.png")
            }
            dismiss()
        }
        // 转发至微博
        requireView().findViewById<LinearLayout>(R.id.share_weibo).setOnClickListener {
            activity?.run {
                val appComponent = ArmsUtils.obtainAppComponentFromContext(this)
                appComponent.extras().run {
                    put("shareType", if(shareInfo.transaction == "Dynamic") 1 else 0)
                    put("shareId", shareInfo.shareId)
                }
                // A non-empty videoUrl takes priority over images. The image branch passes the
                // whole imageUrl list rather than only its first entry, and the else branch uses
                // !! because isNullOrEmpty already ruled out null.
                if (shareInfo.videoUrl.isNullOrEmpty()) {
                    WeiBoHelper.shareDynamicToWeiBo(this, shareInfo.url, shareInfo.title, shareInfo.imageUrl)
                } else {
                    WeiBoHelper.shareDynamicToWeiBo(this, shareInfo.url, shareInfo.title, shareInfo.videoUrl!!)
                }
            }

            dismiss()
        }


        // 取消分享
        requireView().findViewById<TextView>(R.id.share_cancel).setOnClickListener { dismiss() }
    }

    companion object {
        /**
         * @param shareInfo
         *
         * @return A new instance of fragment ShareDialog.
         */
        fun newInstance(shareInfo: ShareInfo) = ShareDialog().apply {
            // The ShareInfo goes into the argument bundle under KEY_OBJECT, the key onCreate
            // reads. Fragment arguments are kept across recreation, so the sheet can rebuild from
            // them.
            arguments = bundleOf(
                "KEY_OBJECT" to shareInfo
            )
        }
    }
}
