/*
 * Refreshes the favourite-user list for the user name from HeaderPreferences when canUpdate
 * allows. In the transaction it deletes all stored favourites, inserts the loaded ones, and
 * records the sync under type lguFavoriteUser and key owner.
 */
package com.wellevel.ems.tasks;

import android.content.Context;

import com.wellevel.ems.app.AppDatabase;
import com.wellevel.ems.content.HeaderPreferences;
import com.wellevel.ems.database.entity.SyncInfo;
import com.wellevel.ems.model.network.response.priralio.BodyLGUFavoriteUsers;
import com.wellevel.ems.network.loader.LGULoaderFavoriteUser;

import java.io.IOException;

public class SynchronizerLGUFavoriteUser extends Synchronizer<BodyLGUFavoriteUsers> {

    public static final String SYNC_TYPE = "lguFavoriteUser";
    public static final String SYNC_KEY = "owner";


    public SynchronizerLGUFavoriteUser(Context context) {
        super(context);
    }

    @Override
    protected BodyLGUFavoriteUsers performBackground(AppDatabase database) throws IOException {
        if(canUpdate()) {
            String userName = new HeaderPreferences(getContext()).getUserName();
            return new LGULoaderFavoriteUser(getContext(), userName).load().getBody();
        } else {
            return null;
        }
    }

    @Override
    protected void performDatabase(AppDatabase database, BodyLGUFavoriteUsers body) {
        // These rows supply the extra target ids for the event synchronizers' self-configuring
        // constructors. Replacing them here changes whose events later runs fetch.
        database.getLGUFavoriteUserDAO().deleteAll();
        database.getLGUFavoriteUserDAO().insert(body.getFavoriteUsers());
        // Same type and key that getSyncInfo selects, so this row drives canUpdate on the next
        // run.
        database.getSyncInfoDAO().update(SYNC_TYPE, SYNC_KEY);
    }

    @Override
    protected SyncInfo getSyncInfo() {
        return getDatabase().getSyncInfoDAO().select(SYNC_TYPE, SYNC_KEY);
    }

}
