package com.belvitec.godTurtle.tv.homeUI.home.service

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Fired by the alarm LongRunningService sets on each start; starting the service again runs its
 * next ping and sets the next alarm, so the two keep each other going.
 */
class AlarmReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        context.startService(Intent(context, LongRunningService::class.java))
    }
}
