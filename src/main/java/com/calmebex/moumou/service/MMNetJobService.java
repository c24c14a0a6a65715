/*
 * Job the scheduler runs once a network is available. It only asks ConnectionService to reconnect;
 * returning false marks the work as already done, and a stopped job is not rescheduled.
 */
package com.calmebex.moumou.service;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.Build;
import android.util.Log;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MMNetJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        Log.d("netjob", "onStartJob");
        ConnectionService.getInstance().reconnect();
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.d("netjob", "onStopJob");
        return false;
    }
}
