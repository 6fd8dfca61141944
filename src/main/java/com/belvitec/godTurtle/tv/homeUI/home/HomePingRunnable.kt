/*
 * Reposts itself on pingHandler once a second, and each time posts a HomePingLogRunnable to the
 * fragment's handler.
 */
package com.belvitec.godTurtle.tv.homeUI.home

internal class HomePingRunnable(val homeFragment: HomeFragment) : Runnable {
    override fun run() {
        homeFragment.handler.post(HomePingLogRunnable(this))
        homeFragment.pingHandler.postDelayed(this, 1000)
    }
}
