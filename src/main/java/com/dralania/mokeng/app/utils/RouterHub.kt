package com.dralania.mokeng.app.utils

/**
 * Route paths built through constants rather than literals. Each path follows the name and the
 * "/PAGE/<module>/<screen>" scheme of the literal paths next to it (e.g. /PAGE/order/detail/sell,
 * /PAGE/lab/center, /PAGE/game/alliance/area).
 */
object RouterHub {
    private const val PAGE = "/PAGE"

    /** Auction deposit (bond) detail, AuctionBondActivity. */
    const val PAGE_AUCTIONBOND = "$PAGE/auction/bond"

    /** Second auction deposit layout, AuctionBond2Activity. */
    const val PAGE_AUCTIONBOND2 = "$PAGE/auction/bond2"

    /** A buy demand's order record (BuyDemandOrder under KEY_OBJECT), BuyDemandHistoryActivity. */
    const val ORDER_DETAIL_BUY = "$PAGE/prssoduct/buydemand/order"

    /** Lab "advance" screen, next to /PAGE/lab/center. */
    const val LABADVANCE = "$PAGE/lab/advance"

    /** Game alliance info, next to /PAGE/game/alliance/area. */
    const val GAME_ALLIANCE_INFO = "$PAGE/game/alliance/info"

    /** Edit an existing dynamic, next to /PAGE/dynamic/new. */
    const val DYNAMIC_EDIT = "$PAGE/dynamic/edit"
}
