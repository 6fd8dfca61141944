/*
 * Gson model of a pre-order response whose data holds a trade_no. msg and data are lateinit, so
 * reading either before it is set throws.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PreOrderEntity {
    @Expose
    @SerializedName("code")
    var code: Int? = null
    @Expose
    @SerializedName("msg")
    lateinit var msg: String
    @Expose
    @SerializedName("data")
    lateinit var data: PreItem

    inner class PreItem {
        @Expose
        @SerializedName("trade_no")
        var tradeNo: String? = null
    }
}
