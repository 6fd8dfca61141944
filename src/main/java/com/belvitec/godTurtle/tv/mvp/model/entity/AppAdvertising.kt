/*
 * Holds an advertising response. DataBean pairs a background URL, jump URL and URL type for each
 * of the adv, index and promotion placements, and it has no @SerializedName, so any mapping must
 * use these exact names.
 */
package com.belvitec.godTurtle.tv.mvp.model.entity

class AppAdvertising {

    var code: Int = 0
    var msg: String? = null
    var data: DataBean? = null

    class DataBean {

        var id: String? = null
        var adv_bg_url: String? = null
        var adv_jump_url: String? = null
        var adv_url_type: String? = null
        var index_bg_url: String? = null
        var index_jump_url: String? = null
        var index_url_type: String? = null
        var index_show_type: Int = 0
        var promotion_bg_url: String? = null
        var promotion_jump_url: String? = null
        var promotion_url_type: String? = null
    }
}
