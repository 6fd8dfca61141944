package com.belvitec.godTurtle.tv

import com.squareup.picasso.Picasso

/**
 * Robolectric creates this in place of BaseApplication for every test. A device runs
 * BaseApplication.onCreate once per process, but tests of one JVM share Picasso's singleton, which
 * onCreate may set only once: it is cleared first.
 */
class TestBaseApplication : BaseApplication() {
    override fun onCreate() {
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
