/*
 * Fetches LGU events for a list of user ids in one batched request over a fixed date range. For
 * each successful response item it replaces that user's stored events in the range and records the
 * range and the returned sync token. Target ids are either passed in or built from the logged-in
 * user plus every stored favourite user. canUpdate is never consulted, so each run sends a request
 * whenever there is at least one target.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.database.entity.SyncInfo;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveEvents;
import com.wellevel.ems.model.network.request.priralio.RequestBodyRetrieveEventsParallels;
import com.wellevel.ems.model.network.response.priralio.BodyLGUEventsParallels;
import com.wellevel.ems.model.network.response.priralio.BodyLGUEventsParallelsItem;
import com.wellevel.ems.network.loader.LGULoaderEventParallels;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.LocalDate;
import org.threeten.bp.format.DateTimeFormatter;

import timber.log.Timber;

public class SynchronizerLGUEventParallels extends Synchronizer<BodyLGUEventsParallels> {

    public static final String SYNC_TYPE = "lguEvent";
    private static final String TAG = "SynchronizerLGUEventParallels";
    private static final DateTimeFormatter FORMATTER_SYNC_TOKEN = DateTimeFormatter.ofPattern("yyyyMMdd0000");
    /**
     * Formats both range bounds as eight digits, year then month then day, for the request's start
     * and end fields.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");

    /**
     * The range is used twice: for the request dates and, in updateDB, for the span whose removed
     * events are deleted and that is recorded in sync info.
     */
    private final LocalDate rangeMin;
    private final LocalDate rangeMax;
    private final List<String> targetUserIds;

    /**
     * The list reference is stored as given, so the constructors without a list can append to it
     * after delegating here.
     */
    public SynchronizerLGUEventParallels(Context context, List<String> targetUserIds) {
        super(context, "SynchronizerLGUEventParallels");

        CalendarManager calendarManager = CalendarManager.getInstance(context);
        rangeMin = calendarManager.getRangeMin();
        rangeMax = calendarManager.getRangeMax();
        this.targetUserIds = targetUserIds;
    }

    /**
     * Starts from an empty list and fills it. If preferences are not authorized the list stays
     * empty, performBackground returns null, and nothing is written.
     */
    public SynchronizerLGUEventParallels(Context context) {
        this(context, new ArrayList<String>());
        configureTargetUserIds(context);
    }

    /**
     * If either bound is null, both come from CalendarManager.
     */
    public SynchronizerLGUEventParallels(Context context, List<String> targetUserIds, LocalDate rangeMin, LocalDate rangeMax) {
        super(context, "SynchronizerLGUEventParallels");

        if (rangeMin == null || rangeMax == null) {
            CalendarManager calendarManager = CalendarManager.getInstance(context);
            this.rangeMin = calendarManager.getRangeMin();
            this.rangeMax = calendarManager.getRangeMax();
        } else {
            this.rangeMin = rangeMin;
            this.rangeMax = rangeMax;
        }

        this.targetUserIds = targetUserIds;
    }

    public SynchronizerLGUEventParallels(Context context, LocalDate rangeMin, LocalDate rangeMax) {
        this(context, new ArrayList<String>(), rangeMin, rangeMax);
        configureTargetUserIds(context);
    }

    /**
     * Adds the logged-in user first, then each favourite's target id. Ids are not de-duplicated,
     * so a user who is also stored as a favourite appears twice.
     */
    private void configureTargetUserIds(Context context) {
        HeaderPreferences preferences = new HeaderPreferences(context);
        if (preferences.isAuthorized()) {
            targetUserIds.add(preferences.getUserName());
            List<LGUFavoriteUser> favoriteUsers = getDatabase().getLGUFavoriteUserDAO().selectAll();
            for (LGUFavoriteUser favoriteUser : favoriteUsers) {
                targetUserIds.add(favoriteUser.getTargetId());
            }
        }
    }

    @Override
    protected BodyLGUEventsParallels performBackground(AppDatabase database) throws IOException {
        Timber.i("BodyLGUEventsParallels performBackground(AppDatabase database)");
        String ownerId = new HeaderPreferences(getContext()).getUserName();
        String timeStart = rangeMin.format(FORMATTER);
        String timeEnd = rangeMax.format(FORMATTER);
        Timber.d("WebCalendarUPlus/RetrieveSyncPlansList rangeMin = " + rangeMin);
        Timber.d("WebCalendarUPlus/RetrieveSyncPlansList rangeMax = " + rangeMax);
        RequestBodyRetrieveEventsParallels parallels = new RequestBodyRetrieveEventsParallels();
        // Each target gets one request item with the same owner, start and end. Two targets
        // therefore give a batch of two items over identical dates.
        for (String targetId : targetUserIds) {
            SyncInfo syncInfo = database.getSyncInfoDAO().select(SYNC_TYPE, targetId);
            if (syncInfo != null) {
                syncInfo.getToken();
            }
            // No sync token is sent, so the whole range is requested every time.
            parallels.addItem(RequestBodyRetrieveEvents.create(ownerId, targetId, timeStart, timeEnd, null));
        }
        // An empty batch returns null, which makes the base class skip the transaction. Otherwise
        // the loaded response body is returned.
        return parallels.isEmpty() ? null : new LGULoaderEventParallels(getContext(), parallels).load().getBody();
    }

    @Override
    protected void performDatabase(AppDatabase database, BodyLGUEventsParallels body) {
        Timber.i("performDatabase(AppDatabase database, BodyLGUEventsParallels result)");
        Iterator<BodyLGUEventsParallelsItem> iterator = body.getSyncCalendars().iterator();
        while (iterator.hasNext()) {
            BodyLGUEventsParallelsItem item = iterator.next();
            updateDB(getContext(), rangeMin, rangeMax, item);
        }
    }

    /**
     * Per-user sync info is read directly by type and user id instead, so calling canUpdate on
     * this class would also throw.
     */
    @Override
    protected SyncInfo getSyncInfo() {
        throw new IllegalStateException(getName() + " can not user SyncInfo.");
    }

    /**
     * Static so it can apply a single response item outside this class. A failed item is skipped
     * and leaves that user's stored events and sync info untouched. For a successful item, events
     * in the range that are gone from the server are deleted before the returned events are
     * upserted, then the range and token are saved under lguEvent and the user id.
     */
    public static void updateDB(Context context, LocalDate rangeMin, LocalDate rangeMax, BodyLGUEventsParallelsItem item) {
        if (!item.isSuccessful()) return;
            String targetUserId = item.getUserId();
            AppDatabase.getInstance(context).getLGUEventDAO().deleteRemovedEvents(targetUserId, rangeMin, rangeMax);
            AppDatabase.getInstance(context).getLGUEventDAO().insertOrUpdate(item.getEvents());
            AppDatabase.getInstance(context).getSyncInfoDAO().update(SYNC_TYPE, targetUserId, rangeMin, rangeMax, item.getSyncToken());
    }
}
