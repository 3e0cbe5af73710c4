/*
 * Models one calendar event as read from JSON through Gson, with start and end parsed by
 * ZonedDateTimeAdapter and most keys mapped by @SerializedName, plus extra state such as duplicate
 * and stretched flags and original start and end times. Two comparators order events for listing:
 * the ascending one compares start (or the original start for stretched events), then puts the
 * later-ending event first, then compares titles; the descending one uses start and title only.
 * Helper methods turn color strings into small palette indices, check attendance against the raw
 * attendee data and make shallow copies.
 */
package com.wellevel.ems.model.calendar;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.wellevel.ems.model.calendar.uplus.LGURecurrence;
import com.wellevel.ems.network.gson.ZonedDateTimeAdapter;

import java.util.Comparator;
import java.util.List;

import org.threeten.bp.ZonedDateTime;

public class Event implements Cloneable{
    /**
     * Ascending order for lists: earlier start first, then longer event first, then title. A null
     * argument yields 0.
     */
    public static final Comparator<Event> COMPARATOR_ASCENDING = new Comparator<Event>() {
        @Override
        public int compare(Event e1, Event e2) {
            int comparisonValue = 0;
            if (e1 != null && e2 != null) {
                // When either start is null the start comparison is skipped and the end times
                // decide. For a stretched event originStartTime is compared instead of start, so
                // it sorts by its original start and must have that value set.
                if (e1.getStart() != null && e2.getStart() != null) {
                    comparisonValue = (e1.isStretched ? e1.getOriginStartTime() : e1.getStart()).compareTo(e2.isStretched ? e2.getOriginStartTime() : e2.getStart());
                }
                if (comparisonValue == 0) {
                    // The end step reads originEndTime, not end, and runs on any start tie, so
                    // both events then need a non-null originEndTime.
                    ZonedDateTime t1 = e1.getOriginEndTime();
                    ZonedDateTime t2 = e2.getOriginEndTime();
                    // A Google all-day event whose end falls exactly on midnight loses a day here,
                    // and the midnight check below still applies afterwards. Example: an end of
                    // the 4th at 00:00 becomes the 3rd at 00:00, then the 2nd at 23:59:59.
                    if (e1.getCalendarProvider() == CalendarProvider.GOOGLE && e1.isAllDay() && t1.getHour() == 0 && t1.getMinute() == 0 && t1.getSecond() == 0) {
                        t1 = t1.minusDays(1);
                    }
                    if (e2.getCalendarProvider() == CalendarProvider.GOOGLE && e2.isAllDay() && t2.getHour() == 0 && t2.getMinute() == 0 && t2.getSecond() == 0) {
                        t2 = t2.minusDays(1);
                    }
                    // An end at exactly 00:00:00 is pulled back one second so it counts within the
                    // previous day; e.g. the 4th at 00:00 becomes the 3rd at 23:59:59.
                    if (t1.getHour() == 0 && t1.getMinute() == 0 && t1.getSecond() == 0) {
                        t1 = t1.minusSeconds(1);
                    }
                    if (t2.getHour() == 0 && t2.getMinute() == 0 && t2.getSecond() == 0) {
                        t2 = t2.minusSeconds(1);
                    }
                    // Operands are reversed on purpose: with equal starts, an event ending at
                    // 12:00 sorts before one ending at 10:00, so longer events come first.
                    comparisonValue = t2.compareTo(t1);
                }
                if (comparisonValue == 0) {
                    // getSummary never returns null, so this tie-break cannot fail on a missing
                    // title.
                    comparisonValue = e1.getSummary().compareTo(e2.getSummary());
                }
            }
            return comparisonValue;
        }
    };

    /**
     * Descending order by start, then reverse title; unlike the ascending comparator it ignores
     * the stretched flag and end times, and when either start is null it goes straight to the
     * title comparison.
     */
    public static final Comparator<Event> COMPARATOR_DESCENDING = new Comparator<Event>() {
        @Override
        public int compare(Event e1, Event e2) {
            int comparisonValue = 0;
            if (e1 != null && e2 != null) {
                if (e1.getStart() != null && e2.getStart() != null) {
                    comparisonValue = e2.getStart().compareTo(e1.getStart());
                }
                if (comparisonValue == 0) {
                    comparisonValue = e2.getSummary().compareTo(e1.getSummary());
                }
            }
            return comparisonValue;
        }
    };
    
    @SerializedName("allDay")
    private boolean allDay;

    @SerializedName("allDayOrg")
    private boolean allDayOrg;

    @SerializedName("backgroundColor")
    private String backgroundColor;

    @SerializedName("borderColor")
    private String borderColor;
    
