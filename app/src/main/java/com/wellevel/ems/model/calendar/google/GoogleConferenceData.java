/*
 * Mutable bean grouping a conference id, its solution descriptor and a list of entry points, each
 * set and read through plain accessors.
 */
package com.wellevel.ems.model.calendar.google;

import java.util.List;

public class GoogleConferenceData {

    private String conferenceId;
    private GoogleConferenceSolution conferenceSolution;
    private List<GoogleConferenceEntryPoint> entryPoints;

    public String getConferenceId() {
        return conferenceId;
    }

    public GoogleConferenceSolution getConferenceSolution() {
        return conferenceSolution;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so callers share any changes
     * made to it.
     */
    public List<GoogleConferenceEntryPoint> getEntryPoints() {
        return entryPoints;
    }

    public void setConferenceId(String conferenceId) {
        this.conferenceId = conferenceId;
    }

    public void setConferenceSolution(GoogleConferenceSolution conferenceSolution) {
        this.conferenceSolution = conferenceSolution;
    }

    public void setEntryPoints(List<GoogleConferenceEntryPoint> entryPoints) {
        this.entryPoints = entryPoints;
    }
}
