/*
 * Request body carrying only a user id; the private constructor forces creation through create,
 * which stores the id unchanged, null included.
 */
package com.wellevel.ems.model.network.request.priralio;

@SuppressWarnings("unused")
public class RequestBodyRetrieveCalendars {
    private String userId;

    private RequestBodyRetrieveCalendars(String userId) {
        this.userId = userId;
    }

    public static RequestBodyRetrieveCalendars create(String userId) {
        return new RequestBodyRetrieveCalendars(userId);
    }
}
