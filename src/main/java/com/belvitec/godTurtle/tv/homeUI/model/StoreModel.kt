/*
 * Builds the store and payment requests: product and order lists on the main domain, a pre-order
 * on the payment domain, and a purchase check on a separate Google Pay host. Each method fills an
 * insertion-ordered map and passes it, with its own Constance tag, to the inherited
 * callHttpNoapis.
 */
package com.belvitec.godTurtle.tv.homeUI.model

import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

class StoreModel: BaseModel(){

    override fun setDataResponseListener(onDataResponseListener: OnDataResponseListener) {
        myOnDataResponseListener = onDataResponseListener
    }

    /**
     * Sends only the token; getOrderList builds the same map for another path and tag.
     */
    fun  getProduct(token:String){
        val url = Urls.DOMAIN_STR + Urls.GET_PRODUCT
        val param: MutableMap<String, String> =LinkedHashMap()
        param["token"]=token

        callHttpNoapis(this, Constance.GET_PRODUCT, url, param)
    }

    fun  getOrderList(token:String){
        val url = Urls.DOMAIN_STR + Urls.GET_ORDER_LIST
        val param: MutableMap<String, String> =LinkedHashMap()
        param["token"]=token

        callHttpNoapis(this, Constance.GET_ORDER_LIST, url, param)
    }


    /**
     * Uses DOMAIN_STR_PAY rather than DOMAIN_STR, so changing the main domain does not move this
     * request.
     */
    fun  getPreOrder(token:String, user_id:String,username:String, product_id:String,pay_type:String,app_package_name:String){
        val url = Urls.DOMAIN_STR_PAY + Urls.GET_PAY_GOOGLE
        val param: MutableMap<String, String> =LinkedHashMap()
        param["token"]=token
        param["user_id"]=user_id
        param["username"]=username
        param["product_id"]=product_id
        param["pay_type"]=pay_type
        param["app_package_name"]=app_package_name
        callHttpNoapis(this, Constance.GET_PAY_GOOGLE, url, param)

    }

    /**
     * Forwards purchase_token and trade_no unchanged, against GOOGLE_PAY_CHECK_IP rather than
     * either domain constant above.
     */
    fun  getToGooglePay(token:String, user_id:String,product_id:String,purchase_token:String,trade_no:String,app_package_name: String){
        val url = Urls.GOOGLE_PAY_CHECK_IP + Urls.GET_TO_GOOGLEPAY
        val param: MutableMap<String, String> =LinkedHashMap()
        param["token"]=token
        param["user_id"]=user_id
        param["product_id"]=product_id
        param["purchase_token"]=purchase_token
        param["trade_no"]=trade_no
        param["app_package_name"]=app_package_name

        callHttpNoapis(this, Constance.GET_TO_GOOGLEPAY, url, param)
    }
}
