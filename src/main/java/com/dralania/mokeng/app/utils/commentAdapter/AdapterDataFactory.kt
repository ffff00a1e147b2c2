/*
 * Converts lists of server entities (prototypes, auctions, luck and Moli items, products,
 * user-center sales and buy demands) into CommentProduct rows for a shared adapter, and opens a
 * page when a row is tapped. Each from* method walks its input in order. It copies the id, title,
 * cover and cover size, formats a price, builds MKLabel badges from state and type codes, and
 * stores an ACTION_* code on the row. doAction later reads that code back to choose a PageUtils
 * jump. Most builders read strings, colors or resources through mContext, so that field must be
 * assigned before they run.
 */
package com.dralania.mokeng.app.utils.commentAdapter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import com.dralania.mokeng.R
import com.dralania.mokeng.app.constant.BannerType
import com.dralania.mokeng.app.data.entity.LuckInfo
import com.dralania.mokeng.app.data.entity.MoliInfo
import com.dralania.mokeng.app.data.entity.ProductInfo
import com.dralania.mokeng.app.data.entity.newversion.Auction
import com.dralania.mokeng.app.data.entity.newversion.BuyDemandDetail
import com.dralania.mokeng.app.data.entity.newversion.CommentProduct
import com.dralania.mokeng.app.data.entity.newversion.ProtoInfo
import com.dralania.mokeng.app.data.entity.newversion.UserCenterSell
import com.dralania.mokeng.app.removeZero
import com.dralania.mokeng.app.utils.PageUtils
import com.dralania.mokeng.app.utils.TimeUtils

/**
 * The object keeps a Context in a static field, and this annotation silences the lint warning
 * about that.
 */
@SuppressLint("StaticFieldLeak")
object AdapterDataFactory {
    /**
     * fromProto, fromSale, fromAuction, fromLuck, fromProduct, fromProductAgent, fromUserSell and
     * fromBuyDemand all read this field. Calling one of them before it is assigned throws
     * UninitializedPropertyAccessException. fromMoli and fromLuck1 never touch it.
     */
    lateinit var mContext: Context

    /**
     * These codes are stored in CommentProduct.type and read back by doAction.
     */
    private const val ACTION_PROTO = 0
    /**
     * doAction has branches for the codes 0 through 4 only.
     */
    private const val ACTION_AUCTION = 1
    private const val ACTION_LUCK = 2
    private const val ACTION_PRODUCT = 3
    private const val ACTION_BUYDEMAND = 4
    private const val ACTION_MOLI = 5

    /**
     * Rows from prototypes. State 6 outranks the product type when choosing the id, the bottom
     * caption and the action. For example, type 3 with state 6 gets the MOLI label but no AUCTION
     * label, uses auctionId as its id, and opens the auction page.
     */
    fun fromProto(originData: List<ProtoInfo>): List<CommentProduct> {
        val list = ArrayList<CommentProduct>()
        originData.forEach {
            // Any item with state 6 is addressed by auctionId, because doAction sends
            // ACTION_AUCTION rows to jumpAuction with this id.
            val id = if (it.state == 6) it.auctionId else it.id
            val title = it.name
            val image = it.avatar
            val width = it.coverWidth
            val height = it.coverHeight
            val price = it.price.removeZero()
            val label = arrayListOf<MKLabel>()
            // Labels for type 3 can stack. With state 1, stockState 1 and isSuperVip 1, the result
            // is [MOLI, PRESELL, SOLDOUT, VIP].
            if (it.type == 3) {
                label.add(MKLabel.MOLI)
                if (it.state == 1) label.add(MKLabel.PRESELL)
                if (it.stockState != null && it.stockState == 1) label.add(MKLabel.SOLDOUT)
            } else {
                if (it.state == 6) {
                    label.add(MKLabel.AUCTION)
                    if (it.stockState != null && it.stockState == 1) label.add(MKLabel.SOLDOUT)
                } else {
                    // In this branch SOLDOUT replaces the state label. State 3 with stockState 1
                    // gives only [SOLDOUT]. State 3 with stockState 0 gives [RESERVE]. States
                    // other than 1, 3 and 5 add nothing here.
                    if (it.stockState != null && it.stockState == 1) {
                        label.add(MKLabel.SOLDOUT)
                    } else {
                        when (it.state) {
                            3 -> label.add(MKLabel.RESERVE)
                            1 -> label.add(MKLabel.PRESELL)
                            5 -> label.add(MKLabel.SPOT)
                        }
                    }
                }
            }
            // VIP is appended after the others on every path, so it is always the last badge.
            if ( it.isSuperVip == 1) label.add(MKLabel.VIP)
            val bottomText = if (it.state == 6) mContext.getString(R.string.auction_starting_price) else null
            // like_people is formatted with collNum, so the tag text shows the like count that is
            // also stored in likeCount.
            val tag = mContext.getString(R.string.like_people, it.collNum)
            val type = if (it.state == 6) ACTION_AUCTION else {
                if (it.type == 3) ACTION_LUCK else ACTION_PROTO
            }
            val isLiked = it.isColl == 1
            val likeCount = it.collNum
            list.add(
                CommentProduct(
                    id, title, image, width, height, price, label, bottomText, tag = tag,
                    type = type, isLiked = isLiked, likeCount = likeCount, userAvatar = it.userAvatar
                )
            )
        }
        return list
    }

