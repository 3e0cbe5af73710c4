/*
 * Holds the id, name and type of a conference solution. The constructor takes all three, and each
 * can be replaced later through its setter.
 */
package com.wellevel.ems.model.calendar.google;

public class GoogleConferenceSolution {

    private String conferenceSolutionId;
    private String name;
    private String type;

    /**
     * Stores the arguments as given, with no null checks, so any of the three getters may return
     * null.
     */
    public GoogleConferenceSolution(String conferenceSolutionId, String name, String type) {
        this.conferenceSolutionId = conferenceSolutionId;
        this.name = name;
        this.type = type;
    }

    public String getConferenceSolutionId() {
        return conferenceSolutionId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public void setConferenceSolutionId(String conferenceSolutionId) {
        this.conferenceSolutionId = conferenceSolutionId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}
