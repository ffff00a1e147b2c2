package com.dralania.mokeng.app.data.entity.newversion

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

/**
 * Nullable prices stay null when not given, not zero, so a missing price is different from zero.
 * The var fields can be changed after construction. Serializable, so every field type must stay
 * serializable.
 */
data class Sku(
    val id: String,                 //ID
    val skuProperties: String,      //颜色属性
    val skuPicture: String,         //商品图片
    val isVip: Int = 0,             //是否为新客价
    val reserveNum: Int = 0,        //预约人数
    val availableStock: Int = 0,    //可用库存
    val reserveState: Int = -1,     //预约状态 0-即将拥有  1-去付尾款  2-待公布  3-待沙选
    val price: Double = 0.0,        //售价
    val reservePrice: Double? = null,         //预约价
    val supplementPrice: Double? = null,      //尾款
    val isSuperVip: Int = 0,
    var last: Boolean = false,       //是否为最后的商品
    var productName: String,        //商品标题
    var productId: String = "",     //商品id
    var state: Int = 2,     		//1-即将开售，2-立即购买 9-禁用
    var selected: Boolean = false,  //是否选中
    var overTime: Int = 0,          //秒（0-可购买    非0-倒计时）
    var protoId: String? = null,   //状态 :2 用项目id 判读是否领取卡卷
    var oldPrice: Double? = null,
    val reserveCard: Int = 0,       //是否可使用卡卷
    val payType: Int = 0,           //付款类型：0无预约或不需支付 1整付 10预售 20齐购
    val oqThreshold: Double? = null,          //在售格
    val reserveAheadPrice: Double? = null,    //预定金
    val reserveSuppPrice: Double? = null,     //补齐金额
    val skuNum: Int = 0,                      //购买数量
    val purchasePrice: Double? = null,        //买入价
    val presentPrice: Double? = null          //现价

) : MultiItemEntity, Serializable {

    /**
     * Every Sku reports item type 2 to the multi-type adapter, whatever its fields hold.
     */
    override fun getItemType(): Int = 2

}
