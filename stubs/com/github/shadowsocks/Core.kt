/*
 * Stand-in for com.github.shadowsocks.Core of the shadowsocks-android core library (not served by
 * Maven Central): the members this app calls.
 */
package com.github.shadowsocks

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build
import com.github.shadowsocks.database.Profile
import com.github.shadowsocks.database.ProfileManager
import com.github.shadowsocks.preference.DataStore
import kotlin.reflect.KClass

object Core {
    lateinit var app: Application

    /** The screen a tap on the VPN notification opens. */
    lateinit var configureClass: KClass<out Any>

    /** The current profile (no second, UDP-fallback profile here), or null when none is stored. */
    val currentProfile: Pair<Profile, Profile?>?
        get() = ProfileManager.getProfile(DataStore.profileId)?.let { Pair(it, null) }

    fun init(app: Application, configureClass: KClass<out Any>) {
        this.app = app
        this.configureClass = configureClass
        updateNotificationChannels()
    }

    /** Gets the profile of [id], or creates a new one when there is none, and makes it current. */
    fun switchProfile(id: Long): Profile {
        val result = ProfileManager.getProfile(id) ?: ProfileManager.createProfile()
        DataStore.profileId = result.id
        return result
    }

    /** (Re)creates the VPN service's notification channel, named in the current language. */
    fun updateNotificationChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
                NotificationChannel("service-vpn", app.applicationInfo.loadLabel(app.packageManager),
                    NotificationManager.IMPORTANCE_LOW))
        }
    }
}
