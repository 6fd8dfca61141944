/*
 * Issues the launch-time requests: one to a hard-coded external address, a server IP lookup, an
 * update check for a language and the activity configuration for a token. Each call carries its
 * own Constance tag so responses can be told apart.
 */
package com.belvitec.godTurtle.tv.launch

import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

class SplashModel(): BaseModel() {

    override fun setDataResponseListener(onDataResponseListener: OnDataResponseListener) {
        myOnDataResponseListener = onDataResponseListener
    }

    /**
     * Unlike the other methods, calls callHttpget with an empty map and a fixed full address
     * instead of a Urls path.
     */
    fun getHostip(){
        val url = "http://myip.ipip.net/"
        val param: MutableMap<String, String> =LinkedHashMap()
        callHttpget(this, Constance.GET_HOST_IP, url, param)
    }

    /**
     * Sends no parameters, yet still passes an empty map.
     */
    fun  getIp(){
        val url = Urls.DOMAIN_STR + Urls.GET_IP
        val param: MutableMap<String, String> =LinkedHashMap()

        callHttpNoapis(this, Constance.GET_IP, url, param)
    }

    fun  getAppUpdate(lang:String){
        val url = Urls.DOMAIN_STR + Urls.GET_UPDATE
        val param: MutableMap<String, String> =LinkedHashMap()
        param["lang"]=lang

        callHttpNoapis(this, Constance.GET_UPDATE, url, param)
    }

    fun getActivityConfig(token: String) {
        val url = Urls.DOMAIN_STR+Urls.GET_ACTIVITY_CONFIG
        val param: MutableMap<String, String> =LinkedHashMap()
        param["token"]=token

        callHttpNoapis(this, Constance.GET_ACTIVITY_CONFIG, url, param)
    }
}
