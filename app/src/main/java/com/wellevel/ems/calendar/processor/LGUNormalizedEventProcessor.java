/*
 * Prepares a list of events for display for one user. Construction loads the stored calendars
 * keyed by calendar id and the favorite users keyed by target id, and these maps decide each
 * event's visibility and color. The list method runs a fixed chain of per-event steps, then pairs
 * events that share both id and target user, linking each to the other's calendar as a
 * sub-calendar. Besides visibility and color, the steps mark the user's own events, mask details
 * the user may not see, and put the list index into a detail link.
 */
package com.wellevel.ems.calendar.processor;

import android.content.Context;

import com.wellevel.ems.R;
import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarColorProvider;
import com.wellevel.ems.model.calendar.Event;
import com.wellevel.ems.model.calendar.EventRaw;
import com.wellevel.ems.model.calendar.Person;
import com.wellevel.ems.model.calendar.uplus.LGUCalendar;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class LGUNormalizedEventProcessor extends AbstractListProcessor<Event> {

	private static final String TAG = "LGUNormalizedEventProce";

	private static final String MY_CALENDAR_NAME = "My Calendar";

	/**
	 * Label from resources, shown in place of MY_CALENDAR_NAME when the personal calendar is the
	 * other side of a duplicate pair.
	 */
	private final String attendance;
	private final String userId;
	/**
	 * When true, every event is shown, and it is colored "colorType1" unless isMandator picks the
	 * color, whatever the stored calendar and favorite-user settings say.
	 */
	private final boolean specificUser;
	
	private final Map<String, LGUCalendar> mapCalendar;
	private final Map<String, LGUFavoriteUser> mapFavoriteUser;
	private final Map<String, List<Event>> mapDuplicatedEvent;
	/**
	 * When true, colors come from each event's color id, the public flag is forced on, and masking
	 * in setDataVisible is skipped.
	 */
	private final boolean isMandator;
	
	private final CalendarColorProvider colors;

	/**
	 * Counts the events passed through performProcess over the life of this instance. It is never
	 * reset and is only logged.
	 */
	int count;

	public LGUNormalizedEventProcessor(Context context, String userId) {
		this(context, userId, false);
	}

	public LGUNormalizedEventProcessor(Context context, String userId, boolean specificUser) {
		this(context, userId, specificUser, false);
	}
	
	/**
	 * Both DAO tables are read once here, so later database changes are not seen by this instance.
	 * When two rows share a key, the later one wins.
	 */
	public LGUNormalizedEventProcessor(Context context, String userId, boolean specificUser, boolean isMandator) {
		attendance = context.getString(R.string.attendance);
		this.userId = userId;
		this.specificUser = specificUser;

		AppDatabase db = AppDatabase.getInstance(context);

		mapCalendar = new HashMap<>();
		for (LGUCalendar lguCalendar : db.getLGUCalendarDAO().selectAll()) {
			mapCalendar.put(lguCalendar.getCalendarId(), lguCalendar);
		}
		mapFavoriteUser = new HashMap<>();
		for (LGUFavoriteUser lguFavoriteUser : db.getLGUFavoriteUserDAO().selectAll()) {
			mapFavoriteUser.put(lguFavoriteUser.getTargetId(), lguFavoriteUser);
		}
		
		mapDuplicatedEvent = new HashMap<>();

		this.isMandator = isMandator;
		colors = new CalendarColorProvider(context, R.array.calendarColors);
	}

	private List<Event> getDuplicate(String userId) {
		List<Event> list = mapDuplicatedEvent.get(userId);
		if(list == null) {
			list = new ArrayList<>();
			mapDuplicatedEvent.put(userId, list);
		}
		return list;
	}

	@Override
	public void process(Event source) {
		throw new IllegalArgumentException(
				"Not supports single item. Use a method 'process(List<T> sources)'.");
	}

	@Override
	public void process(List<Event> sources) {
		// The key is the id and the target user joined by "|"; for example, id "a1" for user "u7"
		// gives "a1|u7".
		Map<String, Event> duplicateMap = new HashMap<>();

		for(int i=0; i<sources.size(); i++) {
			Event current = sources.get(i);
			// Each event is processed before pairing, so the show flag and category color copied
			// below are already final.
			performProcess(current, i);

			StringBuilder sb = new StringBuilder();
			sb.append(current.getId());
			sb.append("|");
			sb.append(current.getTargetUserId());
			String key = sb.toString();
			Event previous = duplicateMap.get(key);
			// Only the first event for a key stays in the map, so a third event with the same key
			// is paired with the first again, not with the second.
			if(previous == null) {
				duplicateMap.put(key, current);
			} else {
				// When the stored event is in the personal calendar, the roles swap so that the
				// other calendar's event is tried first for duplicatedShow below.
				if(MY_CALENDAR_NAME.equals(previous.getCalendarName())) {
					Event swap = previous;
					previous = current;
					current = swap;
				}
				current.setDuplicated(true);
				current.setSubCalendarId(previous.getCalendarId());
				current.setSubCalendarName(getDuplicatedCalendarName(previous));
				current.setSubCalendarColor(previous.getCategoryColor());

				previous.setDuplicated(true);
				previous.setSubCalendarId(current.getCalendarId());
				previous.setSubCalendarName(getDuplicatedCalendarName(current));
				previous.setSubCalendarColor(current.getCategoryColor());

				// 딱 하나만 가진다.
				if(previous.isShow()) {
					previous.setDuplicatedShow(true);
				} else if(current.isShow()) {
					current.setDuplicatedShow(true);
				}
			}
		}

		Timber.d("total event count    : %s", sources.size());
		Timber.d("performed event count: %s", count);
	}

	private void performProcess(Event source, int index) {
		setDefaults(source);
		setShow(source);
		setColor(source);
		setMine(source);
		setDataVisible(source);
		setPublicConfig(source);
		setCalendarLocked(source);
		setIndex(source, index);

		count++;
	}

	/**
	 * An event in MY_CALENDAR_NAME is labelled with the attendance string; any other calendar name
	 * passes through unchanged.
	 */
	private String getDuplicatedCalendarName(Event event) {
		if(MY_CALENDAR_NAME.equals(event.getCalendarName())) {
			return attendance;
		}
		return event.getCalendarName();
	}

	private boolean isDuplicate(Event event1, Event event2) {
		return event1.getId().equals(event2.getId())				// ID 가 같고
				&& !event1.getCalendarId().equals(event2.getCalendarId())	// 캘린더 종류가 다를 때
				&& event1.getTargetUserId().equals(event2.getTargetUserId());	// 같은 캘린더 주인일
	}

	private void setShow(Event source) {
		source.setShow(isShow(source.getCalendarId(), source.getTargetUserId()));
	}
	
	private void setColor(Event source) {
		String color;
		if(isMandator) {
			// Example: color id 3 asks the calendarColors provider for the name of "colorType3".
			color = colors.getColorName("colorType" + source.getColorId());
		} else {
			color = getColor(source.getCalendarId(), source.getTargetUserId());
		}
		// The same color is written to the category color, the class name and the raw event, so
		// all three agree.
		source.setCategoryColor(color);
		source.setClassName(color);
		source.getRaw().setCategoryColor(color);
	}
	
	/**
	 * Precedence: specificUser first, then the event's own calendar setting, then the target
	 * user's favorite setting. An event matched by neither stays hidden.
	 */
	private boolean isShow(String calendarId, String userId) {
		if(specificUser) return true;
		
		LGUCalendar lguCalendar = mapCalendar.get(calendarId);
		if(lguCalendar != null) {
			return lguCalendar.isShow();
		}
		LGUFavoriteUser lguFavoriteUser = mapFavoriteUser.get(userId);
		if(lguFavoriteUser != null) {
			return lguFavoriteUser.isShow();
		}
		return false;
	}
	
	/**
	 * Same precedence as isShow, with "colorType1" as the fallback when neither map has an entry.
	 */
	private String getColor(String calendarId, String userId) {
		if(specificUser) return "colorType1";
		
		LGUCalendar lguCalendar = mapCalendar.get(calendarId);
		if(lguCalendar != null) {
			return lguCalendar.getColor();
		}
		LGUFavoriteUser lguFavoriteUser = mapFavoriteUser.get(userId);
		if(lguFavoriteUser != null) {
			return lguFavoriteUser.getColor();
		}
		return "colorType1";
	}

	private void setIndex(Event source, int index) {
		source.setIndex(index);
		// Example: index 4 gives "javascript:cal_main_detail(4);", so the link refers to the
		// event's position in this list.
		source.setUrl("javascript:cal_main_detail(" + index + ");");
	}
	
	private void setMine(Event source) {
		// A null user id or organizer leaves the mine flag as it was rather than setting it false.
		if(userId == null || source.getRaw().getOrganizer() == null) return;
		if(userId.equals(source.getRaw().getOrganizer().getUserId())) {
			source.getRaw().setMine(true);
		}
	}

	private void setPublicConfig(Event source) {
		// The public flag is only ever set true here and never cleared.
		if(isAttendeeOrReference(source.getRaw()) || isMandator) {
			source.setPublicfg(true);
		}
	}
	
	private void setCalendarLocked(Event source) {
		if(source.isPriVate()) {
			source.setLockClass("cal_lock");
		}
	}

	private void setDefaults(Event source) {
	}

	private void setDataVisible(Event source) {
		if(isMandator) return;
		
		Timber.d("event data : source.getRaw().canView() -> " + source.getRaw().canView()); 
		Timber.d("event data : source -> " + source);
		// Private events from calendars missing from the stored calendar map, where the user is
		// neither a required nor an optional attendee, are masked as private unless the raw event
		// allows viewing. Any other event the raw event does not allow viewing is reduced to a
		// "has an event" summary.
		if(!isAttendeeOrReference(source.getRaw()) 
				&& source.isPriVate() 
				&& !mapCalendar.containsKey(source.getCalendarId())) {
			if(source.getRaw().canView()) return;
			privateData(source);
		}else if(!source.getRaw().canView()) {
			hideData(source);
		}
	}
	
	/**
	 * Clears the location and description, replaces the summary with a "has an event" text, and
	 * empties both attendee lists of the raw event in place.
	 */
	private void hideData(Event source) {
		source.setLocation("");
		source.setSummary("일정 있음");
		source.getRaw().setLocation("");
		source.getRaw().setSummary("일정 있음");
		source.getRaw().setDescription("");
		source.getRaw().getRequiredAttendees().clear();
		source.getRaw().getOptionalAttendees().clear();
	}

	/**
	 * Same clearing as hideData; only the summary differs, reading "private".
	 */
	private void privateData(Event source) {
		source.setLocation("");
		source.setSummary("비공개");
		source.getRaw().setLocation("");
		source.getRaw().setSummary("비공개");
		source.getRaw().setDescription("");
		source.getRaw().getRequiredAttendees().clear();
		source.getRaw().getOptionalAttendees().clear();
	}
	
	/**
	 * Checks the required attendees, then the optional ones, for userId. It returns false for a
	 * null raw event or a null userId.
	 */
	private boolean isAttendeeOrReference(EventRaw eventRaw) {
		if(eventRaw == null) return false;
		if(userId == null) return false;
		
		List<Person> attendees = eventRaw.getRequiredAttendees();
		for(Person person : attendees) {
			if(userId.equals(person.getUserId())) {
				return true;
			}
		}
		List<Person> references = eventRaw.getOptionalAttendees();
		for(Person person : references) {
			if(userId.equals(person.getUserId())) {
				return true;
			}
		}
		return false;
	}
}
