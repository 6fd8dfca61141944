/*
 * Serializable model of a product list. Each DataBean describes one product with a title, duration
 * and price. For each of the WeChat, Alipay, PayPal and in-app payment channels, it also holds a
 * description, an English description and a price.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity

import java.io.Serializable

class ProductsEntity : Serializable {

    var code: Int = 0
    var msg: String? = null
    var data: List<DataBean>? = null

    /**
     * Must stay Serializable because the outer class holds a list of these. A field here that is
     * not serializable would make Java serialization of ProductsEntity fail.
     */
    class DataBean : Serializable {
        var type: String? = null
        var duration: String? = null
        var id: String? = null
        var title: String? = null
        var price: String? = null
        var badge_url: String? = null
        var month: String? = null
        var days: String? = null
        var price_per_day: String? = null
        var product_key: String? = null
        var title_en: String? = null
        var wechat_description: String? = null
        var wechat_description_en: String? = null
        var wechat_price: String? = null
        var alipay_description: String? = null
        var alipay_description_en: String? = null
        var alipay_price: String? = null
        var paypal_description: String? = null
        var paypal_description_en: String? = null
        var paypal_price: String? = null
        var paypal_price_rmb: String? = null
        var in_app_price: String? = null
        var in_app_description: String? = null
        var in_app_description_en: String? = null
    }
}
