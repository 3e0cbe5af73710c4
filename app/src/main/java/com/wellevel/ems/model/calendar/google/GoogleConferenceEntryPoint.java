/*
 * Holds a conference id, a label and a URI, all set once by the constructor and kept in private
 * fields.
 */
package com.wellevel.ems.model.calendar.google;

public class GoogleConferenceEntryPoint {

    private String conferenceId;
    private String label;
    private String uri;

    public GoogleConferenceEntryPoint(String conferenceId, String label, String uri) {
        this.conferenceId = conferenceId;
        this.label = label;
        this.uri = uri;
    }
}
