/*
 * Gson-mapped entry of StaticProfileEntity.subs, pairing a proxyAddr with its own whitedomain list
 * and ports.
 */
package com.belvitec.godTurtle.tv.homeUI.model

import com.google.gson.annotations.SerializedName

class SubEntity {
    @SerializedName("proxyAddr")
    var proxyAddr: String? = null

    @SerializedName("whitedomain")
    var whitedomain: List<String>? = null

    @SerializedName("ports")
    var ports: List<Int>? = null

}
