/*
 * Bottom-sheet fragment that shares one product through in-app chat, WeChat, QQ, QZone or a copied
 * share phrase, and lets admin users take the product off sale. A caller builds it with
 * newInstance, which packs the product, a type code and an optional phrase into arguments.
 * onCreate unpacks those into fields and loads the cached user. onViewCreated then sets button
 * visibility and wires every button to onClick. onClick acts on the tapped button and closes the
 * sheet, except for delete, which closes it only after the server call succeeds.
 */
package com.dralania.mokeng.module.product.orderLine

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import com.alibaba.android.arouter.launcher.ARouter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.integration.IRepositoryManager
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.QQHelper
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.api.service.ProductService
import com.dralania.mokeng.app.data.entity.Product
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.dralania.mokeng.app.utils.ProgressSubscriber
import com.dralania.mokeng.app.utils.interceptor.LoginNavigationCallbackImpl
import com.dralania.mokeng.widget.CommonAlertDialog
import com.dralania.mokeng.widget.ShareCopyDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.widget_dialog_order_share.*
import me.jessyan.rxerrorhandler.core.RxErrorHandler
import org.simple.eventbus.EventBus

/**
 * 商品分享弹窗：站内私信、微信、朋友圈、QQ好友、QQ空间、复制口令，管理员可下架
 */
