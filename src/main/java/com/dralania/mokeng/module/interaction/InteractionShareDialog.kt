/*
 * Shows a bottom sheet for sharing one InteractionInfo, which newInstance stores as a fragment
 * argument and onCreate reads back before any view exists. onViewCreated hides the chat option and
 * routes the four share targets and cancel to onClick. onClick picks a cover image and sends a
 * WeChat mini-program card, a WeChat timeline link, a QQ link or a QZone link through the app's
 * helper objects. The QQ paths first write shareType and shareId into the app component's shared
 * extras.
 */
package com.dralania.mokeng.module.interaction

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.os.bundleOf

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.jess.arms.utils.ArmsUtils
import com.jess.arms.utils.DataHelper
import com.dralania.mokeng.R
import com.dralania.mokeng.app.QQHelper
import com.dralania.mokeng.app.WeiXinHelper
import com.dralania.mokeng.app.data.entity.InteractionInfo
import com.dralania.mokeng.app.data.entity.UserInfo
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.FixHeightBottomSheetDialog
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * 动态分享
 */
class InteractionShareDialog : BottomSheetDialogFragment(), View.OnClickListener {

  /**
   * Uses the app's FixHeightBottomSheetDialog with the custom theme; calling this before the
   * fragment has a context throws NullPointerException.
   */
  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
    return FixHeightBottomSheetDialog(
      context ?: throw NullPointerException(),
      R.style.CustomBottomSheetDialogTheme
    )
  }

  private var interactionInfo: InteractionInfo? = null

  companion object {

    /**
     * The bundle keeps the argument across fragment recreation; it must be Serializable for the
     * read in onCreate. A null InteractionInfo makes every share button show the missing-resource
     * toast.
     */
    fun newInstance(interactionInfo: InteractionInfo?): InteractionShareDialog {
      return InteractionShareDialog().apply {
        arguments = bundleOf("KEY_OBJECT" to interactionInfo)
      }
    }
  }

  /**
   * Requires creation through newInstance; arguments!! throws on a fragment built without
   * arguments.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    interactionInfo =
      arguments!!.getSerializable("KEY_OBJECT") as InteractionInfo?
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.widget_dialog_order_share, container, false)
  }

  /**
   * requireView is the view inflated from widget_dialog_order_share; share_chat is hidden and gets
   * no listener.
   */
  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    requireView().findViewById<LinearLayout>(R.id.share_chat).apply {
      visibility = View.GONE
    }
    requireView().findViewById<LinearLayout>(R.id.share_wechat).apply {
      setOnClickListener(this@InteractionShareDialog)
    }
    requireView().findViewById<LinearLayout>(R.id.share_friend).apply {
      setOnClickListener(this@InteractionShareDialog)
    }
    requireView().findViewById<LinearLayout>(R.id.share_qq).apply {
      setOnClickListener(this@InteractionShareDialog)
    }
    requireView().findViewById<LinearLayout>(R.id.share_qzone).apply {
      setOnClickListener(this@InteractionShareDialog)
    }
    requireView().findViewById<TextView>(R.id.share_cancel).apply {
      setOnClickListener(this@InteractionShareDialog)
    }
  }

  override fun onClick(view: View?) {
    // Picks the cover: a video post uses videoSnapshot, otherwise the first of smallUrls, an empty
    // string when that list is empty, and null when smallUrls or interactionInfo is null. It is
    // computed even for cancel.
    val shareImgUrl = interactionInfo?.run {
      if (!videoUrl.isNullOrBlank()) videoSnapshot else smallUrls?.run { if (isNotEmpty()) get(0) else "" }
    }
    if (view?.id == R.id.share_cancel) {
      dismiss()
      return
    }
    // This check runs for every other button. Without an image, the sheet stays
    // open because dismiss is never reached. An empty string passes the check.
    if (shareImgUrl == null) {
      showToast("没有获取到资源链接")
      return
    }
    when (view?.id) {
      R.id.share_wechat ->                //分享小程序
        interactionInfo?.let { item ->
          activity?.let {
            // The mini-program path carries the post id and the saved user's invite code, falling
            // back to an empty code when no UserInfo is stored under SP_UserInfo.
            val deviceData =
              DataHelper.getDeviceData(
                context,
                "SP_UserInfo"
              ) as UserInfo?
            WeiXinHelper.shareToMiniWX(
                it,
                "pages/discover/recommendDetail?targetId=${item.id}&incode=${deviceData?.inviteCode ?: ""}",
                item.content ?: "",
              "https://app.example/skip.html?timelineId=${item.id}",
                shareImgUrl
            )
          }
        }
      R.id.share_friend ->                //分享网页
        interactionInfo?.let { item ->
          activity?.let {
            // WXSceneTimeline sends this share to WeChat Moments rather than to a chat.
            WeiXinHelper.shareToWeiXin(
                it,
                item.content ?: "",
                "这条动态在模坑引起了热烈讨论",
              "https://app.example/skip.html?timelineId=${item.id}",
                SendMessageToWX.Req.WXSceneTimeline,
                shareImgUrl
            )
          }
        }
      R.id.share_qq ->
        interactionInfo?.let { item ->
          activity?.let {
            // Writes shareType 1 and the post id into the app-wide extras before handing off to
            // QQ; each later QQ or QZone share overwrites the same keys.
            val globalConfig = ArmsUtils.obtainAppComponentFromContext(it).extras()
            globalConfig.put("shareType", 1)
            globalConfig.put("shareId", item.id)
            QQHelper.shareUrlToQQ(
                it,
              "https://app.example/skip.html?timelineId=${item.id}",
                item.content ?: "",
                "这条动态在模坑引起了热烈讨论",
                shareImgUrl
            )
          }
        }
      R.id.share_qzone ->
        interactionInfo?.let { item ->
          activity?.let {
            val globalConfig = ArmsUtils.obtainAppComponentFromContext(it).extras()
            globalConfig.put("shareType", 1)
            globalConfig.put("shareId", item.id)
            // Stores the same extras as the QQ branch; only the share target differs.
            QQHelper.shareUrlToQZone(
              it,
              "https://app.example/skip.html?timelineId=${item.id}",
              item.content ?: "",
              "这条动态在模坑引起了热烈讨论",
              shareImgUrl
            )
          }
        }
    }
    // Reached for every click that passes the image check, including unmatched
    // ids.
    dismiss()
  }
}
