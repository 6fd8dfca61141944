/*
 * Sends a password change: the token and the old and new passwords go into a map, which
 * callHttpNoapis sends to DOMAIN_STR plus GET_EXCHANGE under the GET_EXCHANGE key.
 */
package com.belvitec.godTurtle.tv.homeUI.model

import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

class ExChangeModel : BaseModel() {
    /**
     * Overwrites the inherited listener field, so a later call replaces the earlier listener.
     */
    override fun setDataResponseListener(onDataResponseListener: OnDataResponseListener) {
        myOnDataResponseListener = onDataResponseListener
    }

    fun getChangePwd(token: String,password_old:String,password_new:String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_EXCHANGE
        var map = mutableMapOf<String, String>()
        map["token"]=token
        map["password_old"]=password_old
        map["password_new"]=password_new
        callHttpNoapis(this, Constance.GET_EXCHANGE, myUrl, map)
    }
}
