/*
 * Models a post for multi-type list adapters: getItemType takes the row layout from typeItem, and
 * each linked InteractionProduct takes its own row type from type. Because the is-prefixed
 * properties have JvmName-renamed accessors, the Kotlin-default names are free, so explicit
 * functions can own isPraise() and setPraise(...). Every setter function turns a Number? into the
 * same backing Int, and null becomes 0. All parameters have defaults, so a no-argument constructor
 * exists; non-null fields start at empty strings, 0 or false.
 */
package com.dralania.mokeng.app.data.entity

import com.dralania.mokeng.app.data.entity.newversion.Vote
import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * A dynamic (interaction) post with its media, counters, topics and related products.
 * The is* flags keep Java accessors getIsX/setIsX; the Java-style calls some presenters make
 * (setPraise, isPraise(), setFollow, setCommentNum, setPraiseNum, setPlayAnimation, setTypeItem)
 * are kept as functions that write the same properties. follow is another name for isFollow.
 */
data class InteractionInfo(
    var id: String = "",
    var videoUrl: String? = null,
    var commentNum: Int = 0,
    var picUrls: MutableList<String>? = null,
    var type: Int = 0,
    var content: String = "",
    var userRole: Int = 0,
    var videoSnapshot: String? = null,
    var title: String? = null,
    var vote: Vote? = null,
    var praiseNum: Int = 0,
    var coverHeight: Int = 0,
    var coverWidth: Int = 0,
    var videoWidth: Int = 0,
    var videoHeight: Int = 0,
    var relationObjList: MutableList<InteractionProduct>? = null,
    var smallUrls: MutableList<String>? = null,
    var topicId: String? = null,
    var topicList: MutableList<String>? = null,
    var userId: String = "",
    var userName: String? = null,
    var userAvatar: String? = null,
    var collectName: String? = null,
    @get:JvmName("getIsPraise") @set:JvmName("setIsPraise") var isPraise: Int = 0,
    var collectId: String? = null,
    var admin: Int = 0,
    @get:JvmName("getIsPlayAnimation") @set:JvmName("setIsPlayAnimation") var isPlayAnimation: Boolean = false,
    var createTime: String? = null,
    var createTimeStamp: Long? = null,
    var formatRichText: String? = null,
    var typeName: String? = null,
    var medalUrls: MutableList<String>? = null,
    var shareNum: Int = 0,
    var roleName: String? = null,
    var pId: String? = null,
    var publishTargetId: String? = null,
    var readNum: Int? = null,
    @get:JvmName("getIsFollow") @set:JvmName("setIsFollow") var isFollow: Int = 0,
    var avatarFrame: String? = null,
    var position: Int = 0,
    var hotCommend: MutableList<Reply>? = null,
    var circleId: String? = null,
    var pName: String? = null,
    var isInitialized: Int? = null,
    var htmlString: String? = null,
    var link: String? = null,
    var circleName: String? = null,
    var pStudioName: String? = null,
    var pCoverPic: String? = null,
    var createTimeMin: String? = null,
    var imgUrl: String? = null,
    var grassNum: Int? = null,
    var grassMoney: String? = null,
    var videoMoney: String? = null,
    var linkUrl: String? = null,
    var editState: Int? = null,
    var flag: Int? = null,
    var typeItem: Int? = null,
    var isKl: Int? = null
): Serializable, MultiItemEntity {
    /** The adapter's row layout: 1 list, 2 staggered grid (InteractionAdapter.TYPE_*). */
    override fun getItemType(): Int = typeItem ?: 1

    // An alias over isPlayAnimation: reading or writing either name touches the same stored
    // Boolean.
    var playAnimation: Boolean
        get() = isPlayAnimation
        set(value) { isPlayAnimation = value }

    // Although typed Int?, the getter never returns null, because isFollow is a non-null Int;
    // assigning null stores 0.
    var follow: Int?
        get() = isFollow
        set(value) { isFollow = value ?: 0 }

    // This function can exist only because isPraise's getter is renamed to getIsPraise; otherwise
    // its JVM signature would clash with the default isPraise() getter. It never returns null.
    fun isPraise(): Int? = isPraise

    // Accepts any Number and truncates it with toInt: setPraise(1.9) stores 1 and setPraise(null)
    // stores 0.
    fun setPraise(value: Number?) { isPraise = value?.toInt() ?: 0 }

    // Applies the same conversion to isFollow; a Long outside the Int range wraps when toInt keeps
    // its low 32 bits.
    fun setFollow(value: Number?) { isFollow = value?.toInt() ?: 0 }

    // Writes commentNum the same way; for example, setCommentNum(5L) stores 5.
    fun setCommentNum(value: Number?) { commentNum = value?.toInt() ?: 0 }

    // Writes praiseNum with the same null-to-0 conversion.
    fun setPraiseNum(value: Number?) { praiseNum = value?.toInt() ?: 0 }

    // getItemType maps a null typeItem to 1, but setTypeItem(null) stores 0, so the row type
    // becomes 0 instead of the default 1.
    fun setTypeItem(value: Number?) { typeItem = value?.toInt() ?: 0 }

    /** A product linked to a post. */
    data class InteractionProduct(
        var id: String = "",
        var name: String? = null,
        var coverPic: String? = null,
        var price: String? = null,
        var collNum: Int? = null,
        var type: Int? = null,
        var userId: String? = null,
        var publishTargetId: String? = null,
        var userRole: Int? = null,
        var link: String? = null
    ) : Serializable, MultiItemEntity {
        /** The product adapter's row: 0/1 a product card, 2 a web link. */
        override fun getItemType(): Int = type ?: 0
    }
}
