/*
 * Response body listing favorite users under the JSON key FavoriteList; getFavoriteUsers returns
 * an empty immutable list when the key is absent or null, never null.
 */
package com.wellevel.ems.model.network.response.priralio;

import com.google.gson.annotations.SerializedName;
import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;

import java.util.Collections;
import java.util.List;

@SuppressWarnings("MismatchedQueryAndUpdateOfCollection")
public class BodyLGUFavoriteUsers {

    @SerializedName("FavoriteList")
    private List<LGUFavoriteUser> users;

    public List<LGUFavoriteUser> getFavoriteUsers() {
        return users == null ? Collections.emptyList() : users;
    }
}
