package com.calmebex.market.host;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.util.HashMap;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * The host's part for services, as Android does it: a service that the app starts is created once and
 * handed each start command in turn on the main looper; a stop destroys it. Robolectric alone only records
 * the requests (they stay recorded here too).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class HostServices extends ShadowContextImpl {
    private static final Map<String, Service> running = new HashMap<>();
    private static Application owner;
    private static int startId;

    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        ComponentName component = super.startService(service);
        final Intent command = new Intent(service);
        if (command.getComponent() != null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                Service running = running(command.getComponent().getClassName(), command);
                running.onStartCommand(command, 0, ++startId);
            });
        }
        return component;
    }

    @Implementation
    @Override
    protected boolean stopService(Intent service) {
        boolean stopped = super.stopService(service);
        if (service.getComponent() != null) {
            final String name = service.getComponent().getClassName();
            new Handler(Looper.getMainLooper()).post(() -> {
                Service running = HostServices.running.remove(name);
                if (running != null) {
                    running.onDestroy();
                }
            });
        }
        return stopped;
    }

    /** The running instance of the service, created for this application on its first start. */
    @SuppressWarnings("unchecked")
    private static Service running(String name, Intent intent) {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            running.clear();
        }
        Service service = running.get(name);
        if (service == null) {
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            running.put(name, service);
        }
        return service;
    }
}
