// Stand-in for firebase-jobdispatcher's GooglePlayDriver (not served): gives the dispatcher the context its jobs run in.
package com.firebase.jobdispatcher;

import android.content.Context;

public class GooglePlayDriver {
    final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }
}
