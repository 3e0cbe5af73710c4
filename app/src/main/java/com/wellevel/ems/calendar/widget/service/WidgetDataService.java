/*
 * A bound service that lets in-process callers reach the running instance directly. onBind returns
 * one LocalBinder per service, and that binder's getService returns the enclosing instance.
 */
package com.wellevel.ems.calendar.widget.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class WidgetDataService extends Service {
    private final LocalBinder binder = new LocalBinder();

    /**
     * Casts the binder back to LocalBinder, so it only works for binders returned by this
     * service's onBind; any other Binder throws ClassCastException.
     */
    public static WidgetDataService from(Binder service) {
        LocalBinder binder = (LocalBinder) service;
        return binder.getService();
    }

    public class LocalBinder extends Binder {
        public WidgetDataService getService() {
            return WidgetDataService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY | START_REDELIVER_INTENT;
    }
}
