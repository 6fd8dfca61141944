/*
 * Requests a VIP trial: token and data go to DOMAIN_STR plus GET_WELFARE_TRIAL_VIP through
 * callHttpNoapis, under the GET_WELFARE_TRIAL_VIP key.
 */
package com.belvitec.godTurtle.tv.homeUI.model

import com.belvitec.godTurtle.tv.app.utils.Constance
import com.belvitec.godTurtle.tv.app.utils.Urls
import com.belvitec.godTurtle.tv.mvp.ui.base.BaseModel

class LookVedioModel : BaseModel() {
    /**
     * Overwrites the inherited listener field with the given listener, so only the latest one is
     * kept.
     */
    override fun setDataResponseListener(onDataResponseListener: OnDataResponseListener) {
        myOnDataResponseListener = onDataResponseListener
    }

    fun getLookVedio(token: String, data: String, model: String) {
        val myUrl = Urls.DOMAIN_STR + Urls.GET_WELFARE_TRIAL_VIP
        var map = mutableMapOf<String, String>()
        map["token"] = token
        map["data"] = data
        callHttpNoapis(this, Constance.GET_WELFARE_TRIAL_VIP, myUrl, map)
    }
}
