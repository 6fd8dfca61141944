/*
 * Stand-in for com.github.shadowsocks.bg.BaseService of the shadowsocks-android core library (not
 * served by Maven Central): the states of the tunnel service.
 */
package com.github.shadowsocks.bg

object BaseService {
    enum class State { Idle, Connecting, Connected, Stopping, Stopped }
}
