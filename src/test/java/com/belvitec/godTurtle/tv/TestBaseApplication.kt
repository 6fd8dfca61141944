package com.belvitec.godTurtle.tv

import com.squareup.picasso.Picasso
import org.greenrobot.eventbus.EventBus

/**
 * Robolectric creates this in place of BaseApplication for every test. A device runs
 * BaseApplication.onCreate once per process, but tests of one JVM share Picasso's singleton, which
 * onCreate may set only once, and EventBus's default bus, which still holds the screens of earlier
 * tests: both are cleared first.
 */
class TestBaseApplication : BaseApplication() {
    override fun onCreate() {
        Picasso::class.java.getDeclaredField("singleton").apply { isAccessible = true }.set(null, null)
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        super.onCreate()
    }
}
