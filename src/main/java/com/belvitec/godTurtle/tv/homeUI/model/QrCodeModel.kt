/*
 * Sends the QR-code login request: getQrLogin posts sign and then token to the GET_QRCODE_LOGIN
 * path on the main domain through the inherited callHttpNoapis, after a listener has been stored
 * in the inherited field.
 */
package com.belvitec.godTurtle.tv.homeUI.model

import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

class QrCodeModel: BaseModel(){

    override fun setDataResponseListener(onDataResponseListener: OnDataResponseListener) {
        myOnDataResponseListener = onDataResponseListener
    }



    fun  getQrLogin(sign:String,token:String){
        val url = Urls.DOMAIN_STR + Urls.GET_QRCODE_LOGIN
        val param: MutableMap<String, String> =LinkedHashMap()
        param["sign"]=sign
        param["token"]=token

        callHttpNoapis(this, Constance.GET_WELFARE_TRIAL_VIP, url, param)
    }
}
