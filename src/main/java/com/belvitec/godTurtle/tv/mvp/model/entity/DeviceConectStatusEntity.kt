package com.belvitec.godTurtle.tv.mvp.model.entity

/**
 * Reply of the connect-status check: 200 may connect, -3 is offline, -4 and others carry msg.
 */
class DeviceConectStatusEntity {
    var code = 0
    var msg: String? = null
}
