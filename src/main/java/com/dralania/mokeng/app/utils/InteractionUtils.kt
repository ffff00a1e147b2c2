package com.dralania.mokeng.app.utils

import android.graphics.Color
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dralania.mokeng.app.data.entity.newversion.Topic

/**
 * Text of a dynamic (post): its topics as "#name#" in front of the content.
 *
 * topicList holds the topic names; topicId holds their ids, comma-separated in the same order
 * (a single id when there is one topic). For example topics ["Gundam"] with id "12" and content
 * "New kit" give "#Gundam# New kit".
 */
object InteractionUtils {

    private val TOPIC_COLOR = Color.parseColor("#3C7CFC")

    /**
     * Styled text: each topic is coloured and, when clickable, opens the topic page
     * (/PAGE/dynamic/detail/topic with the Topic as KEY_OBJECT). The content is read as HTML
     * unless ignoreHtml, then it is shown as is.
     */
    @JvmStatic
    @JvmOverloads
    fun content(
        content: String,
        topicId: String?,
        topicList: List<String>?,
        clickable: Boolean = true,
        ignoreHtml: Boolean = false
    ): CharSequence {
        val builder = SpannableStringBuilder()
        val ids = topicId?.split(",")?.map { it.trim() }.orEmpty()
        topicList.orEmpty().forEachIndexed { index, name ->
            if (name.isBlank()) return@forEachIndexed
            val start = builder.length
            builder.append("#").append(name).append("#")
            val topic = Topic(ids.getOrElse(index) { "" }, name)
            if (clickable) {
                builder.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        ARouter.getInstance().build("/PAGE/dynamic/detail/topic")
                            .withObject("KEY_OBJECT", topic)
                            .navigation()
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = TOPIC_COLOR
                        ds.isUnderlineText = false
                    }
                }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else {
                builder.setSpan(ForegroundColorSpan(TOPIC_COLOR), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            builder.append(" ")
        }
        if (ignoreHtml) {
            builder.append(content)
        } else {
            @Suppress("DEPRECATION")
            builder.append(Html.fromHtml(content.replace("\n", "<br>")))
        }
        return builder
    }

    /** Plain text of [content] (for share titles): "#topic# " prefixes and the content without HTML tags. */
    @JvmStatic
    fun contentStr(content: String, topicId: String?, topicList: List<String>?): String =
        content(content, topicId, topicList, clickable = false, ignoreHtml = false).toString().trim()
}
