/*
 * Builds the feedback requests: the feedback list, one item's details by feedback_id, a reply to
 * it, a new submission and the list of feedback types. Each method fills a map with its String
 * arguments and passes it to the inherited callHttpNoapis, together with DOMAIN_STR plus an
 * endpoint path and the Constance key of the same name.
 */
package com.belvitec.godTurtle.tv.homeUI.model

import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

class FanKuiModel : BaseModel() {
    override fun setDataResponseListener(onDataResponseListener: OnDataResponseListener) {
        myOnDataResponseListener = onDataResponseListener
    }

    fun getFanKuilist(token: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_FANKUI_LIST
        var map = mutableMapOf<String, String>()
        map["token"]=token
        callHttpNoapis(this, Constance.GET_FANKUI_LIST, myUrl, map)
    }

    fun getFanKuiListDetail(token:String,feedback_id:String){
        val myUrl = Urls.DOMAIN_STR + Urls.GET_FANKUI_LIST_DETAIL
        var map = mutableMapOf<String, String>()
        map["token"]=token
        map["feedback_id"]=feedback_id
        callHttpNoapis(this, Constance.GET_FANKUI_LIST_DETAIL, myUrl, map)
    }

    /**
     * images is sent as one String, so any joining of several images into a single value happens
     * in the caller.
     */
    fun getReply(token:String,feedback_id:String,content:String,images:String){
        val myUrl = Urls.DOMAIN_STR + Urls.GET_FANKUI_REPLY
        var map = mutableMapOf<String, String>()
        map["token"]=token
        map["feedback_id"]=feedback_id
        map["content"]=content
        map["images"]=images
        callHttpNoapis(this, Constance.GET_FANKUI_REPLY, myUrl, map)
    }

    /**
     * Unlike getReply, this sends no feedback_id; the entry is described instead by type, issues,
     * contact, app_version and device_type.
     */
    fun getAddFanKuiReply(token:String,type:String,issues:String,contact:String,app_version:String,device_type:String,images:String){
        val myUrl = Urls.DOMAIN_STR + Urls.GET_ADD_FANKUI_REPLY
        var map = mutableMapOf<String, String>()
        map["token"]=token
        map["type"]=type
        map["issues"]=issues
        map["contact"]=contact
        map["app_version"]=app_version
        map["device_type"]=device_type
        map["images"]=images
        callHttpNoapis(this, Constance.GET_ADD_FANKUI_REPLY, myUrl, map)
    }

    fun getFankuiTypeList(){
        val myUrl = Urls.DOMAIN_STR + Urls.GET_FANKUI_TYPE_LIST
        // Takes no parameters and sends no token, so the map stays empty.
        var map = mutableMapOf<String, String>()
        callHttpNoapis(this, Constance.GET_FANKUI_TYPE_LIST, myUrl, map)
    }
}
