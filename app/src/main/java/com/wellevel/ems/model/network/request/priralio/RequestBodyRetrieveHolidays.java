/*
 * Request body with a user id and a year; create stores both unchanged, so the year is not
 * range-checked and zero or negative values pass.
 */
package com.wellevel.ems.model.network.request.priralio;

public class RequestBodyRetrieveHolidays {
    private String userId;

    private int year;

    private RequestBodyRetrieveHolidays(String userId, int year) {
        this.userId = userId;
        this.year = year;
    }

    public static RequestBodyRetrieveHolidays create(String userId, int year) {
        return new RequestBodyRetrieveHolidays(userId, year);
    }
}
