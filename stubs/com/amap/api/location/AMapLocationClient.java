// Stand-in for AMap's location client: this host has no location, so each start answers once with an error.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    public void setLocationOption(AMapLocationClientOption option) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Reports one error per call whatever option was set, while the SDK's client keeps locating
     * each interval until stopped unless set to locate once.
     */
    public void startLocation() {
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (AMapLocationListener l : new ArrayList<AMapLocationListener>(listeners)) {
                    AMapLocation failed = new AMapLocation("lbs");
                    failed.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION);
                    failed.setErrorInfo("no location on this host");
                    l.onLocationChanged(failed);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public void onDestroy() {
        started = false;
        listeners.clear();
    }
}
