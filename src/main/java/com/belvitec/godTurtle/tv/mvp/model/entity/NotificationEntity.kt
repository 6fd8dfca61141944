package com.belvitec.godTurtle.tv.mvp.model.entity

class NotificationEntity {

    /**
     * Reading any of these before it is assigned throws UninitializedPropertyAccessException.
     */
    lateinit var title: String
    lateinit var body: String
    lateinit var image: String
    lateinit var actionType: String
    lateinit var actionContent: String
    lateinit var badge: String
}
