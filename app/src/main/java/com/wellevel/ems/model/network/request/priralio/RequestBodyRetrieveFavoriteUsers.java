/*
 * Request body holding one user id, built only through create, which stores the id unchanged, null
 * included.
 */
package com.wellevel.ems.model.network.request.priralio;

public class RequestBodyRetrieveFavoriteUsers {
    private String userId;

    private RequestBodyRetrieveFavoriteUsers(String userId) {
        this.userId = userId;
    }

    public static RequestBodyRetrieveFavoriteUsers create(String userId) {
        return new RequestBodyRetrieveFavoriteUsers(userId);
    }
}
