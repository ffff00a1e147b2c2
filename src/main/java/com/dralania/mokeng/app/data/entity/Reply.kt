/*
 * Serializable comment row that is also a list item for BaseRecyclerViewAdapterHelper, which reads
 * getItemType to choose each row's layout. A reply can hold further replies in hotCommend and
 * targetReply. The generated equals, hashCode and toString walk these, so they must not form a
 * cycle.
 */
package com.dralania.mokeng.app.data.entity

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class Reply(
    var replyNum: Int = 0,
    var id: String = "",
    var praiseNum: Int = 0,
    var userId: String = "",
    var smallUrls: MutableList<String>? = null,
    var userName: String? = null,
    var isPraise: Int = 0,
    var userAvatar: String? = null,
    var createTimeStamp: Long? = null,
    var content: String = "",
    var position: Int = 0,
    var userRole: Int = 0,
    var orderScore: Float = 0f,
    @JvmField var itemType: Int = 0,
    var level: Int = 0,
    var videoUrl: String? = null,
    var avatarFrame: String? = null,
    var isLastData: Boolean = false,
    var moreReplyCount: Int = 0,
    var isPlayAnimation: Boolean = false,
    var pName: String? = null,
    var videoSnapshot: String? = null,
    var picUrls: MutableList<String> = mutableListOf(),
    var publishTargetId: String = "",
    var hotCommend: MutableList<Reply> = mutableListOf(),
    var targetReply: Reply? = null,
    var isInitialized: Int? = null,
    var playAnimation: String? = null
) : Serializable, MultiItemEntity {
    override fun getItemType(): Int = itemType
}
