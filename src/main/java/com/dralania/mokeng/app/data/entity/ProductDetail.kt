/*
 * Serializable holder for a product's detail page: the product, its sku data, images, replies and
 * banners, each defaulting to a fresh empty value so none is ever null.
 */
package com.dralania.mokeng.app.data.entity

import java.io.Serializable

data class ProductDetail(
    var product: Product = Product(),
    var sku: SkuBeanX = SkuBeanX(),
    var image: MutableList<Image> = mutableListOf(),
    var reply: MutableList<Reply> = mutableListOf(),
    var boxBannerArr: MutableList<BlindBoxBanner> = mutableListOf()
) : Serializable {
    /**
     * Groups the product's sku rows with the property lists they are chosen from; both lists start
     * empty and are mutable, so callers can fill them in place.
     */
    data class SkuBeanX(
        var sku: MutableList<SkuBean> = mutableListOf(),
        var props: MutableList<PropsBeanX> = mutableListOf()
    ) : Serializable {
        data class SkuBean(
            var id: String = "",
            var skuProperties: String = "",
            var skuPicture: String? = null,
            var isSuperVip: Int = 0,
            var availableStock: Int = 0
        ) : Serializable

        /**
         * A named property whose props list holds further PropsBeanX, so properties nest as a tree
         * of any depth.
         */
        data class PropsBeanX(
            var name: String = "",
            var props: MutableList<PropsBeanX> = mutableListOf()
        ) : Serializable
    }
}
