/*
 * Maps an order-list reply through Gson into a result code and a list of orders, each kept as raw
 * strings for trade number, subject, time, amount, status and month. Every field is nullable, so a
 * key missing from the JSON leaves its field null.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class OrderEntity {
    @SerializedName("code")
    @Expose
    var code: Int? = null

    /**
     * Stays null when the reply carries no data key, so callers check it before iterating.
     */
    @SerializedName("data")
    @Expose
    var data: MutableList<OrderItem>? = null

    /**
     * status is "0" unpaid to "3"; month is the package length in days ("7", "30", "90", "365").
     */
    class OrderItem {
        @SerializedName("trade_no")
        @Expose
        var tradeNo: String? = null

        @SerializedName("subject")
        @Expose
        var subject: String? = null

        @SerializedName("time")
        @Expose
        var time: String? = null

        @SerializedName("total_amount")
        @Expose
        var totalAmount: String? = null

        @SerializedName("status")
        @Expose
        var status: String? = null

        @SerializedName("month")
        @Expose
        var month: String? = null
    }
}
