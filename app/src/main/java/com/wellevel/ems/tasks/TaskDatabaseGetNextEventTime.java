/*
 * Finds the next event start across LGU and Google events that comes after the reminder lead time
 * from now. runInTransaction builds a minute-precision threshold and asks each event DAO for its
 * next start after it. It truncates both answers to the minute and returns the earlier one. With
 * no event from either DAO it throws instead of returning null.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;
import com.wellevel.ems.reminder.ReminderManager;
import com.wellevel.ems.util.ThreeTenCompat;

import java.util.ArrayList;
import java.util.List;

import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.temporal.ChronoUnit;

public class TaskDatabaseGetNextEventTime extends TaskDatabase<ZonedDateTime> {
    /**
     * Chooses which LGU query runs; it starts as true and this class never changes it.
     */
    private boolean excludeFavoriteEvents = true;

    public TaskDatabaseGetNextEventTime(Context context) {
        super(context);
    }

    @Override
    protected ZonedDateTime runInTransaction(AppDatabase database) {
        ReminderManager reminderManager = ReminderManager.getInstance(getContext());
        int minutes = reminderManager.getReminderMinutes();

        // The threshold is now in Seoul time plus the reminder minutes, cut to the whole minute.
        // At 09:12:40 with a 10-minute reminder it is 09:22:00.
        ZonedDateTime startTimeAfter = ZonedDateTime.now(ThreeTenCompat.ZONE_ID_SEOUL)
                .plusMinutes(minutes)
                .truncatedTo(ChronoUnit.MINUTES);

        ZonedDateTime LGUEventStartTime;
        if (excludeFavoriteEvents) {
            // Collects every favourite user's target id and passes the list to the LGU query; how
            // the ids are applied is decided inside the DAO.
            List<String> targetIds = new ArrayList<>();

            List<LGUFavoriteUser> users = database.getLGUFavoriteUserDAO()
                    .selectAll();

            for (LGUFavoriteUser user : users) {
                targetIds.add(user.getTargetId());
            }

            LGUEventStartTime = database.getLGUEventDAO()
                    .selectNextStartTimeAfter(startTimeAfter, targetIds);

        } else {
            LGUEventStartTime = database.getLGUEventDAO()
                    .selectNextStartTimeAfter(startTimeAfter);
        }

        ZonedDateTime GoogleEventStartTime = database.getGoogleEventDAO()
                .selectNextStartTimeAfter(startTimeAfter);

        // Both candidates are cut to whole minutes before comparing, so starts within the same
        // minute count as equal.
        if (LGUEventStartTime != null) {
            LGUEventStartTime = LGUEventStartTime.truncatedTo(ChronoUnit.MINUTES);
        }

        if (GoogleEventStartTime != null) {
            GoogleEventStartTime = GoogleEventStartTime.truncatedTo(ChronoUnit.MINUTES);
        }

        // On equal times isBefore is false, so the Google value is returned. For example, LGU
        // 10:00 and Google 10:00 give the Google time, which is the same instant anyway.
        if (LGUEventStartTime != null && GoogleEventStartTime != null) {
            return LGUEventStartTime.isBefore(GoogleEventStartTime)
                    ? LGUEventStartTime
                    : GoogleEventStartTime;

        } else if (LGUEventStartTime != null) {
            return LGUEventStartTime;

        } else if (GoogleEventStartTime != null) {
            return GoogleEventStartTime;

        } else {
            // When this runs through Task.run, the exception becomes a failure rather than a null
            // result.
            throw new IllegalStateException("There is no next event.");
        }
    }
}
