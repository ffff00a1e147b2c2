/*
 * Holds one interaction news article and renders it as a complete HTML page through htmlString.
 * The getter puts the title and a formatted time line above the stored rich-text body. It then
 * swaps each image and video placeholder ref in that body for a tag built by the nested ArticleImg
 * or ArticleVid. The private lists and the stored body are read only by that getter.
 */
package com.dralania.mokeng.app.data.entity.newversion

import com.dralania.mokeng.app.utils.TimeUtils

class InteractionNewsDetail {
    var id: String? = null
    var title: String? = null
    var createTime: String? = null
    var plat: String? = null
    var supportNum: Int = 0
    var opposeNum: Int = 0
    var platIcon: String? = null
    var isPraise: Int = 0
    private val articleImgList: List<ArticleImg>? = null
    private val articleVideoList: List<ArticleVid>? = null
    private var formatRichText: String? = null

    /**
     * createTime is parsed with the pattern yyyy-MM-dd HH:mm:ss, so it must match that layout; the
     * plat value follows a fixed label.
     */
    val htmlString: String
        get() {
            val time = TimeUtils.format(
                TimeUtils.string2Date(
                    createTime, "yyyy-MM-dd HH:mm:ss"
                ).getTime()
            ) + " 来自" + plat
            var formatRichText: String? = ("<html><body><b><div style=\"font-size: 24px; color: rgba(51,51,51,1); margin-top: 2px;\">"
                    + title + "</div></b><div style=\"font-size: 12px; color: rgba(197,197,197,1); " +
                    "margin-top: 4px; margin-bottom: 20px;\">"
                    + time + "</div>" + this.formatRichText + "</body></html>")
            if (null != articleImgList) {
                for (img in articleImgList) {
                    // Null or empty refs are skipped because Kotlin's replace with an empty target
                    // would insert the tag between every character.
                    if (img.ref.isNullOrEmpty()) continue
                    formatRichText =
                        formatRichText?.replace(
                            img.ref ?: "", img.imageLabel, false
                        )
                }
            }
            // Videos are substituted after images, and each ref replaces every occurrence with
            // exact case matching.
            if (null != articleVideoList) {
                for (video in articleVideoList) {
                    if (video.ref.isNullOrEmpty()) continue
                    formatRichText =
                        formatRichText?.replace(
                            video.ref ?: "", video.videoLabel, false
                        )
                }
            }

            return if (null == formatRichText) "" else formatRichText ?: ""
        }

    internal inner class ArticleImg(
        val height: String? = null,
        val ref: String? = null,
        val src: String? = null,
        val width: String? = null
    ) {

        /**
         * The height is always written as auto, so the height field never reaches the tag.
         */
        val imageLabel: String
            get() = "<img src=\"" + src + "\" width=\"" + width + "\" height=\"" + "auto" + "\"/>"
    }

    internal inner class ArticleVid(
        val coverPic: String? = null,
        val height: String? = null,
        val ref: String? = null,
        val src: String? = null,
        val width: String? = null
    ) {

        /**
         * The width (100%) and height (200) are fixed, and coverPic becomes the poster frame.
         */
        val videoLabel: String
            get() = "<video src=\"" + src + "\" width=\"" + "100%" +
                    "\" height=\"" + "200" + "\" controls=\"controls\" " +
                    "controlslist=\"nodownload\" poster=\""+ coverPic + "\" preload=\"auto\"/>"
    }
}
