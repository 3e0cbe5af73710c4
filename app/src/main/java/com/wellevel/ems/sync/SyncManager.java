/*
 * Starts or stops calendar syncing by sending a broadcast to the sync receiver. The action depends
 * on whether the stored header preferences say the user is authorized.
 */
package com.wellevel.ems.sync;

import android.content.Context;
import android.content.Intent;

import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.receiver.ReceiverSync;

import timber.log.Timber;

public class SyncManager {

    private Context context;
    private static SyncManager INSTANCE;

    public static SyncManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (SyncManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new SyncManager(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Public, so instances can be built outside the shared one from getInstance.
     */
    public SyncManager(Context context) {
        this.context = context;
    }

    public void drive() {
        Timber.d("drive: ");
        Intent intent = new Intent(context, ReceiverSync.class);
        HeaderPreferences pref = new HeaderPreferences(context);
        // An authorized user gets the SYNC action and anyone else gets STOP, so each call sends
        // exactly one of the two.
        if (pref.isAuthorized()) {
            intent.setAction("com.wellevel.ems.receiver.action.SYNC");
        } else {
            intent.setAction("com.wellevel.ems.receiver.action.STOP");
        }
        context.sendBroadcast(intent);
    }

}
