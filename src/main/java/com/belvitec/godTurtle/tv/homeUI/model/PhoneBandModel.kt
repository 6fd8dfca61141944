/*
 * Builds the phone-binding requests: getSmsCode asks for an SMS code for a phone number, and
 * getPhoneBingd sends that sms_code back with the token to bind the phone. Each method fills an
 * insertion-ordered map and passes it, with its own Constance tag, to the inherited
 * callHttpNoapis.
 */
package com.belvitec.godTurtle.tv.homeUI.model

import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

class PhoneBandModel: BaseModel(){

    /**
     * Keeps only the latest listener, replacing any set before.
     */
    override fun setDataResponseListener(onDataResponseListener: OnDataResponseListener) {
        myOnDataResponseListener = onDataResponseListener
    }



    fun  getPhoneBingd(token:String,code:String,phone:String,sms_code:String){
        val url = Urls.DOMAIN_STR + Urls.GET_PHONE_BIND
        val param: MutableMap<String, String> =LinkedHashMap()
        param["token"]=token
        param["code"]=code
        param["phone"]=phone
        param["sms_code"]=sms_code

        callHttpNoapis(this, Constance.GET_PHONE_BIND, url, param)
    }

    fun  getSmsCode(code:String,phone:String,type:String){
        val url = Urls.DOMAIN_STR + Urls.GET_FORGET_CODE_EN
        val param: MutableMap<String, String> =LinkedHashMap()
        param["code"]=code
        param["phone"]=phone
        param["type"]=type

        callHttpNoapis(this, Constance.GET_PHONE_CODE, url, param)
    }
}
