package com.belvitec.godTurtle.tv.mvp.model.entity

/**
 * Feedback categories; type is the number sent back with a new feedback.
 */
class FankuiTypeEntity {
    var code = 0
    var data: List<DataBean>? = null

    class DataBean {
        var type = 0
        var name: String? = null
    }
}
