/*
 * Removes a whole topic tag when the user backspaces its closing character. On a one-character
 * deletion it looks for a topic span that now ends at the deletion point while the text ends with
 * that topic's name. It then deletes what is left of the tag: for example, "hi #cat#" with the
 * last "#" erased becomes "hi ".
 */
package com.dralania.mokeng.module.dynamic

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import com.dralania.mokeng.R

class ContentTextWatcher(private val activity: DynamicNewActivity): TextWatcher {
    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (before == 1 && count == 0) {
            val spannableString = activity.findViewById<EditText>(R.id.reply_new_content).text
            val textSpans = spannableString.getSpans(0, spannableString.length, DynamicNewActivity.TextSpan::class.java)
            for (span in textSpans) {
                if (spannableString.getSpanEnd(span) == start && spannableString.endsWith(span.topic.name)) {
                    // This delete removes several characters, so the callback it triggers sees
                    // before greater than 1 and skips this branch.
                    spannableString.delete(spannableString.getSpanStart(span), spannableString.getSpanEnd(span))
                    break
                }
            }
        }
    }
}
