/*
 * Assembles the whole dialog in code. onCreate builds the view tree from the Builder's fields and
 * sizes the window. buildContent stacks the body, a divider and the button row, and checkInput
 * validates the edit box before the confirm button posts its text. The Builder only records
 * settings; the dialog keeps it as params and reads it when the content is built. formatNumber is
 * shared by the hint and the over-maximum correction, so both show the maximum the same way.
 */
package com.dralania.mokeng.widget

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.InputType
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.dralania.mokeng.R
import com.dralania.mokeng.app.dp2px
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.showToast
import org.simple.eventbus.EventBus
import java.math.BigDecimal

/**
 * 通用确认弹窗: an optional image header, a title, a message, an optional input box and one or two
 * buttons. Built through [builder].
 *
 * In edit mode the confirm (positive) button checks the input against the maximum and posts the
 * typed text on EventBus under the edit event tag ("edit_result" unless set), then calls the
 * positive listener and closes. Any button click closes the dialog.
 */
class CommonAlertDialog private constructor(context: Context, private val params: Builder) :
    AppCompatDialog(context, R.style.AlertDialogStyle) {

    /**
     * Non-null only in edit mode, where buildContent creates the input box.
     */
    private var editText: EditText? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(buildContent())
        // Edit-mode dialogs ignore taps outside the window, so a stray tap does not discard typed
        // input; other dialogs close on such taps.
        setCanceledOnTouchOutside(!params.editModel)
        window?.let {
            // The transparent window background lets the root's rounded white drawable show its
            // corners.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // 80% of the screen width, centred.
            val lp = it.attributes
            // For example, a 1080 px wide screen gives an 864 px wide dialog.
            lp.width = (context.resources.displayMetrics.widthPixels * 0.8f).toInt()
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            it.attributes = lp
        }
    }

    /**
     * Children are added top to bottom: the padded body (image, title, message, input), a 1 px
     * divider, then the button row of height dp2px(48). Each section appears only when its setting
     * asks for it.
     */
    private fun buildContent(): View {
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp2px(12).toFloat()
            }
        }
        val body = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(dp2px(20), dp2px(20), dp2px(20), dp2px(16))
        }
        root.addView(body, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // The system alert icon, sized dp2px(44) square, sits above the title.
        if (params.imageTitle) {
            body.addView(ImageView(context).apply {
                setImageResource(android.R.drawable.ic_dialog_alert)
                scaleType = ImageView.ScaleType.FIT_CENTER
            }, LinearLayout.LayoutParams(dp2px(44), dp2px(44)).apply { bottomMargin = dp2px(10) })
        }

        // Type 2 is a plain alert: without its own title it gets "提示".
        val title = if (params.title.isNullOrEmpty() && params.titleType == 2) "提示" else params.title
        // With no title and a type other than 2, no title view is added, so the message opens the
        // body.
        if (!title.isNullOrEmpty()) {
            body.addView(TextView(context).apply {
                text = title
                setTextColor(Color.parseColor("#333333"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
                typeface = Typeface.DEFAULT_BOLD
                gravity = Gravity.CENTER
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = dp2px(10)
            })
        }

        // An empty or null message adds no view.
        if (!params.msg.isNullOrEmpty()) {
            body.addView(TextView(context).apply {
                text = params.msg
                // Type 1 (input dialogs) shows the message as a smaller grey line under the title.
                setTextColor(Color.parseColor(if (params.titleType == 1) "#999999" else "#333333"))
                setTextSize(TypedValue.COMPLEX_UNIT_SP, if (params.titleType == 1) 13f else 15f)
                // Type 1 centres the message even when msgCenter is false.
                gravity = if (params.msgCenter || params.titleType == 1) Gravity.CENTER else Gravity.START
                setLineSpacing(dp2px(3).toFloat(), 1f)
            }, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }

        // The input box is single-line and uses the Builder's input type, which is numeric by
        // default.
        if (params.editModel) {
            editText = EditText(context).apply {
                inputType = params.editInputType
                setSingleLine(true)
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
                setTextColor(Color.parseColor("#333333"))
                gravity = Gravity.CENTER
                background = GradientDrawable().apply {
                    setColor(Color.parseColor("#F5F5F5"))
                    cornerRadius = dp2px(6).toFloat()
                }
                setPadding(dp2px(10), dp2px(8), dp2px(10), dp2px(8))
                // The hint appears only when a maximum is set; max 500.0 on an integer type reads
                // 最多500.
                params.editMax?.let { hint = "最多${formatNumber(it)}" }
                // Prefilled text is placed with the cursor at its end.
                params.editContent?.let {
                    setText(it)
                    setSelection(text.length)
                }
            }
            body.addView(editText, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp2px(14)
            })
        }

        root.addView(View(context).apply { setBackgroundColor(Color.parseColor("#EEEEEE")) },
            LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1))

        val buttons = LinearLayout(context).apply { orientation = LinearLayout.HORIZONTAL }
        root.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp2px(48)))

        // An input dialog always offers a way out, even when the caller set only the confirm button.
        val negativeText = params.negativeText ?: if (params.editModel) "取消" else null
        // Outside edit mode and without a negative button, the confirm button alone fills the
        // row's width.
        if (negativeText != null) {
            // The dialog closes before the caller's listener runs, and the listener receives the
            // clicked view.
            buttons.addView(button(negativeText, Color.parseColor("#666666")) { v ->
                dismiss()
                params.negativeListener?.onClick(v)
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
            // The vertical divider is added only when there are two buttons.
            buttons.addView(View(context).apply { setBackgroundColor(Color.parseColor("#EEEEEE")) },
                LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Without positive text the button reads 确定.
        buttons.addView(button(params.positiveText ?: "确定", Color.parseColor("#E5372A")) { v ->
            if (params.editModel) {
                // Rejected input returns from the click without closing, posting or calling the
                // positive listener.
                val result = checkInput() ?: return@button
                // The text is posted before dismiss and before the positive listener is called.
                // Subscribers to the tag receive the trimmed text as a String.
                EventBus.getDefault().post(result, params.editEventTag)
            }
            dismiss()
            params.positiveListener?.onClick(v)
        }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f))
        return root
    }

    /**
     * The buttons are plain TextViews, and the lambda receives the tapped view.
     */
    private fun button(label: String, color: Int, click: (View) -> Unit): TextView =
        TextView(context).apply {
            text = label
            gravity = Gravity.CENTER
            setTextColor(color)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setOnClickListener { click(it) }
        }

    /**
     * Returns the text to post, or null (after a toast) when it cannot be accepted. Numeric input
     * above the maximum is replaced by the maximum in the box and must be confirmed again.
     */
    private fun checkInput(): String? {
        // The text is trimmed first, so input of only spaces counts as empty.
        val text = editText?.text?.toString()?.trim().orEmpty()
        if (text.isEmpty()) {
            showToast("请输入内容")
            return null
        }
        // Only the type class is compared, so a number type with the decimal or signed flag still
        // counts as numeric. A text type skips every number check and accepts any non-empty input.
        val numeric = params.editInputType and InputType.TYPE_MASK_CLASS == InputType.TYPE_CLASS_NUMBER
        if (numeric) {
            // For example, "12.5" parses, while "abc" or "-" gives null and the toast.
            val value = text.toBigDecimalOrNull()
            if (value == null) {
                showToast("请输入正确的数字")
                return null
            }
            // With editResult set, "0" and "0.00" are refused because their signum is 0, and so is
            // any negative number.
            if (params.editResult && value.signum() <= 0) {
                showToast("请输入大于0的数")
                return null
            }
            val max = params.editMax
            // The maximum is compared through its decimal text, so max 99.9 is exactly 99.9. For
            // example, with max 100.0, an integer type and input 150, the box becomes "100"; a
            // second confirm passes because 100 is not greater than 100.
            if (max != null && value > BigDecimal(max.toString())) {
                val maxText = formatNumber(max)
                showToast("最多可输入$maxText")
                editText?.setText(maxText)
                editText?.setSelection(maxText.length)
                return null
            }
        }
        // The posted value is the trimmed text as typed, not a reformatted number; "007" is posted
        // as "007".
        return text
    }

    private fun formatNumber(value: Double): String =
        // Integer input shows 5 rather than 5.0, so "toInt" on the posted text keeps working.
        if (params.editInputType and InputType.TYPE_NUMBER_FLAG_DECIMAL == 0) {
            // toLong truncates: max 99.9 on an integer type shows 99, so a typed 100 is corrected
            // to 99.
            value.toLong().toString()
        } else {
            // Decimal types pass the value, built from its decimal text, through removeZero.
            BigDecimal(value.toString()).removeZero()
        }

    /**
     * Collects settings only. Its fields are internal so the dialog can read them, and each setter
     * returns the Builder for chaining. titleType 0 means neither input nor alert styling.
     */
    class Builder(private val context: Context) {
        internal var title: String? = null
        internal var msg: String? = null
        internal var titleType = 0
        internal var msgCenter = false
        internal var imageTitle = false
        internal var editModel = false
        internal var editContent: String? = null
        internal var editMax: Double? = null
        internal var editEventTag = "edit_result"
        /**
         * Numeric by default, so checkInput's number checks run unless a caller sets a text type.
         */
        internal var editInputType = InputType.TYPE_CLASS_NUMBER
        internal var editResult = false
        internal var positiveText: String? = null
        internal var positiveListener: View.OnClickListener? = null
        internal var negativeText: String? = null
        internal var negativeListener: View.OnClickListener? = null

        fun setTitle(title: String?) = apply { this.title = title }

        fun setMsg(msg: String?) = apply { this.msg = msg }

        /** 1: input dialog (grey message under the title); 2: plain alert (default title "提示"). */
        fun setTitleType(type: Int) = apply { this.titleType = type }

        /**
         * Centres the message; type 1 centres it regardless of this setting.
         */
        fun setMsgCenter(center: Boolean) = apply { this.msgCenter = center }

        /** Shows a warning image above the title. */
        fun setImageTitle(show: Boolean) = apply { this.imageTitle = show }

        /**
         * Edit mode adds the input box, a default 取消 button and the input checks, and blocks
         * closing by outside taps.
         */
        fun setEditModel(edit: Boolean) = apply { this.editModel = edit }

        fun setEditContent(content: String?) = apply { this.editContent = content }

        /** Largest number accepted; null means no limit. */
        fun setEditMax(max: Double?) = apply { this.editMax = max }

        /** EventBus tag the confirmed input is posted under; "edit_result" by default. */
        fun setEditEventTag(tag: String) = apply { this.editEventTag = tag }

        fun setEditInputType(type: Int) = apply { this.editInputType = type }

        /** When true the confirmed number must be greater than 0. */
        fun setEditResult(positiveOnly: Boolean) = apply { this.editResult = positiveOnly }

        /**
         * Leaves the text null, so the button reads 确定.
         */
        fun setPositiveButton(listener: View.OnClickListener?) = apply { this.positiveListener = listener }
        fun setPositiveButton(text: String, listener: View.OnClickListener?) = apply {
            this.positiveText = text
            this.positiveListener = listener
        }

        /**
         * A negative text adds a second button to the left of confirm.
         */
        fun setNegativeButton(text: String, listener: View.OnClickListener?) = apply {
            this.negativeText = text
            this.negativeListener = listener
        }

        /**
         * The dialog keeps this Builder and reads it when onCreate builds the content, which
         * Dialog runs on the first show. Changes made to the Builder before then still take
         * effect.
         */
        fun build(): CommonAlertDialog = CommonAlertDialog(context, this)
    }

    companion object {
        @JvmStatic
        fun builder(context: Context): Builder = Builder(context)
    }
}