class ProductShareDialog : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Filled from arguments in onCreate; onClick needs it non-null because the picture URL is
     * resolved from it before any branch runs.
     */
    internal var product: Product? = null
    /**
     * Type code from the caller; it picks the WeChat mini-program page, sets the QQ shareType and
     * is sent as the type parameter in every share link.
     */
    private var mType: Int = 0
    /**
     * Optional phrase; null or empty hides the copy button.
     */
    private var shareWord: String? = null
    /**
     * Cached user; its admin flag controls the delete button and its invite code is appended to
     * WeChat mini-program paths.
     */
    private var userInfo: UserInfo? = null

    /**
     * Lazy, so the app component is looked up through context only on first use, after the
     * fragment is attached.
     */
    internal val errorHandler: RxErrorHandler by lazy {
        ArmsUtils.obtainAppComponentFromContext(context).rxErrorHandler()
    }
    internal val repositoryManager: IRepositoryManager by lazy {
        ArmsUtils.obtainAppComponentFromContext(context).repositoryManager()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // context!! requires the fragment to be attached when the dialog is created.
        return FixHeightBottomSheetDialog(context!!, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // These keys must match the ones newInstance writes.
        product = arguments!!.getSerializable("KEY_OBJECT") as Product?
        mType = arguments!!.getInt("KEY_TYPE")
        // Null when the two-argument newInstance was used.
        shareWord = arguments!!.getString("KEY_ATTACH")
        userInfo = DataHelper.getDeviceData(activity, "SP_UserInfo") as UserInfo?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.widget_dialog_order_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Copy button shows only for a non-empty phrase; the delete button below shows only when
        // admin is above 0, and a missing user counts as 0.
        share_word.visibility = if (TextUtils.isEmpty(shareWord)) View.GONE else View.VISIBLE
        //管理员权限
        share_delete.visibility = if (userInfo?.admin ?: 0 > 0) View.VISIBLE else View.GONE

        // All eight buttons share this fragment's onClick.
        share_chat.setOnClickListener(this)
        share_wechat.setOnClickListener(this)
        share_friend.setOnClickListener(this)
        share_qq.setOnClickListener(this)
        share_qzone.setOnClickListener(this)
        share_word.setOnClickListener(this)
        share_cancel.setOnClickListener(this)
        share_delete.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // Cover picture wins; otherwise the first comma-separated banner entry is used, e.g.
        // bannerPic "a.jpg,b.jpg" gives "a.jpg"; both missing gives "".
        val picUrl = if (TextUtils.isEmpty(product!!.coverPic)) {
            (product!!.bannerPic ?: "").split(",")[0]
        } else product!!.coverPic
        when (view?.id) {
            R.id.share_chat -> {
                // Opens the recent-contacts page with the product and the type as a string.
                ARouter.getInstance()
                        .build("/PAGE/chat/recent/contact")
                        .withObject("KEY_OBJECT", product)
                        .withString("KEY_TYPE", mType.toString())
                        .navigation(activity, LoginNavigationCallbackImpl())
            }
            R.id.share_wechat -> {
                if (activity != null && product != null) {
                    activity!!.let {
                        // Reloads the user if it is still missing so the invite code can be
                        // included; with no user, incode is empty.
                        if (this.userInfo == null) {
                            this.userInfo = DataHelper.getDeviceData(it, "SP_UserInfo") as UserInfo?
                        }
                        // Path by type: 4 and 6 have their own pages and every other type uses the
                        // default detail page, e.g. type 6, id 12, invite "AB" gives
                        // luckReward?pId=12&incode=AB. The web link after the name carries goodsId
                        // and type.
                        WeiXinHelper.shareToMiniWX(it, when (mType) {
                            4 -> "/pages/protoPages/targetDetail?pId=${product!!.id}&incode=${userInfo?.inviteCode ?: ""}"
                            6 -> "/pages/details/goodsDtail/luckReward?pId=${product!!.id}&incode=${userInfo?.inviteCode ?: ""}"
                            else -> "/pages/details/goodsDtail/goodsDtail?pId=${product!!.id}&incode=${userInfo?.inviteCode ?: ""}"
                        }, product!!.name, "https://share.example/skip.html?goodsId=${product!!.id}&type=${mType}", picUrl)
                    }
                }
            }
            R.id.share_friend -> {
                if (activity != null && product != null) {
                    activity!!.let {
                        // Timeline scene: a plain link share with name and description, not a
                        // mini-program.
                        WeiXinHelper.shareToWeiXin(it, product!!.name, product!!.description, "https://share.example/skip.html?goodsId=${product!!.id}&type=${mType}", SendMessageToWX.Req.WXSceneTimeline, picUrl)
                    }
                }
            }
            R.id.share_qq -> {
                if (product != null && activity != null) {
                    activity!!.let { activity ->
                        val extras = ArmsUtils.obtainAppComponentFromContext(activity).extras()
                        // Stores shareType (2 only for type 4, else 0) and the product id in the
                        // app component's extras before handing off to QQ.
                        extras.put("shareType", if (mType != 4) 0 else 2)
                        extras.put("shareId", product!!.id)

                        // The image URL gets a resize and quality query appended before it is
                        // passed on.
                        QQHelper.shareUrlToQQ(activity,
                                "https://share.example/skip.html?goodsId=${product!!.id}&type=${mType}", product!!.name,
                                product!!.description,
                                "$picUrl?x-oss-process=image/resize,w_100,h_100/quality,Q_50")
                    }
                }
            }
            R.id.share_qzone -> {
                if (product != null && activity != null) {
                    activity!!.let { activity ->
                        val extras = ArmsUtils.obtainAppComponentFromContext(activity).extras()
                        extras.put("shareType", if (mType != 4) 0 else 2)
                        extras.put("shareId", product!!.id)

                        // Same extras and link as the QQ branch, sent to QZone instead.
                        QQHelper.shareUrlToQZone(activity,
                                "https://share.example/skip.html?goodsId=${product!!.id}&type=${mType}", product!!.name,
                                product!!.description,
                                "$picUrl?x-oss-process=image/resize,w_100,h_100/quality,Q_50")
                    }
                }
            }
            R.id.share_word -> {
                //复制分享口令
                val cmb = activity!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Reached only when the phrase is non-empty, since the button is otherwise hidden.
                val clip = ClipData.newPlainText("shareWord", shareWord)
                cmb.setPrimaryClip(clip)
                // After copying, shows a follow-up dialog with the phrase and product id;
                // fragmentManager!! needs the fragment attached.
                ShareCopyDialog.newInstance(shareWord, product!!.id, 0).show(fragmentManager!!, "Order_Share_copy")
            }
            R.id.share_delete -> {
                if (activity != null) {
                    // The delete request is sent only from the positive button of this
                    // confirmation.
                    CommonAlertDialog.builder(activity!!)
                            .setMsg("确定要下架该商品？")
                            .setTitleType(2)
                            .setPositiveButton(View.OnClickListener {
                                // The response is mapped to true so onNext runs once on the main
                                // thread after the call succeeds.
                                repositoryManager
                                        .obtainRetrofitService(ProductService::class.java)
                                        .productAdminDelete(product!!.id!!)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .map { true }
                                        .subscribe(object : ProgressSubscriber<Boolean>(activity, errorHandler) {
                                            override fun onNext(t: Boolean) {
                                                super.onNext(t)
                                                // Subscribers tagged TAG_Product_Delete receive the
                                                // deleted product id.
                                                EventBus.getDefault().post(product!!.id, "TAG_Product_Delete")
                                                dismiss()
                                            }
                                        })

                            }).build().show()
                }
                // Returning skips the final dismiss, so the sheet stays open until onNext closes
                // it.
                return
            }
        }

        // Every other branch, including cancel and unknown ids, closes the sheet after acting.
        dismiss()
    }

    companion object {

        /**
         * No phrase is stored, so the copy button stays hidden.
         */
        fun newInstance(product: Product?, type: Int): ProductShareDialog {
            return ProductShareDialog().apply {
                arguments = bundleOf("KEY_OBJECT" to product, "KEY_TYPE" to type)
            }
        }

        /**
         * Also callable from Java as a static method; this version stores the phrase that enables
         * the copy button.
         */
        @JvmStatic
        fun newInstance(product: Product?, type: Int, shareWord: String?): ProductShareDialog {
            return ProductShareDialog().apply {
                arguments = bundleOf("KEY_OBJECT" to product, "KEY_TYPE" to type, "KEY_ATTACH" to shareWord)
            }
        }
    }
}
