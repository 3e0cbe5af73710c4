/*
 * Fetches per-user sync plan data for a set of user ids as one synchronizer step. Each constructor
 * settles a date range and a list of target ids. The range comes from CalendarManager unless both
 * bounds are given. The ids are either passed in or built from the signed-in user plus stored
 * favourite users. performBackground hands the ids to LGULoaderSyncPlanListParallels and returns
 * the response body, and performDatabase only logs each returned item and writes nothing.
 * getSyncInfo throws, so this synchronizer has no SyncInfo record.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.database.entity.SyncInfo;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;
import com.wellevel.ems.model.network.response.priralio.BodyLGUSyncPlanListParallels;
import com.wellevel.ems.model.network.response.priralio.BodyLGUSyncPlanListParallelsItem;
import com.wellevel.ems.network.loader.LGULoaderSyncPlanListParallels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import timber.log.Timber;

public class SynchronizerLGUSyncPlanListParallels extends Synchronizer<BodyLGUSyncPlanListParallels> {
    public static final String SYNC_TYPE = "lguEvent";
    private static final String TAG = "SynchronizerLGUSyncPlanListParallels";
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final LocalDate rangeMin;
    private final LocalDate rangeMax;
    private final List<String> targetUserIds;

    /**
     * Both range bounds come from the shared CalendarManager. The given list is stored as is, not
     * copied, so later changes by the caller show up in the request.
     */
    public SynchronizerLGUSyncPlanListParallels(Context context, List<String> targetUserIds) {
        super(context, TAG);

        CalendarManager manager = CalendarManager.getInstance(context);
        this.rangeMin = manager.getRangeMin();
        this.rangeMax = manager.getRangeMax();
        this.targetUserIds = targetUserIds;
    }

    /**
     * Passes a fresh mutable list so that configureTargetUserIds can fill it after the delegated
     * constructor has set the field.
     */
    public SynchronizerLGUSyncPlanListParallels(Context context) {
        this(context, new ArrayList<>());
        configureTargetUserIds(context);
    }

    /**
     * Adds nothing unless the header preferences report an authorized session. Then the signed-in
     * user name goes first, followed by every favourite user's target id in DAO order, with no
     * duplicate check.
     */
    private void configureTargetUserIds(Context context) {
        HeaderPreferences preferences = new HeaderPreferences(context);
        if (preferences.isAuthorized()) {
            targetUserIds.add(preferences.getUserName());

            List<LGUFavoriteUser> users = this.getDatabase()
                    .getLGUFavoriteUserDAO()
                    .selectAll();

            for (LGUFavoriteUser user : users) {
                targetUserIds.add(user.getTargetId());
            }
        }
    }

    public SynchronizerLGUSyncPlanListParallels(Context context, List<String> targetUserIds,
                                                LocalDate rangeMin, LocalDate rangeMax) {
        super(context, TAG);

        // If either bound is null, both are replaced, so one explicit bound can't be mixed with
        // one default. For example, a given rangeMin with a null rangeMax yields the
        // CalendarManager pair.
        if (rangeMin == null || rangeMax == null) {
            CalendarManager manager = CalendarManager.getInstance(context);
            this.rangeMin = manager.getRangeMin();
            this.rangeMax = manager.getRangeMax();
        } else {
            this.rangeMin = rangeMin;
            this.rangeMax = rangeMax;
        }

        this.targetUserIds = targetUserIds;
    }

    public SynchronizerLGUSyncPlanListParallels(Context context, LocalDate rangeMin, LocalDate rangeMax) {
        this(context, new ArrayList<>(), rangeMin, rangeMax);
        configureTargetUserIds(context);
    }

    @Override
    protected BodyLGUSyncPlanListParallels performBackground(AppDatabase database) throws IOException {
        Timber.i("BodyLGUEventsParallels performBackground(AppDatabase database)");
        Timber.d("WebCalendarUPlus/RetrieveSyncPlansList rangeMin = " + rangeMin);
        Timber.d("WebCalendarUPlus/RetrieveSyncPlansList rangeMax = " + rangeMax);

        // With no ids there is nothing to ask for, so no request is made and null is returned.
        if (targetUserIds == null || targetUserIds.isEmpty()) return null;

        LGULoaderSyncPlanListParallels loader =
                new LGULoaderSyncPlanListParallels(getContext(), targetUserIds);

        return loader.load().getBody();
    }

    @Override
    protected void performDatabase(AppDatabase database,
                                   BodyLGUSyncPlanListParallels result) {
        Timber.i("performDatabase(AppDatabase database, BodyLGUEventsParallels result)");

        // Each item's return code, user id, update flag and update date are only logged; no rows
        // are stored.
        List<BodyLGUSyncPlanListParallelsItem> items = result.getEvents();
        Timber.d("items.size() = " + items.size());

        for (BodyLGUSyncPlanListParallelsItem item : items) {
            Timber.d("item.getReturnCode() = " + item.getReturnCode());
            Timber.d("item.getUserId() = " + item.getUserId());
            Timber.d("item.getUpdateFlag() = " + item.getUpdateFlag());
            Timber.d("item.getUpdateDate() = " + item.getUpdateDate());
        }
    }

    @Override
    protected SyncInfo getSyncInfo() {
        // Always throws, so callers must not ask this synchronizer for SyncInfo.
        throw new IllegalStateException(this.getName() + " can not user SyncInfo.");
    }
}
