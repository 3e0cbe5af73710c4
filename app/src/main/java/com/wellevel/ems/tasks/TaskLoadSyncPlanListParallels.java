/*
 * Fetches plan-sync data in one request for the signed-in user plus every stored favourite user,
 * on a background path. doInBackground first collects the target ids from the header preferences
 * and the favourite-user table. It then hands that list to the loader and returns the parsed
 * response body. An I/O failure is printed and becomes a null result, so whatever consumes the
 * task's result must accept null.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;
import com.wellevel.ems.model.network.response.priralio.BodyLGUSyncPlanListParallels;
import com.wellevel.ems.network.loader.LGULoaderSyncPlanListParallels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

@SuppressWarnings("WeakerAccess")
public class TaskLoadSyncPlanListParallels extends Task<BodyLGUSyncPlanListParallels> {
    private static final String TAG = TaskLoadSyncPlanListParallels.class.getSimpleName();

    private final Context context;

    public TaskLoadSyncPlanListParallels(Context context) {
        this.context = context;
    }

    @Override
    protected BodyLGUSyncPlanListParallels doInBackground() {
        List<String> targetIds = getTargetUserIds(context);

        try {
            return new LGULoaderSyncPlanListParallels(context, targetIds).load().getBody();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onComplete() {
        super.onComplete();

        Timber.i("onComplete()");
    }

    /**
     * Returns an empty list when the preferences are not authorized, and the loader is then called
     * with no ids. Otherwise the user's own name comes first, followed by each favourite's target
     * id in the order the DAO returns them.
     */
    private List<String> getTargetUserIds(Context context) {
        List<String> targetIds = new ArrayList<>();
        HeaderPreferences headerPreferences = new HeaderPreferences(context);
        if (headerPreferences.isAuthorized()) {
            targetIds.add(headerPreferences.getUserName());
            // This database query runs on the calling thread, which here is inside doInBackground.
            List<LGUFavoriteUser> favoriteUsers = AppDatabase.getInstance(context).getLGUFavoriteUserDAO().selectAll();

            for (LGUFavoriteUser element : favoriteUsers) {
                targetIds.add(element.getTargetId());
            }
        }

        return targetIds;
    }
}
