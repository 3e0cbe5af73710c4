/*
 * Collects the events that start exactly at one instant, as a single list of normalized Event
 * objects read inside a database transaction. LGU events at that instant are loaded first, and any
 * event whose target user matches a favorite user's target id is dropped. The rest are mapped,
 * passed through the LGU processor with the logged-in user's name, and added. Google events at the
 * same instant follow, for each calendar of each "com.google" account, in account and then
 * calendar order.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.mapper.GoogleEventEntityMapper;
import com.wellevel.ems.calendar.mapper.LGUEventMapper;
import com.wellevel.ems.calendar.processor.LGUNormalizedEventProcessor;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.database.entity.GoogleCalendarEntity;
import com.wellevel.ems.database.entity.GoogleEventEntity;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.uplus.LGUEvent;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;
import com.wellevel.ems.util.ThreeTenCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

import timber.log.Timber;

public class TaskDatabaseGetNextReminders extends TaskDatabase<List<Event>> {

	private static final String TAG = "TaskDatabaseGetNextEven";

	private ZonedDateTime start;

	public TaskDatabaseGetNextReminders(Context context, long startInEpochMilli) {
		super(context);
		// The epoch milliseconds are converted once here, and this same instant is used for both
		// the LGU query and every Google calendar query.
		this.start = ThreeTenCompat.toZonedDateTime(startInEpochMilli);
	}

	@Override
	protected List<Event> runInTransaction(AppDatabase database) {
		List<Event> events = new ArrayList<>();

		Timber.d("find event at: " + start);
		List<LGUEvent> lguEvents = database.getLGUEventDAO().selectAllAtStartTime(start);
		List<LGUFavoriteUser> favoriteUsers = database.getLGUFavoriteUserDAO().selectAll();

		// An explicit iterator is used so that matching events can be removed in place while the
		// list is walked.
		Iterator<LGUEvent> iterator = lguEvents.iterator();

		// drop events that belong to favorite users
		while (iterator.hasNext()) {
			LGUEvent lguEvent = iterator.next();
			for (LGUFavoriteUser favoriteUser : favoriteUsers) {
				// A favorite with a null target id is compared as "", so it can only match an
				// event whose target user id is also "". For example, null against "u1" compares
				// "" with "u1" and keeps the event.
				if (emptyIfNull(favoriteUser.getTargetId()).equals(lguEvent.getTargetUserId())) {
					iterator.remove();
					// The loop stops at the first match because iterator.remove may be called only
					// once per next(). A second matching favorite would otherwise make it throw
					// IllegalStateException.
					break;
				}
			}
		}

		LGUEventMapper eventMapper = new LGUEventMapper();
		List<Event> normalizedLGUEvents = eventMapper.map(lguEvents);

		String logginUserName = new HeaderPreferences(getContext()).getUserName();

		LGUNormalizedEventProcessor processor = new LGUNormalizedEventProcessor(getContext(), logginUserName);
		processor.process(normalizedLGUEvents);
		// The list is added after process() runs, so callers see the events in whatever state the
		// processor leaves them.
		events.addAll(normalizedLGUEvents);

		List<Account> accounts = database.getExternalAccountDAO().selectAccountsByType("com.google");

		for (Account account : accounts) {
			List<GoogleCalendarEntity> calendars = database.getGoogleCalendarDAO().selectAll(account.name);

			for (GoogleCalendarEntity calendar : calendars) {
				List<GoogleEventEntity> eventEntities = database.getGoogleEventDAO().selectAllAtStartTime(account.name, calendar.getId(), start);
				// A new mapper is built for each calendar because it is bound to that account name
				// and calendar.
				GoogleEventEntityMapper eventMapper2 = new GoogleEventEntityMapper(account.name, calendar);
				List<Event> normalizedEvents = eventMapper2.map(eventEntities);
				events.addAll(normalizedEvents);
			}
		}

		return events;
	}

	private String emptyIfNull(String value) {
		return value == null ? "" : value;
	}

}
