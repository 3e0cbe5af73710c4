/*
 * Carries a schedule's repeat settings as eight raw strings, with plain getters and setters and no
 * parsing or checks. LGUHoliday turns its date into a LocalDate through an adapter, but these
 * dates stay in the text form received, so code that compares or orders them must parse them
 * first.
 */
package com.wellevel.ems.model.calendar.uplus;

public class LGURecurrence {
    /**
     * Each field stays null until it is set or filled from JSON, and setters store null or empty
     * text as given.
     */
    private String repeatEndDate;

    private String repeatPeriod;

    private String repeatPeriodOption;

    private String repeatStartDate;

    private String repeatType;

    private String scheduleGroupId;

    /**
     * No rule links the sd start and end dates to the repeat start and end dates.
     */
    private String sdEndDate;

    private String sdStartDate;

    public String getRepeatEndDate() {
        return repeatEndDate;
    }

    public String getRepeatPeriod() {
        return repeatPeriod;
    }

    public String getRepeatPeriodOption() {
        return repeatPeriodOption;
    }

    public String getRepeatStartDate() {
        return repeatStartDate;
    }

    public String getRepeatType() {
        return repeatType;
    }

    public String getScheduleGroupId() {
        return scheduleGroupId;
    }

    public String getSdEndDate() {
        return sdEndDate;
    }

    public String getSdStartDate() {
        return sdStartDate;
    }

    public void setRepeatEndDate(String repeatEndDate) {
        this.repeatEndDate = repeatEndDate;
    }

    public void setRepeatPeriod(String repeatPeriod) {
        this.repeatPeriod = repeatPeriod;
    }

    public void setRepeatPeriodOption(String repeatPeriodOption) {
        this.repeatPeriodOption = repeatPeriodOption;
    }

    public void setRepeatStartDate(String repeatStartDate) {
        this.repeatStartDate = repeatStartDate;
    }

    public void setRepeatType(String repeatType) {
        this.repeatType = repeatType;
    }

    public void setScheduleGroupId(String scheduleGroupId) {
        this.scheduleGroupId = scheduleGroupId;
    }

    public void setSdEndDate(String sdEndDate) {
        this.sdEndDate = sdEndDate;
    }

    public void setSdStartDate(String sdStartDate) {
        this.sdStartDate = sdStartDate;
    }
}
