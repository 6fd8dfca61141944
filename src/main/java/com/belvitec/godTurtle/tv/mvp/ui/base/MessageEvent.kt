/*
 * Carries a message, an integer code, or both; an unset message stays null and an unset code stays
 * 0.
 */
package com.belvitec.godTurtle.tv.mvp.ui.base

class MessageEvent {
    var message: String? = null
    var what = 0

    constructor(message: String, what: Int) {
        this.message = message
        this.what = what
    }

    constructor(message: String) {
        this.message = message
    }

    constructor(what: Int) {
        this.what = what
    }
}
