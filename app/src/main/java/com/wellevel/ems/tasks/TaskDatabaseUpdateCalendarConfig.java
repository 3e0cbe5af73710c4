/*
 * Stores the colour and the selected flag of one calendar in the table for its kind, inside a
 * database transaction. Once the task completes, it asks CalendarManager to refresh the widgets.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.calendar.CalendarManager;
import com.wellevel.ems.model.calendar.CalendarKind;

public class TaskDatabaseUpdateCalendarConfig extends TaskDatabase<Void> {

	private CalendarKind kind;
	private String id;
	private String color;
	private boolean selected;

	public TaskDatabaseUpdateCalendarConfig(Context context, CalendarKind kind, String id, String color, boolean selected) {
		super(context);
		this.kind = kind;
		this.id = id;
		this.color = color;
		this.selected = selected;
	}

	@Override
	protected Void runInTransaction(AppDatabase database) {

		switch (kind) {
			case PRIRALIO_SHARE_GROUP:
				database.getLGUCalendarDAO().updateConfig(id, color, selected);
				break;
			case PRIRALIO_FAVORITE:
				database.getLGUFavoriteUserDAO().updateConfig(id, color, selected);
				break;
			case GOOGLE:
				// Every "colorType" substring is stripped before a Google colour is stored, so
				// "colorType5" is saved as "5". Only this branch dereferences color.
				String newColor = color.replaceAll("colorType","");
				database.getGoogleCalendarDAO().updateConfig(id, newColor, selected);
				break;
			// Other kinds write nothing, but onComplete still refreshes the widgets.
			default:
				break;
		}

		return null;
	}

	@Override
	protected void onComplete() {
		super.onComplete();
		CalendarManager calendarManager = CalendarManager.getInstance(getContext());
		calendarManager.updateWidgets();

	}
}
