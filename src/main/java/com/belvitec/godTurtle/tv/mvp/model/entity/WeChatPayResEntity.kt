/*
 * Maps the Gson response of a WeChat payment request: code, msg and the order parameters (app id,
 * partner id, prepay id, package, nonce, timestamp and signature) that a payment call needs.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeChatPayResEntity {

    @SerializedName("code")
    @Expose
    var code: Int? = null

    @SerializedName("data")
    @Expose
    var data: WeChatInfo? = null

    @SerializedName("msg")
    @Expose
    var msg: String? = null

    class WeChatInfo {

        @SerializedName("appid")
        @Expose
        var appid: String? = null

        @SerializedName("partnerid")
        @Expose
        var partnerid: String? = null

        @SerializedName("prepayid")
        @Expose
        var prepayid: String? = null

        /**
         * package is a Kotlin keyword, so the property has another name and the annotation keeps
         * the JSON key.
         */
        @SerializedName("package")
        @Expose
        var packageS: String? = null

        @SerializedName("noncestr")
        @Expose
        var noncestr: String? = null

        @SerializedName("timestamp")
        @Expose
        var timestamp: Long? = null

        @SerializedName("sign")
        @Expose
        var sign: String? = null

    }
}
