/*
 * Hands out no view factory: onGetViewFactory returns null for every bind intent.
 */
package com.wellevel.ems.calendar.widget.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class CalendarGridFlipperRemoteService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return null;
    }
}
