package com.belvitec.godTurtle.tv.mvp.model.entity

import java.io.Serializable

class FeedBackListEntity {
    var code = 0
    var msg: String? = null
    /**
     * Mutable because the list screen hands it to its adapter as it is.
     */
    var data: MutableList<Datum>? = null

    /**
     * Serializable because the picked item goes to the detail screens as an Intent extra. type is
     * "1" to "4", status "1" accepted, "2" replied, "3" closed.
     */
    class Datum : Serializable {
        var id: String? = null
        var type: String? = null
        var status: String? = null
        var issues: String? = null
        var time: String? = null
    }
}