    /**
     * Follows the same label, id and action rules as fromProto. The shown price is discountPrice,
     * which falls back to "-" when it is null. The regular price goes into originPrice.
     */
    fun fromSale(originData: List<ProtoInfo>): List<CommentProduct> {
        val list = ArrayList<CommentProduct>()
        originData.forEach {
            val id = if (it.state == 6) it.auctionId else it.id
            val title = it.name
            val image = it.avatar
            val width = it.coverWidth
            val height = it.coverHeight
            // discountPrice is not passed through removeZero, while originPrice below is.
            val price = it.discountPrice ?: "-"
            val label = arrayListOf<MKLabel>()
            if (it.type == 3) {
                label.add(MKLabel.MOLI)
                if (it.state == 1) label.add(MKLabel.PRESELL)
                if (it.stockState != null && it.stockState == 1) label.add(MKLabel.SOLDOUT)
            } else {
                if (it.state == 6) {
                    label.add(MKLabel.AUCTION)
                    if (it.stockState != null && it.stockState == 1) label.add(MKLabel.SOLDOUT)
                } else {
                    if (it.stockState != null && it.stockState == 1) {
                        label.add(MKLabel.SOLDOUT)
                    } else {
                        when (it.state) {
                            3 -> label.add(MKLabel.RESERVE)
                            1 -> label.add(MKLabel.PRESELL)
                            5 -> label.add(MKLabel.SPOT)
                        }
                    }
                }
            }
            if ( it.isSuperVip == 1) label.add(MKLabel.VIP)
            val bottomText = if (it.state == 6) mContext.getString(R.string.auction_starting_price) else null
            val tag = mContext.getString(R.string.like_people, it.collNum)
            val type = if (it.state == 6) ACTION_AUCTION else {
                if (it.type == 3) ACTION_LUCK else ACTION_PROTO
            }
            val collected = it.isColl == 1
            val collectNum = it.collNum
            val userAvatar = it.userAvatar
            val originPrice = it.price.removeZero()
            list.add(
                CommentProduct(
                    id, title, image, width, height, price, label, bottomText, tag = tag,
                    type = type, isLiked = collected, likeCount = collectNum, userAvatar = userAvatar, originPrice = originPrice
                )
            )
        }
        return list
    }

