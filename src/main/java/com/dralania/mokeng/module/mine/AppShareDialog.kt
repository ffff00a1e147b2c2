package com.dralania.mokeng.module.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dralania.mokeng.R
import com.dralania.mokeng.app.event.ShareEvent
import org.simple.eventbus.EventBus

/**
 * Share-target sheet for content the opening screen owns (a badge, a picture in the browser). It
 * does no sharing itself: a tap posts [ShareEvent] on "TAG_Share" with the target (0 WeChat,
 * 1 Moments, 2 QQ, 3 QZone, 4 Weibo) and closes; the screen's `@Subscriber(tag = "TAG_Share")`
 * shares through WeiXinHelper / QQHelper / WeiBoHelper. Uses the same sheet layout as ShareDialog,
 * without its chat, off-shelf and NFC entries.
 */
class AppShareDialog : BottomSheetDialogFragment() {

    override fun getTheme(): Int = R.style.CustomBottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.widget_dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.share_chat)?.visibility = View.GONE
        view.findViewById<View>(R.id.share_delete)?.visibility = View.GONE
        view.findViewById<View>(R.id.share_nfc)?.visibility = View.GONE

        view.findViewById<View>(R.id.share_wechat)?.setOnClickListener { share(0) }
        view.findViewById<View>(R.id.share_friend)?.setOnClickListener { share(1) }
        view.findViewById<View>(R.id.share_qq)?.setOnClickListener { share(2) }
        view.findViewById<View>(R.id.share_qzone)?.setOnClickListener { share(3) }
        view.findViewById<View>(R.id.share_weibo)?.let {
            it.visibility = View.VISIBLE
            it.setOnClickListener { share(4) }
        }
        view.findViewById<View>(R.id.share_cancel)?.setOnClickListener { dismiss() }
    }

    private fun share(type: Int) {
        // Posted before dismissing, while the host activity is certainly still registered.
        EventBus.getDefault().post(ShareEvent(type), "TAG_Share")
        dismiss()
    }

    companion object {
        @JvmStatic
        fun newInstance(): AppShareDialog = AppShareDialog()
    }
}
