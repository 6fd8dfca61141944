/*
 * Describes a JSON profile that Gson maps by the @SerializedName keys: a proxy address, DNS
 * settings, nested IpDb and Pings settings, SubEntity entries and white and black domain lists.
 * Every field is nullable, so readers must null-check each one.
 */
package com.belvitec.godTurtle.tv.homeUI.model

import com.google.gson.annotations.SerializedName

class StaticProfileEntity {
    @SerializedName("proxyAddr")
    var proxyAddr: String? = null

    /**
     * Starts false when the key is absent, but an explicit JSON null still sets it to null;
     * dnsDebug and isReply behave the same.
     */
    @SerializedName("isDebug")
    var isDebug: Boolean? = false

    @SerializedName("dnsV4")
    var dnsV4: String? = null

    @SerializedName("tunDnsV4")
    var tunDnsV4: String? = null

    @SerializedName("dnsDebug")
    var dnsDebug: Boolean? = false
    @SerializedName("ipDb")
    var ipDb: IpDb? = null

    @SerializedName("subs")
    var subs: List<SubEntity>? = null

    @SerializedName("tunFd")
    var tunFd: Int? = null

    @SerializedName("pings")
    var pings: Pings? = null

    @SerializedName("whitedomain")
    var whitedomain: List<String>? = null

    @SerializedName("blackdomain")
    var blackdomain: List<String>? = null

    class IpDb {
        @SerializedName("path")
        var path: String? = null

        @SerializedName("ips")
        var ips: String? = null
    }

    class Pings {
        @SerializedName("isReply")
        var isReply: Boolean? = false

        @SerializedName("timeOut")
        var timeOut: Int? = null

        @SerializedName("replyTime")
        var replyTime: Int? = null
    }
}