    @SerializedName("calendarId")
    private String calendarId;
    
    @SerializedName("calendarName")
    private String calendarName;
    
    @SerializedName("provider")
    private CalendarProvider calendarProvider;

    @SerializedName("category")
    private String category;

    /**
     * The JSON key contains a hyphen, which a Java field name cannot, so the key is spelled out;
     * getColorId parses this value.
     */
    @SerializedName("category-color")
    private String categoryColor;

    @SerializedName("className")
    private String className;

    @JsonAdapter(ZonedDateTimeAdapter.class)
    @SerializedName("end")
    private ZonedDateTime end;
    
    @SerializedName("eventid")
    private String id;
    
    @SerializedName("importance")
    private boolean importance;

    @SerializedName("inx")
    private int index;

    /**
     * Flags without a JSON key annotation; the ascending comparator reads isStretched and both
     * origin times declared below.
     */
    private boolean isDuplicated;
    private boolean isDuplicatedShow;

    @SerializedName("isShow")
    private boolean isShow;

    private boolean isStretched;

    @SerializedName("location")
    private String location;
    
    @SerializedName("lockClass")
    private String lockClass;

    @SerializedName("meeting")
    private boolean meeting;

    @SerializedName("onlinefg")
    private boolean onlinefg;

    private ZonedDateTime originEndTime;
    private ZonedDateTime originStartTime;
    
    /**
     * Spelled priVate because private is a reserved word; read by isPriVate and written by
     * setPrivate.
     */
    @SerializedName("isprivate")
    private boolean priVate;

    @SerializedName("publicfg")
    private boolean publicfg;

    /**
     * Raw payload whose required attendee list isAttendee scans; when it is null, isAttendee
     * returns false.
     */
    @SerializedName("rawData")
    private EventRaw raw;
    
    @JsonAdapter(ZonedDateTimeAdapter.class)
    @SerializedName("start")
    private ZonedDateTime start;

    @SerializedName("RecurrenceInfo")
    private List<LGURecurrence> RecurrenceInfo;
    
	private String subCalendarColor;
    
	private String subCalendarId;
    
	private String subCalendarName;

    /**
     * Mapped from the "title" key; getSummary turns a null here into an empty string.
     */
    @SerializedName("title")
    private String summary;

	@SerializedName("targetUserId")
	private String targetUserId;

    @SerializedName("isteam")
	private boolean team;

    @SerializedName("textColor")
    private String textColor;

    @SerializedName("url")
    private String url;

    @SerializedName("usegmt")
	private boolean usegmt = false;

    @SerializedName("wctype")
	private String wctype = ""; //Work Category 일정

    public boolean belongsMyCalendar() {
        // Exact, case-sensitive match on the calendar name; the literal is on the left, so a null
        // name gives false instead of throwing.
        return "My Calendar".equals(calendarName);
    }

    /**
     * Turns a color string into a palette index in 0..24: every "colorType" substring is removed,
     * the rest is parsed as an int, and the remainder modulo 25 is made non-negative. Examples:
     * "colorType7" gives 7, "colorType30" gives 5, "colorType-3" gives 3, and a null or
     * non-numeric value gives 1.
     */
    public int getColorId() {
    	if(this.categoryColor == null){
    		return 1;
    	}
    	
        String tmp = categoryColor.replace("colorType", "");

        int tmpId = 1;

        // A parse failure keeps the default of 1 instead of throwing.
        try {
            tmpId = Integer.parseInt(tmp);
        } catch (NumberFormatException ignored) {
        }

        return Math.abs(tmpId % 25);
    }

    /**
     * Same mapping as getColorId, applied to the sub-calendar color.
     */
    public int getSubColorId() {
    	if(this.subCalendarColor == null){
    		return 1;
    	}
    	
        String tmp = subCalendarColor.replace("colorType", "");

        int tmpId = 1;

        try {
            tmpId = Integer.parseInt(tmp);
        } catch (NumberFormatException ignored) {
        }

        return Math.abs(tmpId % 25);
    }

