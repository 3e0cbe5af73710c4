/*
 * Gives each bind request an AppWidgetFlipperFactory, built from the application context and the
 * bind intent, to supply the grid widget's flipper views.
 */
package com.wellevel.ems.calendar.widget.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.wellevel.ems.calendar.widget.factory.AppWidgetFlipperFactory;

public class RemoteViewsServiceGrid extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AppWidgetFlipperFactory(getApplicationContext(), intent);
    }
}
