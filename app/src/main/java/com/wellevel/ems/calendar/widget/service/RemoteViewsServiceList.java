/*
 * Gives each bind request an AppWidgetListViewFactory, built from the application context and the
 * bind intent, to supply the list widget's rows.
 */
package com.wellevel.ems.calendar.widget.service;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.wellevel.ems.calendar.widget.factory.AppWidgetListViewFactory;

public class RemoteViewsServiceList extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        return new AppWidgetListViewFactory(getApplicationContext(), intent);
    }

}
