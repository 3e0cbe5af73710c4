/*
 * Declares the Room queries for the lguFavoriteUser table: listing all rows or only those with a
 * given isShow flag, counting by targetId, and updating color and isShow.
 */
package com.wellevel.ems.database.dao;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Query;

import com.wellevel.ems.model.calendar.uplus.LGUFavoriteUser;

import java.util.List;

@Dao
public abstract class LGUFavoriteUserDAO implements AbstractDAO<LGUFavoriteUser> {

    @Query("SELECT * FROM lguFavoriteUser")
    public abstract List<LGUFavoriteUser> selectAll();

    @Query("SELECT targetId FROM lguFavoriteUser WHERE isShow = :isShow")
    public abstract List<String> selectAllTargetIds(boolean isShow);

    @Query("SELECT * FROM lguFavoriteUser WHERE isShow = :isShow")
    public abstract List<LGUFavoriteUser> selectTargetIds(boolean isShow);


    @Query("SELECT COUNT(1) FROM lgufavoriteuser WHERE targetId = :id")
    public abstract int count(String id);

    /**
     * True only when exactly one row has this targetId; both 0 and 2 or more give false.
     */
    public boolean isExists(String id){
        return count(id) == 1;
    }

    @Query("UPDATE lguFavoriteUser SET color = :color, isShow = :isShow WHERE targetId = :targetId")
    public abstract void updateConfig(String targetId, String color, boolean isShow);

    @Query("DELETE FROM lguFavoriteUser")
    public abstract void deleteAll();
}
