/*
 * Local Binder for in-process clients; it gives direct access to the HcePushService and carries a
 * handle string set by the caller.
 */
package com.melnerio.android.pushclient;

import android.os.Binder;

public class ServiceBinder extends Binder{
    private String handle;
    private HcePushService service;

    public ServiceBinder(final HcePushService svc) {
        service = svc;
    }

    public HcePushService getService() {
        return service;
    }

    public void setHandle(final String s) {
        handle = s;
    }

    public String getHandle() {
        return handle;
    }
}
