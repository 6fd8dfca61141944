package com.belvitec.godTurtle.tv.app.weight

import android.content.Context
import android.util.Log
import androidx.work.Worker
import androidx.work.WorkerParameters

/**
 * One-time work that MyFirebaseMessagingService schedules for a push with a data payload. No
 * long-running task is defined for such a payload, so it only logs and succeeds.
 */
class MyWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        Log.d(TAG, "Performing long running task in scheduled job")
        return Result.success()
    }

    companion object {
        private const val TAG = "MyWorker"
    }
}
