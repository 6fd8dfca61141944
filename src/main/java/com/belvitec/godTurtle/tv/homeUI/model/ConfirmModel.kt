/*
 * Builds payment and coupon requests. Each method puts its String arguments into a parameter map
 * under fixed keys and joins a base address from Urls with an endpoint path. It then hands this
 * model, a Constance request key, the address and the map to the inherited callHttpNoapis. The
 * listener from setDataResponseListener sits in an inherited field and is the only state the
 * methods share, so they can be called in any order.
 */
package com.belvitec.godTurtle.tv.homeUI.model

import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

class ConfirmModel : BaseModel() {
    /**
     * Replaces any listener stored earlier, so only the most recent one is kept.
     */
    override fun setDataResponseListener(onDataResponseListener: OnDataResponseListener) {
        myOnDataResponseListener = onDataResponseListener
    }

    fun getPayStatus(token:String,trade_no:String) {
        val myUrl = Urls.DOMAIN_STR_PAY + Urls.GET_PAY_STATUS
        var map = mutableMapOf<String, String>()
        map["token"]=token
        map["trade_no"]=trade_no
        callHttpNoapis(this, Constance.GET_PAY_STATUS, myUrl, map)
    }

    fun geQrCodePay(token:String,user_id:String,product_id:String,amount:String) {
        val myUrl = Urls.DOMAIN_STR_PAY + Urls.GET_QRCODE_PAY
        var map = mutableMapOf<String, String>()
        map["token"]=token
        map["user_id"]=user_id
        map["product_id"]=product_id
        map["amount"]=amount
        callHttpNoapis(this, Constance.GET_QRCODE_PAY, myUrl, map)
    }

    fun getAliPay(user_id:String,product_id:String,amount:String,format:String,pay_type:String,coupon:String) {
        val myUrl = Urls.DOMAIN_STR_PAY + Urls.GET_PAY
        var map = mutableMapOf<String, String>()
        map["user_id"]=user_id
        map["product_id"]=product_id
        map["amount"]=amount
        map["format"]=format
        map["pay_type"]=pay_type
        map["coupon"]=coupon
        callHttpNoapis(this, Constance.GET_ALI_PAY, myUrl, map)
    }

    /**
     * Same address and the same six fields as getAliPay; only the Constance key GET_WECHAT_PAY
     * differs, so the map itself does not record which method built it.
     */
    fun getWechatPay(user_id:String,product_id:String,amount:String,format:String,pay_type:String,coupon:String) {
        val myUrl = Urls.DOMAIN_STR_PAY + Urls.GET_PAY
        var map = mutableMapOf<String, String>()
        map["user_id"]=user_id
        map["product_id"]=product_id
        map["amount"]=amount
        map["format"]=format
        map["pay_type"]=pay_type
        map["coupon"]=coupon
        callHttpNoapis(this, Constance.GET_WECHAT_PAY, myUrl, map)
    }

    fun dealCoupons(token:String,coupon:String,product_id:String) {
        // Coupon use goes to the DOMAIN_STR base, not the DOMAIN_STR_PAY base that the other
        // requests here use.
        val myUrl = Urls.DOMAIN_STR + Urls.GET_COUPON_USE
        var map = mutableMapOf<String, String>()
        map["token"]=token
        map["coupon"]=coupon
        map["product_id"]=product_id
        callHttpNoapis(this, Constance.GET_COUPON_USE, myUrl, map)
    }
}
