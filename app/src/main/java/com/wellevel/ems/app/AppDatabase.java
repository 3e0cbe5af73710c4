/*
 * Keeps one lazily built Room database for the whole app and exposes one abstract accessor per
 * DAO, which Room implements. Callers go through getInstance first and then ask it for the DAO
 * they need.
 */
package com.wellevel.ems.app;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

import com.wellevel.ems.database.dao.ExternalAccountDAO;
import com.wellevel.ems.database.dao.GoogleCalendarDAO;
import com.wellevel.ems.database.dao.GoogleEventDAO;
import com.wellevel.ems.database.dao.LGUCalendarDAO;
import com.wellevel.ems.database.dao.LGUEventDAO;
import com.wellevel.ems.database.dao.LGUFavoriteUserDAO;
import com.wellevel.ems.database.dao.LGUHolidayDAO;
import com.wellevel.ems.database.dao.SyncInfoDAO;

/**
 * 서비스에서 사용되는 모든 로컬 데이터베이스 클래스.
 */
public abstract class AppDatabase extends RoomDatabase {
    
    private static final String DATABASE_NAME = "calendar.db";
    
    /**
     * Assigned once under the class lock in getInstance. The outer null check lets later calls
     * skip the lock.
     */
    private static AppDatabase INSTANCE = null;
    
    public static AppDatabase getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (AppDatabase.class) {
                if (INSTANCE == null) {
                    // fallbackToDestructiveMigration makes Room drop and recreate the tables when
                    // no migration path exists for a schema version change, so local data is lost
                    // rather than the open failing.
                    INSTANCE = Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME)
                            .fallbackToDestructiveMigration()
                            .build();
                }
            }
        }
        
        return INSTANCE;
    }
    
    public abstract LGUCalendarDAO getLGUCalendarDAO();
    
    public abstract LGUEventDAO getLGUEventDAO();
    
    public abstract LGUHolidayDAO getLGUHolidayDAO();
    
    public abstract LGUFavoriteUserDAO getLGUFavoriteUserDAO();
    
    public abstract GoogleCalendarDAO getGoogleCalendarDAO();
    
    public abstract GoogleEventDAO getGoogleEventDAO();
    
    public abstract ExternalAccountDAO getExternalAccountDAO();
    
    public abstract SyncInfoDAO getSyncInfoDAO();
}
