/*
 * Holds one bookable facility from an event's facilitiesList: id, name, an available time window
 * and two reservation limits. Every field, including the times and limits, is a string, so a
 * caller needing numbers or times must parse them and handle null or bad text itself.
 */
package com.wellevel.ems.model.calendar.uplus;

public class LGUFacility {

    private String avaliableEndTime;
    private String avaliableStartTime;
    private String facilitiesId;
    private String facilitiesName;
    /**
     * Kept as text; nothing here checks that it is numeric or that it relates to maxReservation.
     */
    private String maxPerReservation;
    private String maxReservation;

    public String getAvaliableEndTime() {
        return avaliableEndTime;
    }

    public String getAvaliableStartTime() {
        return avaliableStartTime;
    }

    public String getFacilitiesId() {
        return facilitiesId;
    }

    public String getFacilitiesName() {
        return facilitiesName;
    }

    public String getMaxPerReservation() {
        return maxPerReservation;
    }

    public String getMaxReservation() {
        return maxReservation;
    }

    public void setAvaliableEndTime(String avaliableEndTime) {
        this.avaliableEndTime = avaliableEndTime;
    }

    public void setAvaliableStartTime(String avaliableStartTime) {
        this.avaliableStartTime = avaliableStartTime;
    }

    public void setFacilitiesId(String facilitiesId) {
        this.facilitiesId = facilitiesId;
    }

    public void setFacilitiesName(String facilitiesName) {
        this.facilitiesName = facilitiesName;
    }

    public void setMaxPerReservation(String maxPerReservation) {
        this.maxPerReservation = maxPerReservation;
    }

    public void setMaxReservation(String maxReservation) {
        this.maxReservation = maxReservation;
    }
}
