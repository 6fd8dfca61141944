/*
 * Each call builds a fresh yyyy-MM-dd HH:mm:ss formatter, so no instance is shared between
 * callers.
 */
package com.belvitec.godTurtle.tv.homeUI.home

import java.text.SimpleDateFormat

internal object SimpleDateFormatFactory :(() -> SimpleDateFormat) {
    override fun invoke(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    }

}
