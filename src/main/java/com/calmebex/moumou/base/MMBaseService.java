/*
 * Service base that refuses binding by returning null from onBind, leaving only started use.
 */
package com.calmebex.moumou.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class MMBaseService extends Service {
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
