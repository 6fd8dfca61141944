package com.belvitec.godTurtle.tv.mvp.model.entity

/**
 * Reply of create-order: the order number to poll and the payment url shown as a QR code.
 */
class ConfirmOrderEntity {
    var data: DataBean? = null

    class DataBean {
        var trade_no: String? = null
        var url: String? = null
    }
}
