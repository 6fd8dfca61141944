package com.belvitec.godTurtle.tv.mvp.model.entity

/**
 * The plain reply of the API: a code (200 is success) and a message to show.
 */
class BaseEntity {
    var code = 0
    var msg: String? = null
}
