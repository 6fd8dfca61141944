/*
 * Holds one ping outcome: a success flag plus time and TTL text.
 */
package com.belvitec.godTurtle.tv.app.utils

data class PingResult (
    val type: Boolean,
    val time: String,
    val ttl: String
)
