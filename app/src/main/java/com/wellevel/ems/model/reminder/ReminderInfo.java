/*
 * Copies a calendar event's fields into an unchangeable reminder snapshot that Android can pass
 * between components as a Parcelable. The Event constructor copies the fields and counts the
 * required attendees. writeToParcel and the Parcel constructor must handle the fields in the same
 * order. Start and end travel as their ISO strings and are rebuilt with ZonedDateTime.parse.
 */
package com.wellevel.ems.model.reminder;

import android.os.Parcel;
import android.os.Parcelable;

import com.wellevel.ems.model.calendar.Event;

import org.threeten.bp.ZonedDateTime;

public class ReminderInfo implements Parcelable {

    private final String eventId;

    private final String summary;

    private final String location;

    private final boolean allDay;

    private final ZonedDateTime start;

    private final ZonedDateTime end;

    private final int attendeeCount;

    public ReminderInfo(Event event) {
        this.eventId = event.getId();
        this.summary = event.getSummary();
        this.location = event.getLocation();
        this.allDay = event.isAllDay();
        this.start = event.getStart();
        this.end = event.getEnd();
        // The count is 0 when the event has no raw data; otherwise it is the size of the
        // required-attendee list.
        this.attendeeCount = (event.getRaw() == null) ?
                0 : event.getRaw().getRequiredAttendees().size();
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so changing one side alone
     * shifts every later field.
     */
    protected ReminderInfo(Parcel in) {
        this.eventId = in.readString();
        this.summary = in.readString();
        this.location = in.readString();
        this.allDay = in.readByte() != 0;
        // writeToParcel calls toString on start and end, so both must be non-null when the object
        // is parcelled.
        this.start = ZonedDateTime.parse(in.readString());
        this.end = ZonedDateTime.parse(in.readString());
        this.attendeeCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.eventId);
        dest.writeString(this.summary);
        dest.writeString(this.location);
        // The flag is stored as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (this.allDay ? 1 : 0));
        dest.writeString(this.start.toString());
        dest.writeString(this.end.toString());
        dest.writeInt(this.attendeeCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getAttendeeCount() {
        return attendeeCount;
    }

    public ZonedDateTime getEnd() {
        return end;
    }

    public String getEventId() {
        return eventId;
    }

    public String getLocation() {
        return location;
    }

    public ZonedDateTime getStart() {
        return start;
    }

    public String getSummary() {
        return summary;
    }

    public boolean isAllDay() {
        return allDay;
    }

    /**
     * Android uses this to rebuild instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<ReminderInfo> CREATOR = new Parcelable.Creator<ReminderInfo>() {
        @Override
        public ReminderInfo createFromParcel(Parcel source) {
            return new ReminderInfo(source);
        }

        @Override
        public ReminderInfo[] newArray(int size) {
            return new ReminderInfo[size];
        }
    };
}