    // 拍卖
    fun fromAuction(originData: List<Auction>): List<CommentProduct> {
        val list = ArrayList<CommentProduct>()
        originData.forEach {
            val id = it.id
            val title = it.name
            val image = it.coverPic
            val width = it.coverWidth
            val height = it.coverHeight
            val price = it.nowPrice.toString().removeZero()
            val label = arrayListOf<MKLabel>()
            label.add(MKLabel.AUCTION)
            // State 0 gets green text, state 1 red and state 2 gray. The else branches of both
            // when blocks are reached only by negative states, which get the same gray text as
            // state 2. States above 2 keep only the AUCTION badge.
            if (it.state <= 2) label.add(
                MKLabel.OTHER(
                    R.drawable.shape_c_eeeeee_2,
                    when (it.state) {
                        0 -> mContext.getString(R.string.waiting_auction_start)
                        1 -> mContext.getString(R.string.biding)
                        2 -> mContext.getString(R.string.over)
                        else -> mContext.getString(R.string.over)
                    },
                    when (it.state) {
                        0 -> mContext.resources.getColor(R.color.custom_green)
                        1 -> mContext.resources.getColor(R.color.custom_red)
                        else -> mContext.resources.getColor(R.color.custom_gray)
                    }
                )
            )
            val bottomText = mContext.getString(R.string.price_now)
            val type = ACTION_AUCTION
            // isNoStockNow is set only for state 2, the same state whose badge uses R.string.over.
            val isNotStart = (it.state == 2)
            // startTime is parsed with the pattern yyyy-MM-dd HH:mm:ss and reformatted as month,
            // day, weekday and hour:minute. For example, 2000-01-03 08:30:00 becomes text such as
            // 01月03日 followed by the weekday and 08:30. This happens only for state 0, and every
            // other state gets null.
            val auStartTime =
                if (it.state == 0) mContext.getString(
                    R.string.acution_time_start,
                    TimeUtils.date2String(TimeUtils.string2Date(it.startTime, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 EEEE HH:mm")
                ) else null
            // endTime is passed on unchanged, and only while state is 1.
            val auEndTime =
                if (it.state == 1) it.endTime else null
            list.add(
                CommentProduct(
                    id, title, image, width, height, price, label, bottomText, type = type
                    , isNoStockNow = isNotStart, auctionStartTime = auStartTime, auctionEndTime = auEndTime
                )
            )
        }
        return list
    }

    /**
     * Luck rows always start with the MOLI badge and show an order count in the tag instead of a
     * like count.
     */
    fun fromLuck(originData: List<LuckInfo>): List<CommentProduct> {
        val list = ArrayList<CommentProduct>()
        originData.forEach {
            val id = it.id
            val title = it.name
            val image = it.coverPic
            val width = it.coverWidth
            val height = it.coverHeight
            val price = it.presentPrice.toString().removeZero()
            val label = arrayListOf<MKLabel>()
            label.add(MKLabel.MOLI)
            if (it.state == 1) label.add(MKLabel.PRESELL)
            if (it.stockState == 1) label.add(MKLabel.SOLDOUT)
            val tag = mContext.getString(R.string.order_count, it.orderNum)
            val type = ACTION_LUCK
            val note = it.isNew == 1
            val onGoing = it.isDsl == 1
            // Any level of 1 or above sets the flag. For example, levels 1 and 3 both give true
            // and level 0 gives false.
            val doubleLucky = it.doubleLuckyLevel >=1
            val couponStr = it.couponStr
            // originPrice is filled only when isDiscount is 1. If releasePrice is null, the safe
            // call yields null.
            val discountPrice = if(it.isDiscount == 1) it.releasePrice?.toString() else null
            list.add(
                CommentProduct(
                    id, title, image, width, height, price, label, tag = tag, note = note, type = type
                     ,ongoing = onGoing, doubleLucky = doubleLucky, couponStr = couponStr , originPrice = discountPrice?:null
                )
            )
        }
        return list
    }

    /**
     * Moli rows always get exactly one badge: PRESELL for state 1, SPOT for every other state. The
     * tag is built inline from userNum, so it does not depend on mContext.
     */
    fun fromMoli(originData: List<MoliInfo>): List<CommentProduct> {
        val list = ArrayList<CommentProduct>()
        originData.forEach {
            val id = it.id
            val title = it.name
            val image = it.avatar
            val width = it.coverWidth
            val height = it.coverHeight
            val price = it.price.removeZero()
            val label = arrayListOf<MKLabel>()
            if (it.state == 1) label.add(MKLabel.PRESELL) else label.add(MKLabel.SPOT)
            val tag = "${it.userNum}人兑换"
            val type = ACTION_MOLI
            // note1 is true for every Moli row.
            val note1 = true
            list.add(
                CommentProduct(
                    id, title, image, width, height, price, label, tag = tag, type = type
                    , note1 = note1
                )
            )
        }
        return list
    }

    /**
     * Differs from fromLuck in what it shows. There is no MOLI badge, no tag and no coupon or
     * discount data. Instead it carries the like flag and like count.
     */
    fun fromLuck1(originData: List<LuckInfo>): List<CommentProduct> {
        val list = ArrayList<CommentProduct>()
        originData.forEach {
            val id = it.id
            val title = it.name
            val image = it.coverPic
            val width = it.coverWidth
            val height = it.coverHeight
            val price = it.presentPrice.toString().removeZero()
            val label = arrayListOf<MKLabel>()
            if (it.state == 1) label.add(MKLabel.PRESELL)
            if (it.stockState == 1) label.add(MKLabel.SOLDOUT)
            val type = ACTION_LUCK
            val note = it.isNew == 1
            val onGoing = it.isDsl == 1
            val isLiked = it.isColl == 1
            val likeCount = it.collNum
            list.add(
                CommentProduct(
                    id, title, image, width, height, price, label, type = type
                    , note = note, ongoing = onGoing, isLiked = isLiked, likeCount = likeCount
                )
            )
        }
        return list
    }

    // 商品
    fun fromProduct(originData: List<ProductInfo>): List<CommentProduct> {
        val list = ArrayList<CommentProduct>()
        originData.forEach {
            val id = it.id
            val title = it.name
            val image = it.coverPic
            val width = it.coverWidth
            val height = it.coverHeight
            val price = it.presentPrice.toString().removeZero()
            val label = arrayListOf<MKLabel>()
            if (it.type == 1 && it.isMokengHouse == 1) label.add(MKLabel.SPOT)
            if (it.type == 1 && it.isMokengHouse == 0) label.add(MKLabel.SECONDHAND)
            // floatType 1 adds a red badge and floatType 2 a green badge, each followed by
            // floatPrice after removeZero. Other floatType values add no badge.
            if (it.floatType == 1) label.add(MKLabel.OTHER(R.drawable.shape_c_eeeeee_2, "涨¥" + it.floatPrice.toString().removeZero(), mContext.resources.getColor(R.color.custom_red)))
            if (it.floatType == 2) label.add(MKLabel.OTHER(R.drawable.shape_c_eeeeee_2, "省¥" + it.floatPrice.toString().removeZero(), mContext.resources.getColor(R.color.custom_green)))
            val tag = it.skuProperties
            val type = ACTION_PRODUCT
            // Only a totalStock of exactly 0 marks the row as out of stock.
            val isNoStockNow = it.totalStock == 0
            // This uses the same condition as the SECONDHAND badge. doAction uses the flag to send
            // the row to productJumpCheck.
            val secondHand = it.type == 1 && it.isMokengHouse == 0
            list.add(
                CommentProduct(
                    id, title, image, width, height, price, label, tag = tag, isNoStockNow = isNoStockNow, type = type
                    , secondHand = secondHand
                )
            )
        }
        return list
    }

    // 商品 代理
    fun fromProductAgent(originData: List<ProductInfo>): List<CommentProduct> {
        val list = ArrayList<CommentProduct>()
        originData.forEach {
            val id = it.id
            val title = it.name
            val image = it.coverPic
            val width = it.coverWidth
            val height = it.coverHeight
            val price = it.presentPrice.toString().removeZero()
            val label = arrayListOf<MKLabel>()
            when(it.type) {
                1 -> {
                    // Type 1 gets SPOT only when userRole is not 0. Type values outside this when
                    // block get no type badge.
                    if (it.userRole != 0) label.add(MKLabel.SPOT)
                }
                5 -> label.add(MKLabel.BLINDBOX)
                0 -> label.add(MKLabel.PRESELL)
                2 -> label.add(MKLabel.TRANSFER)
                3 -> label.add(MKLabel.RESERVE)
                6 -> label.add(MKLabel.BOUNTY)
                9 -> label.add(MKLabel.MOLI)
                7 -> label.add(MKLabel.AUCTION)
            }
            if (it.isSuperVip == 1) label.add(MKLabel.VIP)
            val tag = mContext.getString(R.string.like_people, it.collNum)
            // Types 9 and 6 open the luck page with this row's id, and every other type is handled
            // as a product.
            val type = if(it.type == 9 || it.type == 6) ACTION_LUCK else ACTION_PRODUCT
            val noStock = it.totalStock == 0
            val protoId = it.protoId
            list.add(
                CommentProduct(
                    id, title, image, width, height, price, label, tag = tag, type = type
                    , isNoStockNow = noStock, secondHand = true , protoId = protoId
                )
            )
        }
        return list
    }

    // 用户中心
    fun fromUserSell(originData: List<UserCenterSell>): List<CommentProduct> {
        val list = ArrayList<CommentProduct>()
        originData.forEach {
            val id = it.pId
            val title = it.pName
            val image = it.coverPic
            val width = it.coverWidth
            val height = it.coverHeight
            val price = it.price.toString().removeZero()
            val label = arrayListOf<MKLabel>()
            if (it.type == 1 && it.isMokengHouse == 1) label.add(MKLabel.SPOT)
            if (it.type == 1 && it.isMokengHouse == 0 ) label.add(MKLabel.SECONDHAND)
            if (it.type == 2) label.add(MKLabel.TRANSFER)
            if (it.floatType == 1) label.add(MKLabel.OTHER(R.drawable.shape_c_eeeeee_2, "涨¥" + it.floatPrice.toString().removeZero(), mContext.resources.getColor(R.color.custom_red)))
            if (it.floatType == 2) label.add(MKLabel.OTHER(R.drawable.shape_c_eeeeee_2, "省¥" + it.floatPrice.toString().removeZero(), mContext.resources.getColor(R.color.custom_green)))
            val tag = it.skuProperties
            val type = ACTION_PRODUCT
            val isNoStockNow = it.availableStock == 0
            // Type 2 drops protoId, so doAction skips the prototype page for it. That row then
            // goes to productJumpCheck or jumpTransAndSpot depending on secondHand.
            val protoId = when(it.type) {
                2 -> null
                else -> it.protoId
            }
            val secondHand = it.type == 1 && it.isMokengHouse == 0
            list.add(
                CommentProduct(
                    id, title, image, width, height, price, label, tag = tag, isNoStockNow = isNoStockNow, type = type
                    , protoId = protoId, secondHand = secondHand
                )
            )
        }
        return list
    }

    // 求购
    fun fromBuyDemand(originData: List<BuyDemandDetail>, showSellOut: Boolean = false): List<CommentProduct> {
        val list = ArrayList<CommentProduct>()

        originData.forEach {
            val id = if(it.type == 2) it.skuId else it.id
            val title = it.name
            val image = it.coverPic
            val width = it.coverWidth
            val height = it.coverHeight
            // Every branch formats the price the same way, so the result does not depend on type.
            val price = when(it.type) {
                0 -> it.price.removeZero()
                1 -> it.price.removeZero()
                2 -> it.price.removeZero()
                else -> it.price.removeZero()
            }
            val label = arrayListOf<MKLabel>()
            when(it.type) {
                // Type 0 gets a black badge and type 2 a blue one. Every other type, including 1,
                // gets the red badge from buy_demand_transfer.
                0 -> label.add(MKLabel.OTHER(R.drawable.shape_c_000000_2, mContext.getString(R.string.buy_demand_spot)))
                2 -> label.add(MKLabel.OTHER(R.drawable.shape_c_0d84fe_2, "求购卡牌"))
                else -> label.add(MKLabel.OTHER(R.drawable.shape_c_dd1a1a_2, mContext.getString(R.string.buy_demand_transfer)))
            }
            // floatPrice here is passed to removeZero directly, without toString, unlike the other
            // builders.
            if (it.floatType == 1) label.add(MKLabel.OTHER(R.drawable.shape_c_eeeeee_2, "涨¥" + it.floatPrice.removeZero(), mContext.resources.getColor(R.color.custom_red)))
            if (it.floatType == 2) label.add(MKLabel.OTHER(R.drawable.shape_c_eeeeee_2, "省¥" + it.floatPrice.removeZero(), mContext.resources.getColor(R.color.custom_green)))

            // Only type 1 shows the deposit caption beneath the price.
            val bottomText = when (it.type) {
                0,2 -> null
                1 -> mContext.getString(R.string.deposit)
                else -> null
            }
            val tag = it.skuProperties
            // 0 求购现货
            // 1 购买定金
            // 2 求购卡牌
            // 是否下架
            val isSoldOut = showSellOut && it.state == 0
            val type = ACTION_BUYDEMAND
            list.add(
                CommentProduct(
                    id, title, image, width, height, price, label, null, bottomText, tag = tag, isNoStockNow = isSoldOut, type = type
                )
            )
        }
        return list
    }

    // 辅助 动作执行
    fun doAction(activity: Activity?,commentProduct: CommentProduct, fromType: Int = -1) {
        when(commentProduct.type) {
            ACTION_PROTO -> { // 0 跳转约链中心
                PageUtils.jumpRouter(activity, BannerType.OpusDetail, commentProduct.id, fromType = fromType)
            }
            ACTION_AUCTION -> { // 1 跳转拍卖
                PageUtils.jumpAuction(activity, commentProduct.id)
            }
            ACTION_LUCK -> { // 2 跳转运势
                PageUtils.jumLuck(activity, commentProduct.id)
            }
            ACTION_PRODUCT -> { // 3 跳转商品
                // A non-empty protoId takes priority. The !! holds because null was ruled out by
                // the check just above.
                if (!commentProduct.protoId.isNullOrEmpty()) {
                    PageUtils.jumpRouter(activity, BannerType.OpusDetail, commentProduct.protoId!!)
                } else {
                    // 这里要区分一下 现货 和 二手
                    // 二手的跳转前检查
                    if (commentProduct.secondHand) {
                        PageUtils.productJumpCheck(activity, commentProduct.id)
                    } else {
                        PageUtils.jumpTransAndSpot(activity, commentProduct.id)
                    }
                }
            }
            ACTION_BUYDEMAND -> { // 4 跳求购
                PageUtils.jumpBuyDemand(activity, commentProduct.id)
            }
        }
    }

    /**
     * MK系列标签
     * 含有颜色和文字
     */
    sealed class MKLabel(var res: Int, val label: String, val textColor: Int = Color.parseColor("#FFFFFF")) {
        object RESERVE : MKLabel(R.drawable.shape_c_1bc088_2, "预留")
        object PRESELL : MKLabel(R.drawable.shape_c_dd1a1a_2, "预售")
        object TRANSFER : MKLabel(R.drawable.shape_c_dd1a1a_2, "官转")
        object SPOT : MKLabel(R.drawable.shape_c_000000_2, "现货")
        object AUCTION : MKLabel(R.drawable.shape_c_000000_2, "拍卖")
        object BLINDBOX : MKLabel(R.drawable.shape_c_f3c974_2, "抽", textColor = Color.parseColor("#000000"))
        object VIP : MKLabel(R.drawable.shape_c_f1cc8a_2, "黑卡", textColor = Color.parseColor("#000000"))
        object TREE : MKLabel(R.drawable.shape_c_0d84fe_2, "占地寻宝")
        object BOUNTY : MKLabel(R.drawable.shape_c_000000_2, "一番赏")
        object MOLI : MKLabel(R.drawable.shape_c_0d84fe_2, "模坑赏")
        object SECONDHAND : MKLabel(R.drawable.shape_c_eeeeee_2, "二手", textColor = Color.parseColor("#333333"))
        object DEPOSIT : MKLabel(R.drawable.shape_c_000000_2, "现货")
        /**
         * The text color is passed by position here, as the third constructor argument, rather
         * than by name.
         */
        object SOLDOUT : MKLabel(R.drawable.shape_c_f2f2f2_2, "无货", Color.parseColor("#979797"))
        object BUYDEMANDTRANS: MKLabel(R.drawable.shape_c_dd1a1a_2,"求购官转")
        object BUYDEMANDSPOT: MKLabel(R.drawable.shape_c_000000_2,"求购现货")
        /**
         * Used for badges whose text or color is only known at runtime, such as auction phases,
         * float prices and buy-demand types.
         */
        class OTHER(res: Int, label: String, textColor: Int = Color.parseColor("#FFFFFF")) : MKLabel(res, label, textColor)
    }

}