    /**
     * True when a required attendee's user id equals uplusId, stopping at the first match; with no
     * raw data the answer is false.
     */
    public boolean isAttendee(String uplusId) {
        if (raw == null) {
            return false;
        }
        for (Person person : raw.getRequiredAttendees()) {
            if (person.getUserId().equals(uplusId)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Shallow copy through Object.clone: the date-time values are immutable, but the copy and the
     * original point at the same raw object and recurrence list. The covariant return type spares
     * callers a cast.
     */
    @Override
    public Event clone() throws CloneNotSupportedException {
        return (Event) super.clone();
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getBorderColor() {
        return borderColor;
    }

    public String getCalendarId() {
        return calendarId;
    }
    
    public String getCalendarName() {
        return calendarName;
    }
    
    public CalendarProvider getCalendarProvider() {
        return calendarProvider;
    }

    public String getCategory() {
        return category;
    }

    public String getCategoryColor() {
        return categoryColor;
    }

    public String getClassName() {
        return className;
    }

    public ZonedDateTime getEnd() {
        return end;
    }

    public String getId() {
        return id;
    }

    public int getIndex() {
        return index;
    }

    public String getLocation() {
        return location;
    }

    public String getLockClass() {
        return lockClass;
    }

    public ZonedDateTime getOriginEndTime() {
        return originEndTime;
    }

    public ZonedDateTime getOriginStartTime() {
        return originStartTime;
    }

    public EventRaw getRaw() {
        return raw;
    }

    public ZonedDateTime getStart() {
        return start;
    }

    public String getSubCalendarColor() {
        return subCalendarColor;
    }

    public String getSubCalendarId() {
        return subCalendarId;
    }

    public String getSubCalendarName() {
        return subCalendarName;
    }

    /**
     * Never null: a missing title reads as an empty string, which both comparators rely on for
     * their title tie-break.
     */
    public String getSummary() {
        return summary == null ? "" : summary;
    }

    public String getTargetUserId() {
        return targetUserId;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getUrl() {
        return url;
    }
    
    public boolean isAllDay() {
        return allDay;
    }

    public boolean isAllDayOrg() {
        return allDayOrg;
    }

    public boolean isDuplicated() {
        return isDuplicated;
    }

    public boolean isDuplicatedShow() {
        return isDuplicatedShow;
    }

    public boolean isImportance() {
        return importance;
    }

    public boolean isOnlinefg() {
        return onlinefg;
    }

    public boolean isPriVate() {
        return priVate;
    }

    public boolean isPublicfg() {
        return publicfg;
    }

    public boolean isShow() {
        return isShow;
    }

    public boolean isStretched() {
        return isStretched;
    }

    public boolean isTeam() {
        return team;
    }

    public void setAllDay(boolean allDay) {
        this.allDay = allDay;
    }

    public void setAllDayOrg(boolean allDayOrg) {
        this.allDayOrg = allDayOrg;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setBorderColor(String borderColor) {
        this.borderColor = borderColor;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }
    
    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }
    
    public void setCalendarProvider(CalendarProvider calendarProvider) {
        this.calendarProvider = calendarProvider;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCategoryColor(String categoryColor) {
        this.categoryColor = categoryColor;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setDuplicated(boolean duplicated) {
        isDuplicated = duplicated;
    }

    public void setDuplicatedShow(boolean duplicatedShow) {
        isDuplicatedShow = duplicatedShow;
    }

    public void setEnd(ZonedDateTime end) {
        this.end = end;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImportance(boolean importance) {
        this.importance = importance;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLockClass(String lockClass) {
        this.lockClass = lockClass;
    }

    public void setMeeting(boolean meeting) {
        this.meeting = meeting;
    }

    public void setOnlinefg(boolean onlinefg) {
        this.onlinefg = onlinefg;
    }

    /**
     * Read by the ascending comparator's end-time step, which needs it set whenever two starts
     * tie.
     */
    public void setOriginEndTime(ZonedDateTime originEndTime) {
        this.originEndTime = originEndTime;
    }

    public void setOriginStartTime(ZonedDateTime originStartTime) {
        this.originStartTime = originStartTime;
    }

    public void setPrivate(boolean priVate) {
        this.priVate = priVate;
    }

    public void setPublicfg(boolean publicfg) {
        this.publicfg = publicfg;
    }

    public void setRaw(EventRaw raw) {
        this.raw = raw;
    }
    
    /**
     * Stores the given list itself, not a copy, in the field mapped to the "RecurrenceInfo" key.
     */
    public void setRecurrences(List<LGURecurrence> recurrences) {
        this.RecurrenceInfo = recurrences;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public void setStart(ZonedDateTime start) {
        this.start = start;
    }

    /**
     * Makes the ascending comparator use originStartTime in place of start for this event.
     */
    public void setStretched(boolean stretched) {
        isStretched = stretched;
    }

    public void setSubCalendarColor(String subCalendarColor) {
        this.subCalendarColor = subCalendarColor;
    }

    public void setSubCalendarId(String subCalendarId) {
        this.subCalendarId = subCalendarId;
    }

    public void setSubCalendarName(String subCalendarName) {
        this.subCalendarName = subCalendarName;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTargetUserId(String targetUserId) {
        this.targetUserId = targetUserId;
    }

    public void setTeam(boolean team) {
        this.team = team;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
