/*
 * Extends stored LGU events forward to the current range maximum. For each target whose saved
 * lguEvent sync info has a range end and reports that expansion is needed, it requests events from
 * that saved end date to the new maximum in one batched request. Each successful item's events are
 * upserted. Unlike the full sync it deletes nothing and leaves sync info unchanged, so the saved
 * range end stays where it was.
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
import org.threeten.bp.LocalTime;
import org.threeten.bp.format.DateTimeFormatter;

public class SynchronizerLGUExpandEventParallels extends Synchronizer<BodyLGUEventsParallels> {

    /**
     * Same type as the full event sync, so it reads the per-user rows written by updateDB there.
     */
    public static final String SYNC_TYPE = "lguEvent";
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyyMMdd");

    private final LocalDate rangeMax;
    private final List<String> targetUserIds;

    /**
     * Only the upper bound is taken from CalendarManager, because each request starts at a user's
     * saved range end.
     */
    public SynchronizerLGUExpandEventParallels(Context context, List<String> targetUserIds) {
        super(context, "SynchronizerLGUExpandEventParallels");
        this.targetUserIds = targetUserIds;

        CalendarManager calendarManager = CalendarManager.getInstance(context);
        rangeMax = calendarManager.getRangeMax();
    }

    /**
     * Builds targets the same way as the full event sync: the logged-in user, then favourites,
     * only when authorized.
     */
    public SynchronizerLGUExpandEventParallels(Context context) {
        this(context, new ArrayList<String>());
        configureTargetUserIds(context);
    }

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
        String ownerId = new HeaderPreferences(getContext()).getUserName();

        RequestBodyRetrieveEventsParallels parallels = new RequestBodyRetrieveEventsParallels();
        for (String targetId : targetUserIds) {
            SyncInfo syncInfo = database.getSyncInfoDAO().select(SYNC_TYPE, targetId);
            // The maximum is compared as the last instant of that day. Users with no sync info,
            // meaning never fully synced, get no request here.
            if (syncInfo != null && syncInfo.isNeededExpandMax(rangeMax.atTime(LocalTime.MAX))
                    && syncInfo.getRangeMax() != null) {
                // The start is the saved end date itself, so that day is requested again and its
                // events are upserted a second time.
                LocalDate start = syncInfo.getRangeMax().toLocalDate();
                String timeStart = start.format(FORMATTER);
                String timeEnd = rangeMax.format(FORMATTER);
                parallels.addItem(RequestBodyRetrieveEvents.create(ownerId, targetId, timeStart, timeEnd, null));
            }
        }

        // Returns null when no target needs expansion, so no transaction runs.
        return parallels.isEmpty() ? null : new LGULoaderEventParallels(getContext(), parallels).load().getBody();
    }

    @Override
    protected void performDatabase(AppDatabase database, BodyLGUEventsParallels body) {
        Iterator<BodyLGUEventsParallelsItem> iterator = body.getSyncCalendars().iterator();
        while (iterator.hasNext()) {
            BodyLGUEventsParallelsItem item = iterator.next();
            // Failed items are skipped without stopping the loop over the remaining users.
            if (!item.isSuccessful()) continue;
            database.getLGUEventDAO().insertOrUpdate(item.getEvents());
        }
    }

    @Override
    protected SyncInfo getSyncInfo() {
        // Sync info is looked up per target in performBackground, so canUpdate cannot be used
        // here.
        throw new IllegalStateException(getName() + " can not user SyncInfo.");
    }
}
