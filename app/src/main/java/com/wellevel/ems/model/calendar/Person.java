/*
 * Mutable holder for one person: user id, company, department, job title, name, email and two
 * attendance strings. Each field is read and written through a plain getter and setter, with no
 * checks.
 */
package com.wellevel.ems.model.calendar;

public class Person {

    /**
     * Every field starts null until its setter runs.
     */
    private String userId;
    private String company;
    private String department;
    private String jobTitle;
    private String name;
    private String email;
    private String attendance;
    private String attendanceM;

    public String getUserId() {
        return userId;
    }

    public String getCompany() {
        return company;
    }

    public String getDepartment() {
        return department;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getAttendance() {
        return attendance;
    }

    public String getAttendanceM() {
        return attendanceM;
    }

    /**
     * Setters store the value as given, including null or empty strings.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setAttendance(String attendance) {
        this.attendance = attendance;
    }

    public void setAttendanceM(String attendanceM) {
        this.attendanceM = attendanceM;
    }
}
