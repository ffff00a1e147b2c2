/*
 * Bundles a comment (base, which defaults to a fresh CommentInfo and is never null) with its
 * nullable reply records and the showReply Int.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class CommentTotal(
    val records: MutableList<Reply>? = null,
    val base: CommentInfo = CommentInfo(),
    val showReply: Int? = null
) : Serializable
