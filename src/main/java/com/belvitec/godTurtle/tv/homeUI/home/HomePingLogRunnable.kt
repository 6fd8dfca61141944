/*
 * When run, calls updatePingLog on the fragment held by the given HomePingRunnable.
 */
package com.belvitec.godTurtle.tv.homeUI.home

internal class HomePingLogRunnable(private val pingRunnable: HomePingRunnable) : Runnable {
    override fun run() {
        pingRunnable.homeFragment.updatePingLog()
    }
}
