/*
 * Holds one alarm's time and type as raw strings; setters store them unchecked and getters return
 * them as stored, null when never set.
 */
package com.wellevel.ems.model.calendar.uplus;

public class LGUAlarm {

    private String alarmTime;
    private String alarmType;

    public String getAlarmTime() {
        return alarmTime;
    }

    public String getAlarmType() {
        return alarmType;
    }

    public void setAlarmTime(String alarmTime) {
        this.alarmTime = alarmTime;
    }

    public void setAlarmType(String alarmType) {
        this.alarmType = alarmType;
    }
}
