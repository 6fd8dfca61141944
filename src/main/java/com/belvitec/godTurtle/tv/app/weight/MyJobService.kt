/*
 * A JobService whose onStartJob reports no work still running and whose onStopJob asks for no
 * reschedule.
 */
package com.belvitec.godTurtle.tv.app.weight

import android.app.job.JobParameters
import android.app.job.JobService

class MyJobService : JobService() {
    override fun onStartJob(params: JobParameters?): Boolean {
        return false
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        return false
    }

}
