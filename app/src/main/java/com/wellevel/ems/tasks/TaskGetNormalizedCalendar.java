/*
 * Builds the calendar list grouped by provider, and always returns two entries: PRIRALIO first,
 * then GOOGLE. The PRIRALIO entry holds a share-group group and a favorite-user group. The GOOGLE
 * entry holds one group per "com.google" account. Before reading each source, the code checks the
 * sync-info table for that category and owner, and runs the matching synchronizer only when no row
 * exists. Later calls then read the stored rows directly. Stored entities are mapped to Calendar
 * objects. Failures are not thrown: they are recorded on that provider's entry by clearing its
 * groups and setting the throwable. The constructor fixes the process type to DATABASE and the
 * user to the stored user name, and doInBackground passes both on.
 */
package com.wellevel.ems.tasks;

import android.accounts.Account;
import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.ClientProcessType;
import com.wellevel.ems.calendar.mapper.GoogleCalendarEntityMapper;
import com.wellevel.ems.calendar.mapper.LGUCalendarMapper;
import com.wellevel.ems.calendar.mapper.LGUFavoriteUserMapper;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.database.entity.GoogleCalendarEntity;
import com.wellevel.ems.model.calendar.Calendar;
import com.wellevel.ems.model.calendar.CalendarGroup;
import com.wellevel.ems.model.calendar.CalendarGroupsByService;
import com.wellevel.ems.model.calendar.CalendarKind;
import com.wellevel.ems.model.calendar.CalendarProvider;
import com.wellevel.ems.model.calendar.uplus.LGUCalendar;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;
import com.wellevel.ems.util.Identifier;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import timber.log.Timber;

public class TaskGetNormalizedCalendar extends Task<List<CalendarGroupsByService>> {

	private static final String TAG = TaskGetNormalizedCalendar.class.getSimpleName().substring(0, 23);

	private final Context context;
	private final Identifier identifier;
	private final AppDatabase database;
	private final ClientProcessType clientProcessType;
	private final String userId;

	public TaskGetNormalizedCalendar(Context context) {
		this.context = context;
		this.identifier = new Identifier(context);
		this.database = AppDatabase.getInstance(context);
		this.clientProcessType = ClientProcessType.DATABASE;
		this.userId = new HeaderPreferences(context).getUserName();
	}

	@Override
	protected List<CalendarGroupsByService> doInBackground() {
		return getCalendarGroups(clientProcessType, userId);
	}

	/**
	 * Public, so callers can pass their own process type and user id. The resulting order, LGU and
	 * then Google, is fixed.
	 */
	public List<CalendarGroupsByService> getCalendarGroups(ClientProcessType clientProcessType, String userId) {
		List<CalendarGroupsByService> list = new ArrayList<>();
		list.add(getLGUCalendarGroupsByService(clientProcessType, userId));
		list.add(getGoogleCalendarGroupsByService(clientProcessType));
		return list;
	}

	private CalendarGroupsByService getLGUCalendarGroupsByService(ClientProcessType type, String userId) {
		CalendarGroupsByService service = new CalendarGroupsByService(CalendarProvider.PRIRALIO);

		try {
			service.addCalendarGroup(getLGUShareGroup(type, userId));
			service.addCalendarGroup(getLGUFavoriteGroup(type, userId));

			// Only the LGU groups are sorted, in ascending order. Google groups keep the order the
			// DAO returns.
			for (CalendarGroup calendarGroup : service.getCalendarGroups()) {
				Collections.sort(calendarGroup.getCalendars(), Calendar.COMPARATOR_ASCENDING);
			}
		} catch (IOException e) {
			service.clearCalendarGroups();
			service.setThrowable(e);
		}

		return service;
	}

	private CalendarGroup getLGUShareGroup(ClientProcessType type, String userId) throws IOException {
		String category = "lguCalendar";
		String owner = "owner";

		// synchronize once if nothing has been stored yet
		if (database.getSyncInfoDAO().select(category, owner) == null) {
			new SynchronizerLGUCalendar(context).execute(false);
		}

		List<LGUCalendar> entities = database.getLGUCalendarDAO().selectAll();
		String name = identifier.getString("shared_group_calendars");
		CalendarGroup group = new CalendarGroup(CalendarProvider.PRIRALIO, CalendarKind.PRIRALIO_SHARE_GROUP, name);
		// The share-group mapper is given the user id, unlike the favorite-user mapper.
		LGUCalendarMapper mapper = new LGUCalendarMapper(userId);

		for (LGUCalendar entity : entities) {
			group.addCalendar(mapper.map(entity));
		}

		return group;
	}

	private CalendarGroup getLGUFavoriteGroup(ClientProcessType type, String userId) throws IOException {
		String category = "lguFavoriteUser";
		String owner = "owner";

		if (database.getSyncInfoDAO().select(category, owner) == null) {
			new SynchronizerLGUFavoriteUser(context).execute(false);
		}

		List<LGUFavoriteUser> entities = database.getLGUFavoriteUserDAO().selectAll();
		String name = identifier.getString("favorite_calendars");
		CalendarGroup group = new CalendarGroup(CalendarProvider.PRIRALIO, CalendarKind.PRIRALIO_FAVORITE, name);
		LGUFavoriteUserMapper mapper = new LGUFavoriteUserMapper();

		for (LGUFavoriteUser entity : entities) {
			group.addCalendar(mapper.map(entity));
		}

		return group;
	}

	private CalendarGroupsByService getGoogleCalendarGroupsByService(ClientProcessType type) {
		CalendarGroupsByService service = new CalendarGroupsByService(CalendarProvider.GOOGLE);
		GoogleCalendarEntityMapper mapper = new GoogleCalendarEntityMapper();

		try {
			List<Account> accounts = database.getExternalAccountDAO().selectAccountsByType("com.google");

			for (Account account : accounts) {
				String category = "googleCalendar";
				// The owner here is the account name, so each Google account is synchronized on
				// its own first read.
				String owner = account.name;

				if (database.getSyncInfoDAO().select(category, owner) == null) {
					new SynchronizerGoogleCalendar(context, account).execute(false);
				}

				List<GoogleCalendarEntity> entities = database.getGoogleCalendarDAO().selectAll(account.name);
				// Each group is named after its account.
				CalendarGroup group = new CalendarGroup(CalendarProvider.GOOGLE, CalendarKind.GOOGLE, account.name);

				for (GoogleCalendarEntity entity : entities) {
					group.addCalendar(mapper.map(entity));
				}

				service.addCalendarGroup(group);
				Timber.d("getGoogleCalendarGroupByService. successful.");
			}
		} catch (Exception e) {
			Timber.w("getGoogleCalendarGroupByService. successful.", e);
			service.clearCalendarGroups();
			service.setThrowable(e);
		}

		return service;
	}
}
