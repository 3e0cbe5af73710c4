/*
 * Describes one calendar: its id, name and color, a sort sequence number and four display or
 * permission flags. The name and color getters map null to an empty string, so callers can use
 * them without null checks, while getCalendarId still returns null when unset.
 */
package com.wellevel.ems.model.calendar.uplus;

public class LGUCalendar {

    private String calendarId;
    private String calendarName;
    private String color;
    /**
     * Boolean fields keep their is prefix while the setters drop it (setListView); a mapper that
     * uses field names, as Gson does by default, would read keys such as isListView.
     */
    private boolean isListView;
    private boolean isMgr;
    private boolean isMyCalendar;
    private boolean isShow;
    /**
     * Defaults to 0 when never set.
     */
    private int seq;

    public String getCalendarId() {
        return calendarId;
    }

    public String getCalendarName() {

        return calendarName == null ? "" : calendarName;
    }

    public String getColor() {
        return color == null ? "" : color;
    }

    public int getSeq() {
        return seq;
    }

    public boolean isListView() {
        return isListView;
    }

    public boolean isMgr() {
        return isMgr;
    }

    public boolean isMyCalendar() {
        return isMyCalendar;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public void setCalendarName(String calendarName) {
        this.calendarName = calendarName;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setListView(boolean listView) {
        isListView = listView;
    }

    public void setMgr(boolean mgr) {
        isMgr = mgr;
    }

    public void setMyCalendar(boolean myCalendar) {
        isMyCalendar = myCalendar;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setShow(boolean show) {
        isShow = show;
    }
}
