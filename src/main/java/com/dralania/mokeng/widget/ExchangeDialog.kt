/*
 * Builds the whole dialog in code: a white rounded card with a bold title, a single-line centred
 * code field, and two equal-width pill buttons with cancel on the left and confirm on the right.
 * onCreate picks a frameless style and onCreateView builds the views. onStart runs once the dialog
 * window exists; it clears the window background and sets its width, so only the card's own
 * rounded background shows. Confirm runs exchange, which checks the trimmed code, sends it on the
 * io scheduler and handles the result on the main thread.
 */
package com.dralania.mokeng.widget

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.jess.arms.utils.ArmsUtils
import com.dralania.mokeng.R
import com.dralania.mokeng.app.data.api.service.CommonService
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.showToast
import com.dralania.mokeng.app.utils.ProgressSubscriber
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 兑换码弹窗 (opened by the KEY_JUMP "2" deep link): the user types an exchange code and it is
 * redeemed through [CommonService.exchangeKb]. Success closes the dialog with a toast; failures go
 * to the app's error handler and leave the dialog open.
 */
class ExchangeDialog : DialogFragment() {

    /**
     * Held as a field so that exchange can read the typed code. It stays null until onCreateView
     * has run.
     */
    private var codeEdit: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to be called before the dialog is created, which is why it sits in
        // onCreate. STYLE_NO_FRAME removes the default frame around the content.
        setStyle(STYLE_NO_FRAME, R.style.AlertDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(20))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp2px(12).toFloat()
            }
        }
        root.addView(TextView(context).apply {
            text = "兑换"
            setTextColor(Color.parseColor("#333333"))
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
        }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        codeEdit = EditText(context).apply {
            hint = "请输入兑换码"
            inputType = InputType.TYPE_CLASS_TEXT
            setSingleLine(true)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.CENTER
            background = GradientDrawable().apply {
                setColor(Color.parseColor("#F5F5F5"))
                cornerRadius = dp2px(6).toFloat()
            }
            setPadding(dp2px(10), dp2px(10), dp2px(10), dp2px(10))
        }
        root.addView(codeEdit, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            topMargin = dp2px(16)
        })
        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        root.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(40)).apply {
            topMargin = dp2px(20)
        })
        // Zero width with weight 1 splits the row equally between the two buttons, and the 12 dp
        // right margin keeps them apart.
        buttons.addView(button("取消", Color.parseColor("#666666"), Color.parseColor("#F2F2F2")).apply {
            setOnClickListener { dismiss() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f).apply { rightMargin = dp2px(12) })
        buttons.addView(button("确认兑换", Color.WHITE, Color.parseColor("#E5372A")).apply {
            setOnClickListener { exchange() }
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        return root
    }

    override fun onStart() {
        super.onStart()
        // The window is only available from onStart onwards. At a screen width of 1080 px the
        // dialog is 864 px wide.
        dialog?.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setLayout((resources.displayMetrics.widthPixels * 0.8f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * The buttons are pill-shaped because the 20 dp corner radius is half of the 40 dp row height
     * they fill.
     */
    private fun button(label: String, textColor: Int, bgColor: Int) = TextView(requireContext()).apply {
        text = label
        gravity = Gravity.CENTER
        setTextColor(textColor)
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
        background = GradientDrawable().apply {
            setColor(bgColor)
            cornerRadius = dp2px(20).toFloat()
        }
    }

    private fun exchange() {
        // Null text or whitespace-only text both become an empty string, so the toast path also
        // covers a field that has not been built yet.
        val code = codeEdit?.text?.toString()?.trim().orEmpty()
        if (code.isEmpty()) {
            showToast("请输入兑换码")
            return
        }
        // The Retrofit service and the error handler both come from the app-wide component,
        // reached through the context.
        val appComponent = ArmsUtils.obtainAppComponentFromContext(requireContext())
        appComponent.repositoryManager()
            .obtainRetrofitService(CommonService::class.java)
            .exchangeKb(code)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ProgressSubscriber<Any>(activity, appComponent.rxErrorHandler()) {
                // super.onNext is called first so the base subscriber's own onNext work runs
                // before the toast.
                override fun onNext(t: Any) {
                    super.onNext(t)
                    showToast("兑换成功")
                    // The response can arrive after the dialog has been removed, so it dismisses
                    // only while still added. The state-loss variant also allows a dismiss after
                    // the host has saved its state.
                    if (isAdded) dismissAllowingStateLoss()
                }
            })
    }

    companion object {
        /**
         * JvmStatic lets Java callers write ExchangeDialog.newInstance() without going through
         * Companion.
         */
        @JvmStatic
        fun newInstance(): ExchangeDialog = ExchangeDialog()
    }
}
