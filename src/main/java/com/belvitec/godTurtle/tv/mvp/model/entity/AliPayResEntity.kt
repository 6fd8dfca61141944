/*
 * Gson model of a response with a numeric code, a message and a nested object that carries one
 * orderString. Every field is marked @Expose, so a Gson set to require that annotation still maps
 * them.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class AliPayResEntity {
    @Expose
    @SerializedName("code")
    var code: Int? = null
    @Expose
    @SerializedName("msg")
    var msg: String? = null
    @Expose
    @SerializedName("data")
    var data: OrderString? = null

    override fun toString(): String {
        return "AliPayResEntity(code=$code, msg=$msg, data=$data)"
    }


    class OrderString {
        @Expose
        @SerializedName("orderString")
        var orderString: String? = null

        override fun toString(): String {
            return "OrderString(orderString=$orderString)"
        }


    }
}
