package com.belvitec.godTurtle.tv.mvp.model.entity

/**
 * WeChat sdk ticket, signed into the QR sign-in request.
 */
class TicketEntity {
    var ticket: String? = null
}
