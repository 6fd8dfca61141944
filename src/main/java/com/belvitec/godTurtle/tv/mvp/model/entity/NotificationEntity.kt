package com.belvitec.godTurtle.tv.mvp.model.entity

class NotificationEntity {

    /**
     * Null when the push's data map has no such field.
     */
    var title: String? = null
    var body: String? = null
    var image: String? = null
    var actionType: String? = null
    var actionContent: String? = null
    var badge: String? = null
}
